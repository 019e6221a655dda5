/*
 * Throttles image loading by the scroll state of the list it is attached to, through Glide
 * requests tied to the given context.
 */
package com.rallaren.fenravo.nativeapp.view;

import android.content.Context;
import android.widget.AbsListView;

import com.bumptech.glide.Glide;

/**
 * Pauses Glide's image loads while a list flings and resumes them when it is idle or follows the
 * finger, the same rule as the lists that write this listener inline.
 */
public class ScrollListener implements AbsListView.OnScrollListener {
	private final Context mContext;

	public ScrollListener(Context context) {
		mContext = context;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			// The recursive resume and pause also reach requests that belong to child fragments of
			// that context.
			Glide.with(mContext).resumeRequestsRecursive();
		} else {
			Glide.with(mContext).pauseRequestsRecursive();
		}
	}

	/**
	 * Only state changes matter; the scroll positions reported while a list moves are ignored.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
}
