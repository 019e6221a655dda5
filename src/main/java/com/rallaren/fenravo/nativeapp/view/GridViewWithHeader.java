/*
 * Adds only a constructor to GridViewWithHeaderAndFooter, so the view can be inflated from XML
 * with its attributes.
 */
package com.rallaren.fenravo.nativeapp.view;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

/**
 * A GridView with full-width header rows (addHeaderView, before setAdapter). Item click positions
 * count adapter items only, without the header cells.
 */
public class GridViewWithHeader extends GridViewWithHeaderAndFooter {

	public GridViewWithHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
