/*
 * A ViewPager that treats its pages as repeating cycles of the adapter's real items, mapping pager
 * positions to real positions with a modulo. setAdapter must receive an
 * InfinitePagerGalleryAdapter and run before the other methods, which all read it. setCenter jumps
 * 100 cycles in so the user can scroll back as well as forward, and touch handling is switched off
 * while the adapter reports a scaled image.
 */
package com.rallaren.fenravo.nativeapp.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.rallaren.fenravo.nativeapp.adapter.InfinitePagerGalleryAdapter;

public class InfinitePagerGallery extends ViewPager {
	private InfinitePagerGalleryAdapter mAdapter;

	public InfinitePagerGallery(Context context) {
		super(context);
	}

	public InfinitePagerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Keeps three pages on each side alive; only the XML constructor sets this.
		setOffscreenPageLimit(3);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = (InfinitePagerGalleryAdapter) adapter;
	}

	@Override
	public void setCurrentItem(int item) {
		if (mAdapter.getRealCount() >= 1) {
			super.setCurrentItem(item);
		}
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		if (mAdapter.getRealCount() >= 1) {
			super.setCurrentItem(item, smoothScroll);
		}
	}

	/**
	 * Moves by the difference between target and current real position, staying in the current
	 * cycle: with 5 real items at page 503 (real 3), asking for 1 goes to 501, and 501 % 5 is 1.
	 */
	public void setCurrentItemByRealPosition(int position) {
		if ((position < getRealSize()) && (position >= 0) && (mAdapter.getRealCount() >= 1)) {
			int curPosition = getCurrentRealPosition();
			super.setCurrentItem(getCurrentItem() + (position - curPosition));
		}
	}

	public void setCurrentItemByRealPosition(int position, boolean smoothScroll) {
		if ((position < getRealSize()) && (position >= 0) && (mAdapter.getRealCount() >= 1)) {
			int curPosition = getCurrentRealPosition();
			super.setCurrentItem(getCurrentItem() + (position - curPosition), smoothScroll);
		}
	}

	public int getRealSize() {
		return mAdapter.getRealCount();
	}

	public int getCurrentRealPosition() {
		return getCurrentItem() % getRealSize();
	}

	/**
	 * Get the amount to offset by: 100 times the real item count.
	 * 
	 * @return the offset amount to use, or 0 for other adapters.
	 */
	private int getOffsetAmount() {
		if (getAdapter() instanceof InfinitePagerGalleryAdapter) {
			InfinitePagerGalleryAdapter infAdapter = (InfinitePagerGalleryAdapter) getAdapter();
			/*
			 * allow for 100 back cycles from the beginning
			 */
			return infAdapter.getRealCount() * 100;
		} else {
			return 0;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the adapter reports a scaled image, swipes are neither intercepted nor handled by
		// the pager, leaving the gesture to the child views.
		boolean scaled = mAdapter.isScaledImage();

		return scaled ? false : super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean scaled = mAdapter.isScaledImage();

		return scaled ? false : super.onTouchEvent(ev);
	}

	public void prevImageView() {
		setCurrentItem(getCurrentItem() - 1, true);
	}

	public void nextImageView() {
		setCurrentItem(getCurrentItem() + 1, true);
	}

	public int size() {
		return mAdapter.getCount();
	}

	public void resetDisplay(int position) {
		mAdapter.resetDisplay(position);
	}

	/**
	 * With 5 real items this lands on page 500, real position 0, without animation.
	 */
	public void setCenter() {
		if (mAdapter.getRealCount() >= 1) {
			int item = getOffsetAmount();
			super.setCurrentItem(item, false);
		}
	}
}
