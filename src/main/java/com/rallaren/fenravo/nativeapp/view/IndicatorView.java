/*
 * Shows a row of equal-sized round dots, one per page, and marks the dot at the current position
 * as selected so its drawable can show that state. setIndicatorCount rebuilds the dots and must
 * run before setPosition, which only updates the selected state over the existing array.
 */
package com.rallaren.fenravo.nativeapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallaren.fenravo.nativeapp.R;

public class IndicatorView extends LinearLayout {
	private Context mContext;

	private int drawablePadding = 0;
	private int indicatorHeight = 0;

	private ImageView[] indicators;
	private int size;
	private int position;

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.indicator_view);
		drawablePadding = typeArray.getDimensionPixelSize(0, context.getResources().getDimensionPixelSize(R.dimen.padding_1));
		indicatorHeight = typeArray.getDimensionPixelSize(1, context.getResources().getDimensionPixelSize(R.dimen.padding_1));
		typeArray.recycle();

		size = 0;
		position = 0;
	}

	public void setIndicatorCount(int count) {
		size = count;

		indicators = new ImageView[size];

		removeAllViews();
		for (int i = 0; i < size; i++) {
			indicators[i] = new ImageView(mContext);

			// Each dot is an indicatorHeight square; every dot but the first gets drawablePadding
			// as its left margin, so gaps appear only between dots.
			LayoutParams params = new LayoutParams(indicatorHeight, indicatorHeight);
			if (i > 0) {
				params.leftMargin = drawablePadding;
			}
			indicators[i].setLayoutParams(params);
			indicators[i].setBackgroundResource(R.drawable.bg_dc_white40_pink_circle);
			addView(indicators[i]);
		}

		notifyDataSetChanged();
	}

	public void setPosition(int position) {
		this.position = position;

		notifyDataSetChanged();
	}

	/**
	 * Selects the dot whose index equals position and clears the rest, e.g. count 3 and position 1
	 * selects only the middle one; a position outside 0 to count-1 selects none.
	 */
	private void notifyDataSetChanged() {
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setSelected(position == i);
		}
	}
}
