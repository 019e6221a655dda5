/*
 * Shows the list of winner entries fetched from the server and opens a detail screen for a tapped
 * row. init builds the views, sets the title and listeners, then, only if the network is up, turns
 * on loading and requests the notice/FAQ list with the "winner" argument. The response arrives in
 * onHttpDataComplete, which parses it and appends the rows to the adapter. A scroll listener
 * caches each visible row's height in listHeight and uses those heights to estimate how far the
 * list is scrolled, showing the back-to-top button only when that offset is above zero.
 */
package com.rallaren.fenravo.nativeapp.fragment.setting;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.YaFreeWinnerAutoListAdapter;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.net.HttpData;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class YaFreeWinnerListFragment extends CommonNMapFragment implements IHttpDataCallback {
	public static final String TAG = YaFreeWinnerListFragment.class.getSimpleName();
	
	private TextView 		tvTitle;
	
	private ListView 					list;
	private YaFreeWinnerAutoListAdapter 	listAdapter;
	private ImageButton btnBottomListTop;
	
	/**
	 * Row heights keyed by adapter position, filled in as rows become visible; recreated empty on
	 * each init, before the scroll listener that reads and writes it is attached.
	 */
	private SparseIntArray listHeight;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ya_notice_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG + "==================");
		
		setTrackingScreenName(R.string.ga_free_notice);
		
		init();
	}
	
	@Override
	public void init() {
		listHeight = new SparseIntArray();
		
		initUI();
		initUIData();
		setUIListener();
		
		// The request is only sent when connected; the loading indicator turned on here is cleared
		// in both HTTP callbacks.
		if (DialogUtils.isNetworkConnected(mAct, this, true)) {
			mAct.setLoading(true);
			
			HttpDataConnector.getYaNoticeFaqList(mAct, this, "winner");
		}
	}
	
	private void initUI() {
		tvTitle						= (TextView)	mView.findViewById(R.id.tv_title);
		list 						= (ListView)	mView.findViewById(R.id.list_notice);
		
		listAdapter = new YaFreeWinnerAutoListAdapter(mAct);
		list.setAdapter(listAdapter);
		
		btnBottomListTop			= (ImageButton)	mView.findViewById(R.id.btn_bottom_list_top);
	}
	
	private void initUIData() {
		tvTitle.setText(R.string.free_winner_list_title);
	}
	
	private void setUIListener() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each item is a map; idx and link are joined with "" so a missing key becomes the
				// text "null" instead of a null extra.
				HashMap<String, Object> data = (HashMap<String, Object>) listAdapter.getItem(position);
				
				Bundle bundle = new Bundle();
				bundle.putString("key_idx", "" + data.get("key_idx"));
				// The winner list title is passed as the detail title, and the detail fragment
				// compares against it to pick its tracking screen name.
				bundle.putString("key_title", getRes().getString(R.string.free_winner_list_title));
				bundle.putString("key_link", "" + data.get("key_link"));
				
				mAct.startFragment(FragmentFactory.getFragment(7003, bundle));
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Estimate the scroll offset from the cached heights of rows above the first visible one
				int mScrollY = 0;
				// c is null when no rows are laid out, for example on an empty list; then no
				// heights are cached and no top offset is applied.
				View c = list.getChildAt(0);
				
				if (c != null) {
					// ListView children hold only the visible rows, so child index is position
					// minus firstVisibleItem.
					for (int i=firstVisibleItem; i<(firstVisibleItem + visibleItemCount); i++) {
						View v = list.getChildAt(i - firstVisibleItem);
						if (v != null) {
							listHeight.put(i, v.getHeight());
						}
					}
				}
				
				// Example: rows 0 to 2 cached at 100, 120 and 80 px, first visible row 3 with top
				// -30 gives 300 + 30 = 330, so the button shows. Rows never laid out add 0, since
				// SparseIntArray.get returns 0 for absent keys.
				for (int i=0; i<firstVisibleItem; i++) {
					Integer height = listHeight.get(i);
					if (height != null) {
						mScrollY += height;
					}
				}
				
				if (c != null) {
					// The first row's top is zero or negative once it slides up, so subtracting it
					// adds the hidden part.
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
	public void onHttpDataError(Request req, Error err, String msgID) {
		Logger.d(TAG, "onHttpDataError : " + msgID);
		
		mAct.setLoading(false);
		
		// Other error kinds only clear the loading indicator.
		if (err == Error.Error_network) {
			failNetworkAccess();
		} else if (err == Error.Error_parsing) {
			failNetworkData();
		}
	}

	@Override
	public void onHttpDataComplete(Request req, Object results) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		
		// While the fragment is being removed, loading is cleared and the adapter is left
		// untouched.
		if (isRemoveRunning()) {
			mAct.setLoading(false);
			return;
		}
		
		switch (req) {
		case Req_Ya_Notice_Faq:
			HttpData httpData = HttpDataParser.parsingYaNoticeNFAQList(mAct, results);
			if (httpData != null) {
				ArrayList<HashMap<String, Object>> list = httpData.getMapedList("key_list");
				listAdapter.appendDatas(list, false);
			}
			break;
		
		default :
			break;
		}
		
		// Reached for every request type, so loading is never left on after a completed response.
		mAct.setLoading(false);
	}
	
	@Override
	public void onClickView(View v) {
		switch (v.getId()) {
		case R.id.btn_bottom_list_top:
			// Jumps to row 0 with zero pixels from the top.
			list.setSelectionFromTop(0, 0);
			break;
		}
	}
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
