/*
 * ScrollView that forwards each scroll change to at most one registered listener, after the
 * framework's own handling, passing the new and old left and top offsets unchanged.
 */
package com.fenravo.common.asymmetry;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Vertical scroller of the asymmetry grid that reports every scroll change to its listener.
 */
public class AsymmetryScrollView extends ScrollView {

	public interface IScrollChangedListener {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private IScrollChangedListener mScrollChangedListener;

	public AsymmetryScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(IScrollChangedListener listener) {
		// Replaces any earlier listener; null stops the forwarding.
		mScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollChangedListener != null) {
			mScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
