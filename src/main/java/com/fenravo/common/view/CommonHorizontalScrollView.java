/*
 * Lays out a row of image buttons inside a horizontal scroll and tells a listener whether the row
 * can still move left or right. After inflation, each button gets a width so that about maxItem
 * buttons fit on the screen, and scrolling is turned on only if the row is wider than the screen.
 * onMeasure works out the furthest scroll offset once, and onScrollChanged compares each offset
 * with it to report both directions.
 */
package com.fenravo.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenravo.common.R;
import com.fenravo.common.log.Logger;
import com.fenravo.common.system.DeviceInfo;

public class CommonHorizontalScrollView extends HorizontalScrollView
{
	private final String TAG = CommonHorizontalScrollView.class.getSimpleName();

	/**
	 * Default number of items visible per screen when the maxItem attribute is absent.
	 */
	private final float MAX_ITEM_COUNT_IN_PAGE = 4.5f;
	private float mMaxItemValue;
	/**
	 * Sentinel meaning the max scroll offset is unknown or the row does not overflow the screen.
	 */
	private final int MAX_SCROLL_INIT_VALUE = -1;

	private boolean mIsScrollingEnalbe = true;
	private int mMaxScrollValue = MAX_SCROLL_INIT_VALUE;

    /**
     * Optional listener; scroll changes are not reported while it is null.
     */
    private onScrollPossibleMove mScrollerPossibleMoveListener;

	public interface onScrollPossibleMove
	{
		public void possibleScrollMove(boolean isLeftPossibleMove, boolean isRightPossibleMove);
	}

	public void setOnScrollPossibleMove(onScrollPossibleMove scrollerPossibleMoveListener)
	{
		mScrollerPossibleMoveListener = scrollerPossibleMoveListener;
	}

	public boolean isScrollEnalbed()
	{
		return mIsScrollingEnalbe;
	}

	public CommonHorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonHorizontalScrollView);
		mMaxItemValue = ta.getFloat(R.styleable.CommonHorizontalScrollView_maxItem, MAX_ITEM_COUNT_IN_PAGE);
		ta.recycle();

	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// Runs once the children exist, because setItemsGap reads the inflated child row.
		setItemsGap();
	}

	/**
	 * Requires the first child to be a LinearLayout and all its children to be ImageButtons, or
	 * the casts fail.
	 */
	private void setItemsGap()
	{
		int caculSize = (int) (mMaxItemValue * 2);
		int deviceWidth = DeviceInfo.getSize(getContext()).x;
		// Halving the width before doubling lets a fractional count fit: maxItem 4.5 and a 1080
		// screen give caculSize 9 and itemWidth 1080 / 9 * 2 = 240, so 4.5 items show; the int
		// cast drops deeper fractions, e.g. 4.3 gives 8 and 270.
		int itemWidth = deviceWidth / caculSize * 2;

		LinearLayout child = ((LinearLayout) getChildAt(0));
		int itemSize = child.getChildCount();

		for (int i = 0; i < itemSize; i++)
		{
			ImageButton item = (ImageButton) child.getChildAt(i);
			item.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			item.setScaleType(ImageView.ScaleType.CENTER);
		}

		// Scrolling stays on only when the total item width is more than the screen, e.g. 5 items
		// of 240 is 1200 > 1080.
		mIsScrollingEnalbe = deviceWidth < itemWidth * itemSize;
		Logger.d(TAG, "mIsScrollingEnalbe -> " + mIsScrollingEnalbe);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// With scrolling off, touches are not consumed and the row stays still.
		return mIsScrollingEnalbe ? super.onTouchEvent(ev) : false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Computed once per view; if the child is no wider than the screen the sentinel is
		// restored and the next measure tries again.
		if (mMaxScrollValue == MAX_SCROLL_INIT_VALUE)
		{
			int screenWidth = DeviceInfo.getSize(getContext()).x;
			int scrollWidth = getChildAt(0).getMeasuredWidth();

			// The furthest left offset, e.g. a 1200 child on a 1080 screen gives 120.
			mMaxScrollValue = scrollWidth - screenWidth;
			if (mMaxScrollValue <= 0)
				mMaxScrollValue = MAX_SCROLL_INIT_VALUE;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);

		if (mMaxScrollValue != MAX_SCROLL_INIT_VALUE)
		{
			// Left is possible past offset 0 and right until the offset reaches the max, e.g.
			// offset 120 of 120 reports left only.
			boolean isLeftPossibleMove = l > 0 ? true : false;
			boolean isRightPossibleMove = l < mMaxScrollValue;

			if (mScrollerPossibleMoveListener != null)
				mScrollerPossibleMoveListener.possibleScrollMove(isLeftPossibleMove, isRightPossibleMove);
		}
	}
}
