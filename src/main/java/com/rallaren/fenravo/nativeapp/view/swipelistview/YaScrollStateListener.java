/*
 * Declares the same two callbacks as AbsListView.OnScrollListener, so an implementation gets every
 * scroll event that SwipeListView passes on.
 */
package com.rallaren.fenravo.nativeapp.view.swipelistview;

import android.widget.AbsListView;

/**
 * Receives the scroll events of a SwipeListView, which keeps the list's own OnScrollListener for
 * itself.
 */
public interface YaScrollStateListener {

	public void onScrollStateChanged(AbsListView view, int scrollState);

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
