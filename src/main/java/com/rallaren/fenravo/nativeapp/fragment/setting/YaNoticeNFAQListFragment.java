/*
 * Shows either a notice list or an FAQ list, chosen by the "key_type" argument. It loads the rows
 * over HTTP and opens a detail screen when a row is tapped. onActivityCreated reads the type, then
 * init builds the views, sets the title, attaches listeners and, if the network check passes,
 * shows loading and requests the list. onHttpDataComplete parses the reply into the adapter and
 * clears loading, while onHttpDataError clears loading and reports network or parse failures. A
 * scroll listener caches row heights in listHeight to estimate the scroll offset and toggle a
 * back-to-top button, which onClickView handles.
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
import com.rallaren.fenravo.nativeapp.adapter.YaNoticeNFAQAutoListAdapter;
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

public class YaNoticeNFAQListFragment extends CommonNMapFragment implements IHttpDataCallback{
	public static final String TAG = YaNoticeNFAQListFragment.class.getSimpleName();

	public static final int TYPE_NOTICE = 0;
	public static final int TYPE_FAQ = 1;
	/**
	 * Indexed by type, so TYPE_NOTICE picks the notice title and TYPE_FAQ the FAQ title.
	 */
	private static final int[] TYPE_TITLE = new int[]{R.string.setting_notice_comment, R.string.setting_faq_comment};
	
	private TextView tvTitle;
	private ListView list;
	private ImageButton btnBottomListTop;
	
	private YaNoticeNFAQAutoListAdapter listAdapter;
	
	/**
	 * Maps a row position to the last height measured for it on screen; rows that were never drawn
	 * add nothing to the scroll estimate.
	 */
	private SparseIntArray listHeight;
	
	private int type;
	private String _Type;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ya_notice_list, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Logger.d(TAG, "================== Start " + TAG + "==================");
		// type must be set before init runs, because the title lookup, the request kind and the
		// click handler all read it.
		type = getArguments().getInt("key_type");
		setTrackingScreenName(type == TYPE_NOTICE ? R.string.ga_ya_notice : R.string.ga_ya_faq);
		
		init();
	}
	
	@Override
	public void init(){
		listHeight = new SparseIntArray();
		// Any type other than TYPE_FAQ requests "notice".
		_Type = type == TYPE_FAQ ? "help" : "notice";
		
		initUI();
		initUIData();
		setUIListener();
		
		// 네트워크 상태를 확인 한다.
		if(DialogUtils.isNetworkConnected(mAct, this, true)){
			mAct.setLoading(true);
			HttpDataConnector.getYaNoticeFaqList(mAct, this, _Type);
		}
	}
	
	private void initUI(){
		tvTitle = (TextView) mView.findViewById(R.id.tv_title);
		list = (ListView) mView.findViewById(R.id.list_notice);
		listAdapter = new YaNoticeNFAQAutoListAdapter(mAct);
		list.setAdapter(listAdapter);
		btnBottomListTop = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top);
	}
	
	private void initUIData(){
		tvTitle.setText(getRes().getString(TYPE_TITLE[type]));
	}
	
	private void setUIListener(){
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> data = (HashMap<String, Object>) listAdapter.getItem(position);
				Bundle bundle = new Bundle();
				// Concatenating with "" turns a missing map entry into the text "null" instead of
				// passing a null string.
				bundle.putString("key_idx", "" + data.get("key_idx"));
				bundle.putString("key_title", getRes().getString(TYPE_TITLE[type]));
				bundle.putString("key_link", "" + data.get("key_link"));
				// 7003: notice/FAQ detail screen
				mAct.startFragment(FragmentFactory.getFragment(7003, bundle));
			}
		});
		
		// list의 스크롤 위치를 파악한다.
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Estimates the pixel offset by adding the cached heights of all rows above the
				// first visible one plus how far that row sits above the top. For example, rows 0
				// and 1 cached at 100 each, with visible row 2 at top -30, give 100 + 100 + 30 =
				// 230.
				int mScrollY = 0;
				View firstView = list.getChildAt(0);
				if(firstView != null){
					// Child views are indexed from the first visible row, so position i maps to
					// child i - firstVisibleItem.
					for(int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++){
						View v = list.getChildAt(i - firstVisibleItem);
						if(v != null)listHeight.put(i, v.getHeight());
					}
				}
				for(int i = 0; i < firstVisibleItem; i++){
					Integer height = listHeight.get(i);
					if(height != null)mScrollY += height;
				}
				if(firstView != null){
					mScrollY -= list.getChildAt(0).getTop();
				}
				// The back-to-top button is shown only when the list is scrolled away from its
				// very top.
				if(mScrollY > 0){
					btnBottomListTop.setVisibility(View.VISIBLE);
				}else{
					btnBottomListTop.setVisibility(View.GONE);
				}
			}
		});
	}
	
	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		mAct.setLoading(false);
		// Other error kinds only clear the loading indicator.
		if(err == Error.Error_network){
			failNetworkAccess();
		}else if(err == Error.Error_parsing){
			failNetworkData();
		}
	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		// When the fragment is being removed, the reply is ignored and loading is not cleared on
		// this path.
		if(isRemoveRunning())return;
		
		switch(req){
		case Req_Ya_Notice_Faq:
			HttpData httpData = HttpDataParser.parsingYaNoticeNFAQList(mAct, obj);
			if(httpData != null){
				ArrayList<HashMap<String, Object>> list = httpData.getMapedList("key_list");
				listAdapter.appendDatas(list, false);
			}
			break;
		default: break;
		}
		// Runs after the switch for any request that reached it, including unhandled ones.
		mAct.setLoading(false);
	}
	
	@Override
	public void onClickView(View v) {
		switch(v.getId()){
		case R.id.btn_bottom_list_top:
			// Jumps to row 0 with its top flush against the list's top edge.
			list.setSelectionFromTop(0, 0);
			break;
		default: break;
		}
	}
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}

}
