/*
 * A ViewPager whose page-change animation speed can be scaled at runtime. The first call to
 * setScrollDurationFactor reads ViewPager's interpolator by reflection, builds a DurationScroller
 * with it, and puts that into ViewPager's private scroller field. Later calls only update the
 * factor. Every scroll ViewPager starts then runs for its usual duration times that factor.
 */
package com.rallaren.fenravo.nativeapp.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.fenravo.common.log.Logger;
import com.fenravo.common.view.pager.CommonViewPager;

import java.lang.reflect.Field;

/**
 * A CommonViewPager (setSlidingEnabled) whose page change animation can be made slower or faster.
 */
public class FreezableViewPager extends CommonViewPager {
	private static final String TAG = FreezableViewPager.class.getSimpleName();

	/**
	 * Stays null until a swap succeeds, and is reset to null on failure, so the next call tries
	 * the reflection again.
	 */
	private DurationScroller mScroller;

	public FreezableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Multiplies the duration of every page scroll by factor; 1.0 keeps ViewPager's own timing.
	 * ViewPager has no setter for its Scroller, so its private one is replaced by one that scales
	 * the durations, with the same interpolator.
	 */
	public void setScrollDurationFactor(double factor) {
		if (mScroller == null) {
			try {
				// sInterpolator is a static field, so it is read with get(null).
				Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
				interpolatorField.setAccessible(true);
				mScroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));

				Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
				scrollerField.setAccessible(true);
				scrollerField.set(this, mScroller);
			} catch (Exception e) {
				Logger.d(TAG, "setScrollDurationFactor : " + e);
				mScroller = null;
				return;
			}
		}
		mScroller.mFactor = factor;
	}

	private static class DurationScroller extends Scroller {
		private double mFactor = 1.0d;

		DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// For example, a duration of 400 with factor 2.5 gives 1000. The cast drops any
			// fraction, and a factor of 0 makes the scroll instant.
			super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
		}
	}
}
