/*
 * Draws a row of dot page markers, filling the dot of the selected index and drawing the rest as
 * rings. Colors, radius and spacing come from XML attributes or the setters, and each color setter
 * also updates its Paint. The item count starts at zero and must be set by setItemCount. Size and
 * count setters change only the fields; reSizingAndDraw must then run so calculateSize resizes the
 * view and onDraw paints it again.
 */
package com.fenravo.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenravo.common.R;
import com.fenravo.common.log.Logger;

public class CommonViewIndicator extends View
{
	private final String TAG = CommonViewIndicator.class.getSimpleName();

	private final int DEFAULT_SELECT_COLOR = Color.parseColor("#F15F5F");
	private final int DEFAULT_NORMAL_COLOR = Color.parseColor("#D5D5D5");

	private final int DEFAULT_RADIUS = 15;
	private final int DEFAULT_SPACING = 10;
	private final int DEFAULT_COUNT = 0;

	/**
	 * Ring dots use two paints: NORMAL_LINE_PAINT draws the outer circle and NORMAL_PAINT the
	 * inner fill.
	 */
	private final Paint NORMAL_PAINT = new Paint();
	private final Paint NORMAL_LINE_PAINT = new Paint();
	private final Paint SELECT_PAINT = new Paint();

	private int mItemSelectColor = DEFAULT_SELECT_COLOR;
	private int mItemNormalColor = DEFAULT_NORMAL_COLOR;
	private int mItemNormalLineColor = DEFAULT_NORMAL_COLOR;
	private int mItemCount = DEFAULT_COUNT;
	private int mItemRadius = DEFAULT_RADIUS;
	private int mItemSpacing = DEFAULT_SPACING;
	private int mSelectedItem = 0;
	/**
	 * Running x centre of the next dot, reset at the start of every onDraw.
	 */
	private int mCx;

	public CommonViewIndicator(Context context)
	{
		super(context);

		NORMAL_PAINT.setColor(mItemNormalColor);
		SELECT_PAINT.setColor(mItemSelectColor);
		NORMAL_LINE_PAINT.setColor(mItemNormalLineColor);

		NORMAL_PAINT.setAntiAlias(true);
		SELECT_PAINT.setAntiAlias(true);
		NORMAL_LINE_PAINT.setAntiAlias(true);
		calculateSize();
	}

	public CommonViewIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonViewIndicator);
		mItemNormalColor = ta.getColor(R.styleable.CommonViewIndicator_normalColor, DEFAULT_NORMAL_COLOR);
		// The ring color defaults to the fill color, so without normalLineColor unselected dots
		// show no visible outline.
		mItemNormalLineColor = ta.getColor(R.styleable.CommonViewIndicator_normalLineColor, mItemNormalColor);
		mItemSelectColor = ta.getColor(R.styleable.CommonViewIndicator_selectColor, DEFAULT_SELECT_COLOR);
		// Dimensions are truncated to whole pixels.
		mItemRadius = (int) ta.getDimension(R.styleable.CommonViewIndicator_radius, DEFAULT_RADIUS);
		mItemSpacing = (int) ta.getDimension(R.styleable.CommonViewIndicator_spacing, DEFAULT_SPACING);
		mItemCount = DEFAULT_COUNT;
		mSelectedItem = 0;
		ta.recycle();

		NORMAL_PAINT.setColor(mItemNormalColor);
		SELECT_PAINT.setColor(mItemSelectColor);
		NORMAL_LINE_PAINT.setColor(mItemNormalLineColor);

		NORMAL_PAINT.setAntiAlias(true);
		SELECT_PAINT.setAntiAlias(true);
		NORMAL_LINE_PAINT.setAntiAlias(true);
		calculateSize();
	}

	/******************************
	 * 아이템 값 변경 함수들
	 *******************************/
	public void setNormalColor(int normalColor)
	{
		mItemNormalColor = normalColor;
		NORMAL_PAINT.setColor(normalColor);
	}

	public void setNormalLineColor(int normalColor)
	{
		mItemNormalLineColor = normalColor;
		NORMAL_LINE_PAINT.setColor(normalColor);
	}

	public void setSelectColor(int selectColor)
	{
		mItemSelectColor = selectColor;
		SELECT_PAINT.setColor(selectColor);
	}

	public void setRadius(int radius)
	{
		mItemRadius = radius;
	}

	public void setSpacing(int spacing)
	{
		mItemSpacing = spacing;
	}

	public void setItemCount(int itemCount)
	{
		mItemCount = itemCount;
	}

	/**
	 * An index outside 0 to count-1 leaves every dot unselected.
	 */
	public void setSelectedItem(int selectedItem)
	{
		mSelectedItem = selectedItem;
	}

	public void reSizingAndDraw()
	{
		calculateSize();
		requestLayout();
		invalidate();
	}

	/**********************************************
	 * Indicator Size 계산
	 ***********************************************/
	private void calculateSize()
	{
		int width = mItemCount * (mItemRadius * 2) + (mItemSpacing * (mItemCount + 1));
		int height = (mItemRadius * 2) + (mItemSpacing * 2);

		Logger.d(TAG, "Width \t-> " + width);
		Logger.d(TAG, "Height\t-> " + height);

		// A view built in code has no layout params yet, so they are made here before being
		// edited.
		if (getLayoutParams() == null)
			setLayoutParams(new ViewGroup.LayoutParams(width, height));

		// The layout params are changed in place; reSizingAndDraw then requests a layout pass.
		getLayoutParams().width = width;
		getLayoutParams().height = height;
	}

	/**********************************************
	 * Indicator 그리는 함수
	 ***********************************************/
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// With a count of zero nothing is drawn.
		if (mItemCount > 0)
		{
			int width = getWidth();
			int height = getHeight();
			int cy = height / 2;
			// Centres the dot row in the actual width: for width 130, 3 dots, radius 15, spacing
			// 10, the row spans 110, so the first centre is 65 - 55 + 15 = 25, then 65 and 105.
			mCx = (width / 2) - (((mItemCount * (mItemRadius * 2)) + ((mItemCount - 1) * mItemSpacing)) / 2) + mItemRadius;

			for (int i = 0; i < mItemCount; i++)
			{
				if (i == mSelectedItem)
					canvas.drawCircle(mCx, cy, mItemRadius, SELECT_PAINT);
				else
				{
					canvas.drawCircle(mCx, cy, mItemRadius, NORMAL_LINE_PAINT);
					// The inner circle is 2 px smaller, leaving a 2 px ring in the line color.
					canvas.drawCircle(mCx, cy, mItemRadius - 2, NORMAL_PAINT);
				}

				mCx += (mItemRadius * 2) + mItemSpacing;
			}
		}
	}
}
