/*
 * A ViewPager that watches its own touches with a GestureDetector and reports taps and leftward
 * flings to an IViewPagerListener. While mEnabled is true, dispatchTouchEvent feeds each event to
 * the detector before the normal dispatch. When mEnabled is false, events go straight to the
 * superclass. Mostly horizontal scrolls and qualifying flings ask the parent not to intercept,
 * which keeps the gesture in the pager.
 */
package com.fenravo.common.view.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fenravo.common.log.Logger;

public class CommonViewPager extends ViewPager {
	private final String					TAG	= CommonViewPager.class.getSimpleName();
	private IViewPagerListener		mPagerListener;
	private final GestureDetector	mTab	= new GestureDetector(getContext(), new PagerGestureListener());
	private boolean					mEnabled;

	public CommonViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// The pager starts with no adapter, so one has to be set later.
		setAdapter(null);
		mEnabled = true;
	}

	public void setOnViewPagerListener(final IViewPagerListener pagerListener) {
		mPagerListener = pagerListener;
	}

	public void setSlidingEnabled(final boolean enabled) {
		mEnabled = enabled;
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		if (!mEnabled) {
			return super.dispatchTouchEvent(ev);
		}
		else {
			mTab.onTouchEvent(ev);
			boolean result = false;
			// An exception from the superclass dispatch is printed, and the event is reported as
			// not handled (false).
			try {
				result = super.dispatchTouchEvent(ev);
			} catch (final Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	private class PagerGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Logger.d(TAG, "onSingleTapConfirmed");
			if(mPagerListener != null)
				mPagerListener.onSingleTabConfirmed(getCurrentItem());
			return super.onSingleTapConfirmed(e);	
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			Logger.d(TAG, "onScroll -> " + distanceX);
			// A tie between the x and y distances counts as horizontal.
			if (Math.abs(distanceX) >= Math.abs(distanceY)) {
				Logger.d(TAG, "distanceX -> " + distanceX);
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Only a leftward fling (negative velocityX) of at least 200 qualifies. For example,
			// -250 qualifies, while 250 and -150 do not.
			if(velocityX < 0 && Math.abs(velocityX) >= 200) {
				Logger.d(TAG, "onFling x -> " + velocityX);
				if(mPagerListener != null) {
					mPagerListener.onFlickingConfirmed(getCurrentItem());
				}
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
}
