/*
 * Turns sideways drags on list rows into slides of each row's front view, and keeps track of which
 * rows are open by adapter position. dispatchTouchEvent sees each gesture before the ListView
 * does. On down it records the row under the finger, on move it decides between a swipe and a
 * vertical scroll, and on up it either settles the swipe or handles a still tap on an open row.
 * Once it claims a swipe, it sends the ListView a cancel so no row press or click fires. Rows are
 * found among the visible children only, so rows off screen take their state from recycle.
 */
package com.rallaren.fenravo.nativeapp.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallaren.fenravo.nativeapp.R;

/**
 * A ListView whose rows hold a front view (id "front") over a back view (id "back"). A sideways
 * swipe, or a long press, slides the front aside to show the back; a tap on a shown back view
 * goes to BaseSwipeListViewListener.onClickBackView, a tap on the front of an open row closes it.
 * The adapter calls recycle(View, int) from getView so reused rows show their own state.
 */
public class SwipeListView extends ListView {
	/**
	 * The modes name the directions a row may open to; LEFT means the front slides to the left.
	 */
	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;

	/**
	 * REVEAL lets a direction open a row; NONE blocks that direction even where the mode allows
	 * it.
	 */
	public static final int SWIPE_ACTION_REVEAL = 0;
	public static final int SWIPE_ACTION_NONE = 1;

	// Side a row is open to: the front moved left (-1) or right (1).
	private static final int OPEN_LEFT = -1;
	private static final int OPEN_RIGHT = 1;

	private int mSwipeMode = SWIPE_MODE_BOTH;
	private int mSwipeActionLeft = SWIPE_ACTION_REVEAL;
	private int mSwipeActionRight = SWIPE_ACTION_REVEAL;
	private float mOffsetLeft;
	private float mOffsetRight;
	private long mAnimationTime;
	private boolean mSwipeOpenOnLongPress;

	private BaseSwipeListViewListener mSwipeListViewListener;
	private YaScrollStateListener mScrollStateListener;

	// open rows: position -> OPEN_LEFT or OPEN_RIGHT
	private SparseIntArray mOpened = new SparseIntArray();

	/**
	 * The distance in pixels a finger must move before the gesture counts as a drag.
	 */
	private final int mTouchSlop;
	/**
	 * True while the list scrolls or flings; a touch that starts then is never taken as a swipe.
	 */
	private boolean mScrolling;
	/**
	 * Gesture state fixed at ACTION_DOWN: the touch point, the row under it, that row's open side
	 * at that moment, and its front view, or null.
	 */
	private float mDownX;
	private float mDownY;
	private int mDownPosition;
	private int mDownOpenSide;
	private View mDownFront;
	/**
	 * mSwiping means the row owns the gesture. mGestureLocked means the gesture is a vertical
	 * scroll or began mid-scroll, so it cannot become a swipe.
	 */
	private boolean mSwiping;
	private boolean mGestureLocked;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The slide time defaults to the platform's short animation duration until
		// setAnimationTime changes it.
		mAnimationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

		// The list's own scroll listener is used here to track mScrolling. Outside code listens
		// through setScrollStateListener, which gets every event passed on.
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrolling = scrollState != SCROLL_STATE_IDLE;
				if (mScrollStateListener != null)
					mScrollStateListener.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mScrollStateListener != null)
					mScrollStateListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press opens only a closed row; returning false leaves the long press to
				// the list's normal handling.
				if (!mSwipeOpenOnLongPress || mOpened.get(position) != 0)
					return false;
				// Left is tried first, so with SWIPE_MODE_BOTH a long press opens the row to the
				// left.
				int side = canOpen(OPEN_LEFT) ? OPEN_LEFT : (canOpen(OPEN_RIGHT) ? OPEN_RIGHT : 0);
				if (side == 0)
					return false;
				openTo(position, side);
				return true;
			}
		});
	}

	public void setScrollStateListener(YaScrollStateListener listener) {
		mScrollStateListener = listener;
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		mSwipeListViewListener = listener;
	}

	/**
	 * SWIPE_MODE_NONE (0) turns swiping off; BOTH, RIGHT or LEFT give the directions a row opens to.
	 */
	public void setSwipeMode(int swipeMode) {
		mSwipeMode = swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		mSwipeActionLeft = swipeActionLeft;
	}

	public void setSwipeActionRight(int swipeActionRight) {
		mSwipeActionRight = swipeActionRight;
	}

	/**
	 * Pixels of the front view left in sight when a row is open to the left.
	 */
	public void setOffsetLeft(float offsetLeft) {
		mOffsetLeft = offsetLeft;
	}

	/**
	 * Pixels of the front view left in sight when a row is open to the right.
	 */
	public void setOffsetRight(float offsetRight) {
		mOffsetRight = offsetRight;
	}

	public void setAnimationTime(long animationTime) {
		mAnimationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
		mSwipeOpenOnLongPress = swipeOpenOnLongPress;
	}

	/**
	 * Puts the front view of a row that getView is about to return where the row's state says.
	 */
	public void recycle(View convertView, int position) {
		View front = convertView.findViewById(R.id.front);
		if (front != null) {
			// Cancelling first stops a slide still running for the view's previous position from
			// moving the reused view afterwards.
			front.animate().cancel();
			// A closed position reads 0 from mOpened and so gets a translation of 0.
			front.setTranslationX(getOpenTranslation(mOpened.get(position)));
		}
	}

	/**
	 * Slides every open row shut.
	 */
	public void closeOpenedItems() {
		// Only rows on screen are animated. Every entry is then cleared, so rows off screen come
		// back closed through recycle.
		for (int i = 0; i < mOpened.size(); i++) {
			View front = getFrontView(mOpened.keyAt(i));
			if (front != null)
				animateFront(front, 0);
		}
		mOpened.clear();
	}

	/**
	 * Forgets the row at position, whose item leaves the adapter: the rows below it move up one
	 * place, and the listener's onDismiss is told.
	 */
	public void dismiss(int position) {
		View front = getFrontView(position);
		if (front != null) {
			front.animate().cancel();
			front.setTranslationX(0);
		}
		// Open states are rebuilt so they stay with their items: with rows 2 and 5 open and row 3
		// dismissed, 2 stays and 5 becomes 4, while an entry for 3 itself is dropped.
		SparseIntArray opened = new SparseIntArray();
		for (int i = 0; i < mOpened.size(); i++) {
			int openedPosition = mOpened.keyAt(i);
			if (openedPosition < position)
				opened.put(openedPosition, mOpened.valueAt(i));
			else if (openedPosition > position)
				opened.put(openedPosition - 1, mOpened.valueAt(i));
		}
		mOpened = opened;
		if (mSwipeListViewListener != null)
			mSwipeListViewListener.onDismiss(new int[] { position });
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With swiping off or the list disabled, touches go straight to the ListView.
		if (mSwipeMode == SWIPE_MODE_NONE || !isEnabled())
			return super.dispatchTouchEvent(ev);

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mSwiping = false;
			// A touch that lands during a scroll or fling is locked out of swiping for its whole
			// gesture.
			mGestureLocked = mScrolling;
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Off any row this is INVALID_POSITION, which gives a null front view and a closed
			// side, so later moves do nothing.
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			mDownFront = getFrontView(mDownPosition);
			// SparseIntArray.get gives 0 for a missing key, and 0 means closed; that is why the
			// sides are -1 and 1.
			mDownOpenSide = mOpened.get(mDownPosition);
			break;

		case MotionEvent.ACTION_MOVE:
			if (mDownFront == null || mGestureLocked)
				break;
			float dx = ev.getX() - mDownX;
			if (!mSwiping) {
				float dy = ev.getY() - mDownY;
				// A mostly vertical move beyond the slop hands the whole gesture to the list.
				if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
					mGestureLocked = true;
					break;
				}
				// Within the slop, or towards a side the row may not go, nothing happens yet, and
				// the check runs again on the next move.
				if (Math.abs(dx) <= mTouchSlop || !canMove(dx))
					break;
				// From here the gesture is the row's: the list stops its own press and scroll.
				mSwiping = true;
				cancelListTouch(ev);
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// The translation starts from where the row was at touch down. For example, an open
			// row at -500 dragged 100 px right shows at -400, within the clamped span.
			mDownFront.setTranslationX(clampTranslation(getOpenTranslation(mDownOpenSide) + dx));
			// Returning true keeps these moves from reaching the ListView.
			return true;

		case MotionEvent.ACTION_UP:
			if (mSwiping) {
				mSwiping = false;
				// settle works from the total drag distance since touch down, not from the current
				// translation.
				settle(ev.getX() - mDownX);
				return true;
			}
			// A still tap, within the slop on both axes, on a row that was open at touch down. On
			// the front view it closes the row; anywhere else it counts as a tap on the back view.
			if (mDownFront != null && mDownOpenSide != 0 && !mGestureLocked
					&& Math.abs(ev.getX() - mDownX) <= mTouchSlop && Math.abs(ev.getY() - mDownY) <= mTouchSlop) {
				// The list gets a cancel so the tap does not also fire its item click.
				cancelListTouch(ev);
				if (isOnFront(ev.getX())) {
					closeTo(mDownPosition);
				} else if (mSwipeListViewListener != null) {
					mSwipeListViewListener.onClickBackView(mDownPosition);
				}
				return true;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			if (mSwiping) {
				mSwiping = false;
				// A cancelled swipe slides the row back to where it was at touch down.
				animateFront(mDownFront, getOpenTranslation(mDownOpenSide));
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void cancelListTouch(MotionEvent ev) {
		// A copy of the event with its action set to CANCEL goes to the ListView's own dispatch,
		// bypassing this class's handling, and is then recycled.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	/**
	 * After a drag of dx the row opens, or shuts, once it was moved a quarter of the way;
	 * otherwise it goes back.
	 */
	private void settle(float dx) {
		// Example for a closed row 400 px wide with no offset: a 120 px left drag passes 400/4 =
		// 100 and opens the row to the left, while an 80 px drag lets it go back closed.
		int side = mDownOpenSide;
		if (side == 0) {
			int dragSide = dx < 0 ? OPEN_LEFT : OPEN_RIGHT;
			if (Math.abs(dx) > Math.abs(getOpenTranslation(dragSide)) / 4)
				side = dragSide;
		} else if (-side * dx > Math.abs(getOpenTranslation(side)) / 4) {
			side = 0;
		}

		if (side == 0)
			closeTo(mDownPosition);
		else
			openTo(mDownPosition, side);
	}

	private void openTo(int position, int side) {
		// The state is stored even when the row is off screen, and recycle applies it when the row
		// is shown.
		mOpened.put(position, side);
		View front = getFrontView(position);
		if (front != null)
			animateFront(front, getOpenTranslation(side));
	}

	private void closeTo(int position) {
		mOpened.delete(position);
		View front = getFrontView(position);
		if (front != null)
			animateFront(front, 0);
	}

	private void animateFront(View front, float translationX) {
		front.animate().translationX(translationX).setDuration(mAnimationTime);
	}

	private View getFrontView(int position) {
		if (position == INVALID_POSITION)
			return null;
		// Children are only the visible rows, so the position is shifted by the first visible one;
		// a row off screen gives null.
		View row = getChildAt(position - getFirstVisiblePosition());
		return row == null ? null : row.findViewById(R.id.front);
	}

	private boolean canOpen(int side) {
		if (side == OPEN_LEFT)
			return (mSwipeMode == SWIPE_MODE_BOTH || mSwipeMode == SWIPE_MODE_LEFT) && mSwipeActionLeft == SWIPE_ACTION_REVEAL;
		return (mSwipeMode == SWIPE_MODE_BOTH || mSwipeMode == SWIPE_MODE_RIGHT) && mSwipeActionRight == SWIPE_ACTION_REVEAL;
	}

	/**
	 * A closed row moves towards a side it may open to; an open row only back towards shut.
	 */
	private boolean canMove(float dx) {
		if (mDownOpenSide == 0)
			return canOpen(dx < 0 ? OPEN_LEFT : OPEN_RIGHT);
		// An open row moves only towards shut: a row open to the left (-1) needs dx > 0, and one
		// open to the right (1) needs dx < 0.
		return mDownOpenSide * dx < 0;
	}

	private float clampTranslation(float translationX) {
		// The span runs from the left-open translation to the right-open one, with an end at 0
		// where that side can't be reached; an open row may only move between its open position
		// and 0.
		float min = mDownOpenSide == OPEN_LEFT || (mDownOpenSide == 0 && canOpen(OPEN_LEFT)) ? getOpenTranslation(OPEN_LEFT) : 0;
		float max = mDownOpenSide == OPEN_RIGHT || (mDownOpenSide == 0 && canOpen(OPEN_RIGHT)) ? getOpenTranslation(OPEN_RIGHT) : 0;
		return Math.max(min, Math.min(max, translationX));
	}

	private float getOpenTranslation(int side) {
		// The row width inside the padding; with a 400 px row and offsetLeft 60, the left-open
		// translation is -340 and 60 px of the front stays in sight.
		int rowWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		if (side == OPEN_LEFT)
			return -(rowWidth - mOffsetLeft);
		if (side == OPEN_RIGHT)
			return rowWidth - mOffsetRight;
		return 0;
	}

	/**
	 * Whether x, in this list's coordinates, falls on the front view where it now shows.
	 */
	private boolean isOnFront(float x) {
		// Adds the left edges of every parent between the front view and this list, plus the
		// current slide, to get the front view's x in list coordinates.
		float left = mDownFront.getLeft() + mDownFront.getTranslationX();
		for (View view = (View) mDownFront.getParent(); view != this; view = (View) view.getParent())
			left += view.getLeft();
		return x >= left && x < left + mDownFront.getWidth();
	}
}
