package com.rallaren.fenravo.nativeapp.view.swipelistview;

/**
 * Callbacks of a SwipeListView; each does nothing until overridden.
 */
public class BaseSwipeListViewListener {

	/**
	 * The back view of the row at position, revealed by a swipe, was tapped.
	 */
	public void onClickBackView(int position) {}

	/**
	 * The rows at these positions were dismissed from the list.
	 */
	public void onDismiss(int[] reverseSortedPositions) {}
}
