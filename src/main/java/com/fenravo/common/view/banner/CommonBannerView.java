/*
 * A ViewFlipper that turns touches into fling and tap callbacks and draws a row of indicator dots
 * over its children. onTouchEvent claims every event from the parent and feeds it to a
 * GestureDetector. The detector's listener reports horizontal flings faster than 300 and confirmed
 * single taps to the registered onBannerTouchListener. After the children draw, dispatchDraw
 * places one dot per child, highlighting the displayed one, starting at a left, right or centered
 * x. The XML attribute hasNavigator, or hasNavigator(), turns the dots off.
 */
package com.fenravo.common.view.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.fenravo.common.R;
import com.fenravo.common.log.Logger;
import com.fenravo.common.system.DeviceInfo;

public class CommonBannerView extends ViewFlipper {

	private final GestureDetector					mTab;
	private onBannerTouchListener					mBannerListener;
	private final String							TAG = CommonBannerView.class.getSimpleName();
	
	private boolean									mHasNavigator 			= true;
	private final Paint								BANNER_INDICATOR_PAINT;
	private final float								RADIUS_SPACE;
	private final float								RADIUS;
	private final float								DIAMETER;
	private float									mCx;
	/**
	 * A multiplier, not pixels: the dot centers sit this many diameters above the bottom edge.
	 */
	private int										mNavigatorHieght		= NAVIGATOR_HEIGHT_MIDDLE_TYPE;
	public static final int							NAVIGATOR_HEIGHT_MIDDLE_TYPE	= 4;
	public static final int							NAVIGATOR_HEIGHT_SMALL_TYPE	= 2;
	private int INDICATOR_POSITION;
	
	public CommonBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTab = new GestureDetector(this.getContext(), new PagerGestureListener());
		
		// hasNavigator is read only when the XML sets it, so otherwise the default of true stays.
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonBannerView);
		if (typedArray != null) {
			if (typedArray.hasValue(R.styleable.CommonBannerView_hasNavigator)) {
				mHasNavigator = typedArray.getBoolean(R.styleable.CommonBannerView_hasNavigator, true);
			}
		}
		typedArray.recycle();
		
		BANNER_INDICATOR_PAINT = new Paint();
		// The radius and the gap between dots share the one value from setDpToPixel(4), and the
		// diameter is twice that value.
		RADIUS_SPACE = DeviceInfo.setDpToPixel(getContext(), 4);
		RADIUS = RADIUS_SPACE;
		DIAMETER = RADIUS * 2;
		mCx = 0;
		INDICATOR_POSITION = IndicatorPosition.CENTER;
	}

	public void hasNavigator(boolean hasNavigator) {
		mHasNavigator = hasNavigator;
	}
	
	public void setOnBannerTouchListener(onBannerTouchListener bannerListener) {
		mBannerListener = bannerListener;
	}
	
	public void setDrawNavigatorHeight(int hieght) {
		mNavigatorHieght = hieght;
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Keeps the parent from intercepting the rest of the gesture. Returning true keeps later
		// events of the gesture coming to this view, so swipes reach the detector.
		getParent().requestDisallowInterceptTouchEvent(true);
		mTab.onTouchEvent(event);
		return true;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		if (mHasNavigator) {
			final int WIDTH = getWidth();
			final int HEIGHT = getHeight();
			final int CHILD_COUNT = getChildCount();
			// For example, a height of 200, a diameter of 8 and a multiplier of 4 put the dot
			// centers at y = 200 - 32 = 168. The cast truncates a fractional diameter.
			final int CY = HEIGHT - ((int) DIAMETER) * mNavigatorHieght;
			// mCx is the first dot's center, and each loop step advances it by one diameter plus
			// one gap. For example, on the right with 3 children, D = 8, gap = 4 and width 300,
			// the span is 32, so mCx = 300 - 40 = 260.
			if (INDICATOR_POSITION == IndicatorPosition.LEFT) {
				mCx = DIAMETER;
			} else if (INDICATOR_POSITION == IndicatorPosition.RIGHT) {
				final float calcWidth = (CHILD_COUNT * DIAMETER) + ((CHILD_COUNT - 1) * RADIUS_SPACE);    // 지표 이미지들 총 가로길이
				final float prepareWidth = DIAMETER + calcWidth;                                        // 지표들 총 가로길이 + 오른쪽 여백
				mCx = WIDTH - prepareWidth;                                                                // 실제 지표들이 시작되는 x좌표
			} else {
				/* case : IndicatorPosition.center */
				final float calcWidth = (CHILD_COUNT * DIAMETER) + ((CHILD_COUNT - 1) * RADIUS_SPACE);    // 지표 이미지들 총 가로길이를 구한다.
				// WIDTH / 2 uses integer division. For example, with width 300 and a span of 32,
				// mCx = 150 - (16 - 4) = 138, which gives centers 138, 150 and 162 around the
				// middle.
				final float prepareWidth = (WIDTH / 2);                                                    // 그릴 영역의 가로길이 / 2 (중심)
				mCx = prepareWidth - ((calcWidth / 2) - RADIUS);                                        // 지표들을 그릴 시작 x좌표
			}

			for (int i = 0; i < CHILD_COUNT; i++) {
				// getDisplayedChild is 0-based like i. The active dot is drawn pink and the others
				// white.
				if (i == getDisplayedChild()) {
					BANNER_INDICATOR_PAINT.setColor(Color.rgb(251,103,141));
					canvas.drawCircle(mCx, (float) CY, RADIUS, BANNER_INDICATOR_PAINT);
				} else {
					BANNER_INDICATOR_PAINT.setColor(Color.WHITE);
					canvas.drawCircle(mCx, (float) CY, RADIUS, BANNER_INDICATOR_PAINT);
				}
				mCx += DIAMETER + RADIUS_SPACE;
			}
		}
	}

	public void setIndicatorPosition(final int indicatorPosition) {
		INDICATOR_POSITION = indicatorPosition;
	}

	public class IndicatorPosition {
		public static final int LEFT 	= -1;
		public static final int CENTER 	= 0;
		public static final int RIGHT 	= 1;
	}

	private class PagerGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			super.onFling(e1, e2, velocityX, velocityY);
			// Only horizontal speed above 300 counts, and vertical velocity is ignored. Returning
			// true consumes the fling either way.
			if ( Math.abs(velocityX) > 300) {
				boolean isRight  = false;
				// Equal start and end x count as not right, which means previous.
				if ( e1.getX() - e2.getX() > 0)  isRight = true;
				if (mBannerListener != null) {
					mBannerListener.onFlingConfirmed(isRight);
					Logger.d(TAG, "ViewFliper is Right : " + isRight);
				}
				
			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			super.onSingleTapConfirmed(e);
			if (mBannerListener != null) {
				int index = getDisplayedChild();
				mBannerListener.onSingleTouchConfirmed(index);
				Logger.d(TAG, "ViewFliper index : " + index);
			}
			return true;
		}
	}
	
	public static interface onBannerTouchListener {
		public void onFlingConfirmed(boolean isRight);
		public void onSingleTouchConfirmed(int index);
	}

	@Override
	protected void onDetachedFromWindow() {
		// An exception from the superclass detach is printed and the flipper is stopped, instead
		// of the exception propagating.
		try {
			super.onDetachedFromWindow();
		}
		catch (Exception e) {
			e.printStackTrace();
			this.stopFlipping();
		}
	}
}
