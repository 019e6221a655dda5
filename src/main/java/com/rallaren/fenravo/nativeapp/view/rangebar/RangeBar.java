/*
 * Draws a grey bar with tick marks, a line in the theme colour between the two thumbs, and the
 * thumbs themselves, and turns touches into tick indices. The thumbs are stored as indices, and
 * their pixel positions are worked out from the current width at draw and touch time. While a
 * thumb is pressed it is drawn at the finger's x instead of on its tick. The listener hears of
 * every index change during a drag, not only on release. setTickCount resets both thumbs without
 * telling the listener, while setThumbIndices does tell it.
 */
package com.rallaren.fenravo.nativeapp.view.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.rallaren.fenravo.nativeapp.R;

/**
 * A horizontal bar of evenly spaced ticks, numbered from 0, with two thumbs that are dragged onto
 * ticks to pick a range. The left thumb never passes the right one.
 */
public class RangeBar extends View {

	/**
	 * Called with both indices whenever either of them changes, by a drag or by setThumbIndices.
	 */
	public interface OnRangeBarChangeListener {
		void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
	}

	private static final int NO_THUMB = 0;
	private static final int LEFT_THUMB = 1;
	private static final int RIGHT_THUMB = 2;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mTickCount = 3;
	private float mTickHeight;
	private float mBarWeight;
	private float mConnectingLineWeight;
	private int mBarColor = Color.LTGRAY;
	private final int mConnectingLineColor;
	/**
	 * These sizes are in pixels, converted from dp in the constructor, so they follow the screen
	 * density.
	 */
	private final float mThumbRadius;
	private final float mThumbPressedRadius;
	private final float mDefaultWidth;

	/**
	 * The thumbs start on the first and last of the default 3 ticks, indices 0 and 2.
	 */
	private int mLeftIndex = 0;
	private int mRightIndex = mTickCount - 1;
	/**
	 * While this is not NO_THUMB, that thumb is drawn at mPressedX instead of on its tick.
	 */
	private int mPressedThumb = NO_THUMB;
	private float mPressedX;

	private OnRangeBarChangeListener mListener;

	public RangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTickHeight = dp(24);
		mBarWeight = dp(2);
		mConnectingLineWeight = dp(4);
		mConnectingLineColor = getResources().getColor(R.color.theme_color);
		mThumbRadius = dp(12);
		mThumbPressedRadius = dp(16);
		mDefaultWidth = dp(250);
	}

	/**
	 * Converts dp to pixels for this display; at a density of 2, dp(12) is 24 pixels.
	 */
	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Sets the number of ticks (at least 2) and puts the thumbs on the first and the last one.
	 */
	public void setTickCount(int tickCount) {
		// Fewer than 2 ticks would make getTickDistance divide by zero or a negative count, so
		// such counts are ignored.
		if (tickCount < 2)
			return;
		mTickCount = tickCount;
		mLeftIndex = 0;
		mRightIndex = tickCount - 1;
		invalidate();
	}

	/**
	 * Height of the tick marks in dp; 0 draws none.
	 */
	public void setTickHeight(float tickHeight) {
		// Unlike the two weight setters, this one takes dp and converts it to pixels.
		mTickHeight = dp(tickHeight);
		invalidate();
	}

	/**
	 * Thickness of the bar in pixels.
	 */
	public void setBarWeight(float barWeight) {
		mBarWeight = barWeight;
		invalidate();
	}

	/**
	 * Thickness in pixels of the line drawn between the two thumbs.
	 */
	public void setConnectingLineWeight(float connectingLineWeight) {
		mConnectingLineWeight = connectingLineWeight;
		invalidate();
	}

	public void setBarColor(int barColor) {
		mBarColor = barColor;
		invalidate();
	}

	public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Moves the thumbs to the given ticks and tells the listener. Indices outside
	 * 0 <= left <= right < tick count are ignored.
	 */
	public void setThumbIndices(int leftThumbIndex, int rightThumbIndex) {
		// For example, with 5 ticks (1, 3) is taken, while (3, 1) or (0, 5) changes nothing.
		if (leftThumbIndex < 0 || leftThumbIndex > rightThumbIndex || rightThumbIndex >= mTickCount)
			return;
		mLeftIndex = leftThumbIndex;
		mRightIndex = rightThumbIndex;
		notifyIndexChange();
		invalidate();
	}

	public int getLeftIndex() {
		return mLeftIndex;
	}

	public int getRightIndex() {
		return mRightIndex;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Tall enough for a pressed thumb or a tick, whichever is larger: a 16 dp pressed radius
		// against 24 dp ticks gives 32 dp, plus padding.
		int defaultHeight = (int) Math.ceil(Math.max(mThumbPressedRadius * 2, mTickHeight)) + getPaddingTop() + getPaddingBottom();
		int width = getMeasuredSize(widthMeasureSpec, (int) mDefaultWidth);
		int height = getMeasuredSize(heightMeasureSpec, defaultHeight);
		setMeasuredDimension(width, height);
	}

	/**
	 * EXACTLY takes the given size, AT_MOST takes the default capped by that size, and any other
	 * mode takes the default. For example, AT_MOST 200 px against a 250 px default gives 200.
	 */
	private int getMeasuredSize(int measureSpec, int defaultSize) {
		int size = MeasureSpec.getSize(measureSpec);
		MeasureSpecMode mode = MeasureSpecMode.getMode(measureSpec);
		if (mode == MeasureSpecMode.EXACTLY)
			return size;
		if (mode == MeasureSpecMode.AT_MOST)
			return Math.min(defaultSize, size);
		return defaultSize;
	}

	/**
	 * The bar is inset by the pressed thumb's radius on each side, so a pressed thumb at either
	 * end is drawn whole.
	 */
	private float getBarLeft() {
		return getPaddingLeft() + mThumbPressedRadius;
	}

	private float getBarRight() {
		return getWidth() - getPaddingRight() - mThumbPressedRadius;
	}

	/**
	 * Example: width 300 px, no padding, a 16 px pressed radius and 3 ticks give a bar from 16 to
	 * 284 with ticks 134 px apart.
	 */
	private float getTickDistance() {
		return (getBarRight() - getBarLeft()) / (mTickCount - 1);
	}

	private float getTickX(int index) {
		return getBarLeft() + index * getTickDistance();
	}

	/**
	 * Rounds to the closest tick and clamps the result to 0..count-1; with ticks 134 px apart from
	 * 16, x = 90 gives round(0.55) = 1.
	 */
	private int getNearestIndex(float x) {
		int index = Math.round((x - getBarLeft()) / getTickDistance());
		return Math.max(0, Math.min(mTickCount - 1, index));
	}

	private float getThumbX(int thumb) {
		if (mPressedThumb == thumb)
			return mPressedX;
		return getTickX(thumb == LEFT_THUMB ? mLeftIndex : mRightIndex);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The vertical centre of the content area, shared by the bar, the ticks, the line and the
		// thumbs.
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float left = getBarLeft();
		float right = getBarRight();

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(mBarColor);
		mPaint.setStrokeWidth(mBarWeight);
		canvas.drawLine(left, y, right, y, mPaint);

		if (mTickHeight > 0) {
			// Ticks keep the bar colour set above but use a 1 dp stroke.
			mPaint.setStrokeWidth(dp(1));
			for (int i = 0; i < mTickCount; i++) {
				float x = getTickX(i);
				canvas.drawLine(x, y - mTickHeight / 2, x, y + mTickHeight / 2, mPaint);
			}
		}

		// The line is drawn from the thumbs' current x values, so during a drag it ends at the
		// finger.
		float leftX = getThumbX(LEFT_THUMB);
		float rightX = getThumbX(RIGHT_THUMB);
		mPaint.setColor(mConnectingLineColor);
		mPaint.setStrokeWidth(mConnectingLineWeight);
		canvas.drawLine(leftX, y, rightX, y, mPaint);

		// Thumbs are drawn last, so they cover the ends of the line.
		drawThumb(canvas, leftX, y, mPressedThumb == LEFT_THUMB);
		drawThumb(canvas, rightX, y, mPressedThumb == RIGHT_THUMB);
	}

	/**
	 * A thumb is a white disc ringed in the line colour; a pressed thumb is larger and filled.
	 */
	private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
		float radius = pressed ? mThumbPressedRadius : mThumbRadius;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(pressed ? mConnectingLineColor : Color.WHITE);
		canvas.drawCircle(x, y, radius, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(dp(2));
		mPaint.setColor(mConnectingLineColor);
		// The ring is inset by 1 dp so its 2 dp stroke ends exactly at the disc's edge.
		canvas.drawCircle(x, y, radius - dp(1), mPaint);
	}

	/**
	 * A touch takes the nearer thumb, which follows the finger and lands on the nearest tick when
	 * it is let go. Where both thumbs sit on one tick, the one that can still move towards the
	 * touch is taken.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;

		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A tie with the touch left of the thumbs goes to the left thumb, and any other tie to
			// the right one. If both thumbs sit on the last tick, the left thumb is always taken,
			// since only it can move from there.
			float leftDistance = Math.abs(x - getTickX(mLeftIndex));
			float rightDistance = Math.abs(x - getTickX(mRightIndex));
			if (leftDistance < rightDistance || (leftDistance == rightDistance && x < getTickX(mLeftIndex))
					|| (mLeftIndex == mRightIndex && mRightIndex == mTickCount - 1)) {
				mPressedThumb = LEFT_THUMB;
			} else {
				mPressedThumb = RIGHT_THUMB;
			}
			// Keeps a scrolling parent from taking over the drag while a thumb is held.
			getParent().requestDisallowInterceptTouchEvent(true);
			// The thumb jumps to the touch point at once, so a tap alone can move it.
			moveThumb(x);
			return true;

		case MotionEvent.ACTION_MOVE:
			if (mPressedThumb != NO_THUMB)
				moveThumb(x);
			return true;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPressedThumb != NO_THUMB) {
				// The lift point is applied first so the final index matches it. Clearing
				// mPressedThumb then snaps the thumb onto that tick at the next draw.
				moveThumb(x);
				mPressedThumb = NO_THUMB;
				getParent().requestDisallowInterceptTouchEvent(false);
				invalidate();
			}
			return true;
		}
		// Any other action, such as a second pointer, goes to View's default handling.
		return super.onTouchEvent(event);
	}

	private void moveThumb(float x) {
		// The left thumb may travel from the bar start to the right thumb's tick, and the right
		// thumb from the left thumb's tick to the bar end, so left never passes right.
		float min = mPressedThumb == LEFT_THUMB ? getBarLeft() : getTickX(mLeftIndex);
		float max = mPressedThumb == LEFT_THUMB ? getTickX(mRightIndex) : getBarRight();
		mPressedX = Math.max(min, Math.min(max, x));

		// The index follows the finger, so one drag can call the listener many times, once each
		// time the nearest tick changes.
		int index = getNearestIndex(mPressedX);
		if (mPressedThumb == LEFT_THUMB && index != mLeftIndex) {
			mLeftIndex = index;
			notifyIndexChange();
		} else if (mPressedThumb == RIGHT_THUMB && index != mRightIndex) {
			mRightIndex = index;
			notifyIndexChange();
		}
		invalidate();
	}

	private void notifyIndexChange() {
		if (mListener != null)
			mListener.onIndexChangeListener(this, mLeftIndex, mRightIndex);
	}
}
