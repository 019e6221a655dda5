/*
 * Shows a scrollable list of theme photos for one motel, identified by the "key_idx" argument.
 * Once the activity exists, init builds the views and, if the network is up, requests the theme
 * list with the loading indicator on. onHttpDataComplete parses the reply into the adapter, and
 * onHttpDataError clears loading and reports the failure. The scroll listener pauses Glide image
 * loading during flings. It also estimates the scroll offset from cached row heights to show or
 * hide a back-to-top button, which onClickView handles.
 */
package com.rallaren.fenravo.nativeapp.fragment.motel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.ThemePhotoListAdapter;
import com.rallaren.fenravo.nativeapp.net.HttpData;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

import java.util.HashMap;

public class ThemePhotoListFragment extends CommonNMapFragment implements IHttpDataCallback {
	public static final String TAG = ThemePhotoListFragment.class.getSimpleName();

	private String motelIdx;
	private ListView list;
	private ImageButton btnBottomListTop;
	private TextView tvTitle;

	private ThemePhotoListAdapter listAdapter;
	/**
	 * Maps an adapter position to that row's last measured pixel height; only rows that have been
	 * on screen have entries.
	 */
	private HashMap<Integer, Integer> listHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_theme_photo_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG + "==================");
		setTrackingScreenName(R.string.ga_motel_theme);
		// Read before init, because init sends the request with this value.
		motelIdx = getArguments().getString("key_idx");
		init();
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void init() {
		// Created before setUIListener so the first scroll callback finds the map.
		listHeight = new HashMap<Integer, Integer>();

		initUI();
		initUIData();
		setUIListener();

		// Loading is switched on only when a request is actually sent; the HTTP callbacks switch
		// it off.
		if (DialogUtils.isNetworkConnected(mAct, this, true)) {
			mAct.setLoading(true);
			HttpDataConnector.getDetailThemeList(mAct, this, motelIdx);
		}
	}

	private void initUI() {
		tvTitle = (TextView) mView.findViewById(R.id.tv_title);

		list = (ListView) mView.findViewById(R.id.list_theme_photo);
		listAdapter = new ThemePhotoListAdapter(mAct);
		list.setAdapter(listAdapter);
		btnBottomListTop = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top);
	}

	private void initUIData() {
		tvTitle.setText(getRes().getString(R.string.detail_theme_list_title));
	}

	private void setUIListener() {
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Pause image loading while flinging
				switch (scrollState) {
					case SCROLL_STATE_IDLE:
					case SCROLL_STATE_TOUCH_SCROLL:
						Glide.with(getActivity()).resumeRequestsRecursive();
						break;
					case SCROLL_STATE_FLING:
						Glide.with(getActivity()).pauseRequestsRecursive();
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int i, mScrollY;

				// Cache the heights of visible rows to estimate the scroll offset
				View firstView = list.getChildAt(0);
				if (firstView != null) {
					View v = null;
					// Child indexes are relative to the first visible row, so with
					// firstVisibleItem 5 and three rows visible, children 0 to 2 are stored under
					// positions 5 to 7.
					for (i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
						v = list.getChildAt(i - firstVisibleItem);
						if (v != null) listHeight.put(i, v.getHeight());
					}
				}

				// Sums the heights of the rows above the first visible one; a row that was never
				// measured adds zero, so after a jump the estimate can come out low.
				mScrollY = 0;
				for (i = 0; i < firstVisibleItem; i++) {
					Integer height = listHeight.get(i);
					if (height != null) {
						mScrollY += height;
					}
				}

				if (firstView != null) {
					// getTop is zero or negative when the first row is partly scrolled off.
					// Example: rows 0 and 1 at 200 and 150 px, firstVisibleItem 2, top -40, gives
					// 390.
					mScrollY -= list.getChildAt(0).getTop();
				}

				if (mScrollY > 0) {
					btnBottomListTop.setVisibility(View.VISIBLE);
				} else {
					btnBottomListTop.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onHttpDataError(Request req, IHttpDataCallback.Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		mAct.setLoading(false);
		// Any other error type only clears loading, with no message.
		if (err == Error.Error_network) {
			failNetworkAccess();
		} else if (err == Error.Error_parsing) {
			failNetworkData();
		}
	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);

		// While isRemoveRunning is true, the reply is ignored and loading is not cleared here.
		if (!isRemoveRunning()) {
			switch (req) {
				case Req_Detail_Theme_List:
					HttpData httpData = HttpDataParser.parsingDetailThemeList(mAct, obj);
					if (httpData != null) {
						listAdapter.setDatas(httpData.getMapedList("key_list"));
					}
					break;

			}
			mAct.setLoading(false);
		}
	}

	@Override
	public void onClickView(View v) {
		switch (v.getId()) {
			case R.id.btn_bottom_list_top:
				// Jumps to position 0 with no offset; the onScroll that follows computes zero and
				// hides the button.
				list.setSelectionFromTop(0, 0);
				break;
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

}
