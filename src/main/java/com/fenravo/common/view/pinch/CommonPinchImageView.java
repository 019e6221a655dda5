/*
 * Adds one fling hook to the zoom view: onFling either reports next or previous to the listener
 * and consumes the gesture, or defers to the library's own fling handling.
 */
package com.fenravo.common.view.pinch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Zoomable image of the photo pager. While zoomed in the pager leaves the touches to this view, so
 * a sideways fling once the image can pan no further that way asks the listener for the next or
 * previous photo.
 */
public class CommonPinchImageView extends CommonPinchAImageView {

	public interface onZoomalbeImageViewFlingListener {
		/**
		 * @param isNext true for a fling to the left (next photo), false to the right
		 */
		public void onFling(boolean isNext);
	}

	private onZoomalbeImageViewFlingListener mFlingListener;

	public CommonPinchImageView(Context context) {
		super(context);
	}

	public void setFlingListener(onZoomalbeImageViewFlingListener listener) {
		mFlingListener = listener;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A negative velocityX is a leftward fling and counts as next. Example: velocityX -1200
		// with velocityY 300 at scale 1.5 qualifies once the edge is reached.
		boolean isNext = velocityX < 0;
		if (mFlingListener != null && getScale() > 1.0f && Math.abs(velocityX) > Math.abs(velocityY)
				&& !canScroll(isNext ? -1 : 1)) {
			mFlingListener.onFling(isNext);
			return true;
		}
		// Otherwise the library pans the zoomed image as usual; this includes every fling at the
		// fitted scale of 1.0.
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
