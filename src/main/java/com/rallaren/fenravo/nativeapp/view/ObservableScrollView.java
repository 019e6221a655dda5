/*
 * Passes each scroll change of a ScrollView to the one listener set through
 * setOnScrollViewListener. A later call replaces that listener, and null stops the reports.
 */
package com.rallaren.fenravo.nativeapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.rallaren.fenravo.nativeapp.listener.ScrollViewListener;

/**
 * A ScrollView that reports each scroll change to its ScrollViewListener.
 */
public class ObservableScrollView extends ScrollView {
	private ScrollViewListener mScrollViewListener;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollViewListener(ScrollViewListener listener) {
		mScrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// x and y are the new scroll offsets in pixels, oldx and oldy the previous ones; all are
		// passed on unchanged.
		super.onScrollChanged(x, y, oldx, oldy);
		if (mScrollViewListener != null)
			mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
	}
}
