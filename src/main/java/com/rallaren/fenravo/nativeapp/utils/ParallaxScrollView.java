/*
 * Scroll view that forwards every scroll change to an optional listener and shifts the content's
 * first view on each change. It finds the end of a scroll by debouncing: each change removes the
 * one pending runnable and posts it again. onEndScroll therefore fires only once the changes
 * pause.
 */
package com.rallaren.fenravo.nativeapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change and the end of a scroll, and moves the first view of
 * its content (the header) at half the scroll speed.
 */
public class ParallaxScrollView extends ScrollView {

	/**
	 * Translation per scrolled pixel. At y = 200 the header is pushed down 100, so on screen it
	 * rises 100 instead of 200.
	 */
	private static final float PARALLAX_FACTOR = 0.5f;
	/**
	 * Milliseconds without a further scroll change before the runnable runs.
	 */
	private static final int END_SCROLL_DELAY = 100;

	private OnScrollListener mOnScrollListener;

	/**
	 * The listener field is read when the runnable runs, so the listener set at that moment is the
	 * one told.
	 */
	private final Runnable mEndScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mOnScrollListener != null) {
				mOnScrollListener.onEndScroll(ParallaxScrollView.this);
			}
		}
	};

	public ParallaxScrollView(Context context) {
		super(context);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);

		// The header shift needs a ViewGroup child that holds at least one view. Otherwise only
		// the listener call and the end-of-scroll scheduling run.
		if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
			ViewGroup content = (ViewGroup) getChildAt(0);
			if (content.getChildCount() > 0) {
				content.getChildAt(0).setTranslationY(y * PARALLAX_FACTOR);
			}
		}

		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollChanged(this, x, y, oldX, oldY);
		}
		// The scroll has ended once no change follows within the delay.
		removeCallbacks(mEndScrollRunnable);
		postDelayed(mEndScrollRunnable, END_SCROLL_DELAY);
	}

	public interface OnScrollListener {
		void onScrollChanged(ParallaxScrollView scrollView, int x, int y, int oldX, int oldY);

		void onEndScroll(ParallaxScrollView scrollView);
	}
}
