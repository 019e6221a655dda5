/*
 * Passes each scroll change of a WebView to the one listener set through setOnScrollViewListener.
 * A later call replaces that listener, and null stops the reports.
 */
package com.rallaren.fenravo.nativeapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.rallaren.fenravo.nativeapp.listener.ScrollViewListener;

/**
 * A WebView that reports each scroll change to its ScrollViewListener.
 */
public class ObservableWebView extends WebView {
	private ScrollViewListener mScrollViewListener;

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollViewListener(ScrollViewListener listener) {
		mScrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The listener gets the view itself with the new and previous scroll offsets in pixels,
		// unchanged.
		super.onScrollChanged(x, y, oldx, oldy);
		if (mScrollViewListener != null)
			mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
	}
}
