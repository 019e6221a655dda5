/*
 * Holds one fixed set of swipe options behind a lazily created, synchronized singleton. Every
 * field is final and set when the instance is created, and nothing in the class changes them.
 */
package com.rallaren.fenravo.nativeapp.view.swipelistview;

/**
 * The swipe settings the app's SwipeListViews are set up with: a swipe either way, or a long
 * press, slides the front of a row fully aside to show its back view.
 */
public class SettingsManager {
	private static SettingsManager sInstance;

	/**
	 * Both directions reveal, which matches SwipeListView's own defaults for mode and actions.
	 */
	private final int mSwipeMode = SwipeListView.SWIPE_MODE_BOTH;
	private final int mSwipeActionLeft = SwipeListView.SWIPE_ACTION_REVEAL;
	private final int mSwipeActionRight = SwipeListView.SWIPE_ACTION_REVEAL;
	// dp of the front view left in sight when a row is open
	private final float mSwipeOffsetLeft = 0;
	private final float mSwipeOffsetRight = 0;
	/**
	 * SwipeListView.setAnimationTime uses its value as an animator duration, which is in
	 * milliseconds.
	 */
	private final long mSwipeAnimationTime = 200;
	private final boolean mSwipeOpenOnLongPress = true;

	private SettingsManager() {}

	/**
	 * The method is synchronized, so two threads calling it for the first time at once still share
	 * one instance.
	 */
	public static synchronized SettingsManager getInstance() {
		if (sInstance == null)
			sInstance = new SettingsManager();
		return sInstance;
	}

	public int getSwipeMode() {
		return mSwipeMode;
	}

	public int getSwipeActionLeft() {
		return mSwipeActionLeft;
	}

	public int getSwipeActionRight() {
		return mSwipeActionRight;
	}

	public float getSwipeOffsetLeft() {
		return mSwipeOffsetLeft;
	}

	public float getSwipeOffsetRight() {
		return mSwipeOffsetRight;
	}

	public long getSwipeAnimationTime() {
		return mSwipeAnimationTime;
	}

	public boolean isSwipeOpenOnLongPress() {
		return mSwipeOpenOnLongPress;
	}
}
