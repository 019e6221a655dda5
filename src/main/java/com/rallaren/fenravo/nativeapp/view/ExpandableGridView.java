/*
 * Lets a grid switch between normal measuring and measuring tall enough for all its rows.
 * setExpanded flips the mode and asks for a new layout.
 */
package com.rallaren.fenravo.nativeapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, when expanded, measures every row so that it shows at its full height inside a
 * ScrollView instead of scrolling by itself.
 */
public class ExpandableGridView extends GridView {
	private boolean mExpanded;

	public ExpandableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		mExpanded = expanded;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mExpanded) {
			// The largest size a MeasureSpec can carry, so every row is laid out.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
			// Pinning the layout height to the measured value keeps the full height in later
			// layout passes.
			getLayoutParams().height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
