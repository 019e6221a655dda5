/*
 * Shows a paged list of reservations for one motel, plus a button that dials the motel's phone
 * number. onActivityCreated reads the idx and tel arguments, then init builds the views, wires the
 * listeners and requests page 1. Each successful response appends rows to the adapter and advances
 * page; the adapter's add-item callback requests the next page through the same shared counter. A
 * zero count from the server, or the write button, opens a write screen for result, and a 1000
 * result resets paging and reloads from page 1.
 */
package com.rallaren.fenravo.nativeapp.fragment.motel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.DetailReserveAutoListAdapter;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.listener.OnAddItemListener;
import com.rallaren.fenravo.nativeapp.net.HttpData;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.GoogleTrackerUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.system.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ReserveListFragment extends CommonNMapFragment implements IHttpDataCallback {
	public static final String TAG = ReserveListFragment.class.getSimpleName();
	
	private TextView tvTitle;
	private Button btnTitleOptionR;
	private ListView list;
	private ImageButton btnBottomListTop;
	
	private String motelIdx, motelTel;
	
	private DetailReserveAutoListAdapter listAdapter;
	/**
	 * Maps list position to that row's last measured height, filled in onScroll as rows become
	 * visible; positions never seen add nothing to the scroll estimate.
	 */
	private SparseIntArray listHeight;
	
	/**
	 * Next page to request, starting at 1; it advances only after a non-empty response has been
	 * appended.
	 */
	private int page;
	private final int limit = 20;
	private int totalCount;
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_reserve_list, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG,"================== Start " + TAG + "=================="); 
		
		Bundle bundle = getArguments();
		// The arguments bundle must be present, or this line throws a NullPointerException.
		this.motelIdx = bundle.getString("key_idx");
		this.motelTel = bundle.getString("key_tel");
		
		init();
	}
	
	@Override
	public void init() {
		listHeight = new SparseIntArray();
		
		initUI();
		initUIData();
		setUIListener();
		
		// Reset before the first request so that request asks for page 1 from an empty total.
		page = 1;
		totalCount = 0;
		if(DialogUtils.isNetworkConnected(mAct, this, true)) {
			// The loading state is cleared again in onHttpDataComplete or onHttpDataError.
			mAct.setLoading(true);
			HttpDataConnector.getDetailReserveList(mAct, this, motelIdx, LoginUtils.getMemberNo(), page+"", limit+"");
		}
	}
	
	private void initUI() {
		/*
		 * 모텔 예약 리스트 타이틀 
		 */
		tvTitle = (TextView) mView.findViewById(R.id.tv_title);
		btnTitleOptionR = (Button) mView.findViewById(R.id.btn_title_right_option);
		
		/*
		 * 모텔 예약 리스트
		 */
		list = (ListView) mView.findViewById(R.id.list_detail_reserve);
		listAdapter = new DetailReserveAutoListAdapter(mAct);
		list.setAdapter(listAdapter);
		
		/*
		 * 목록 TOP
		 */
		btnBottomListTop = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top);
	}
	
	private void initUIData() {
		tvTitle.setText(getRes().getString(R.string.detail_reserve_list_title));
		btnTitleOptionR.setText(getRes().getString(R.string.detail_reserve_list_tel));
	}
	
	private void setUIListener() {
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				View firstView = list.getChildAt(0);
				if(firstView != null) {
					// Child views are indexed from the first visible row, so position i maps to
					// child i - firstVisibleItem.
					for(int i=firstVisibleItem; i<firstVisibleItem+visibleItemCount; i++) {
						View v = list.getChildAt(i - firstVisibleItem);
						if(v != null) {
							listHeight.put(i, v.getHeight());
						}
					}
				}
				
				// Estimates the absolute scroll offset by adding the heights of all rows above the
				// first visible one and the part of that row scrolled off. For example, rows 0 and
				// 1 at 120 px each with row 2 at top -30 give 240 + 30 = 270.
				int mScrollY = 0;
				for(int i=0; i<firstVisibleItem; i++) {
					// A position with no recorded height yields 0.
					Integer height = listHeight.get(i);
					if(height != null) {
						mScrollY += height;
					}
				}
				if(firstView != null) {
					mScrollY -= list.getChildAt(0).getTop();
				}
				
				// The top button appears only once the list is scrolled away from its very top.
				if(mScrollY > 0 ){
					btnBottomListTop.setVisibility(View.VISIBLE);
				} else{
					btnBottomListTop.setVisibility(View.GONE);
				}
			}
		});
		
		listAdapter.setOnAddItemListener(new OnAddItemListener() {
			@Override
			public void startAddItem() {
				if(DialogUtils.isNetworkConnected(mAct, ReserveListFragment.this, true)) {
					// Unlike init, this shows no loading state; it sends the current page, so the
					// response appends the next block.
					HttpDataConnector.getDetailReserveList(mAct, ReserveListFragment.this, motelIdx, LoginUtils.getMemberNo(), page+"", limit+"");
				}
			}
		});
	}
	
	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		mAct.setLoading(false);
		
		// Other error kinds only clear the loading state.
		if(err == Error.Error_network) {
			failNetworkAccess();
		} else if(err == Error.Error_parsing) {
			failNetworkData();
		}
	}
	
	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		
		// When isRemoveRunning reports true, the method returns before parsing and leaves the
		// loading state set.
		if(this.isRemoveRunning()) return;
		
		switch(req){
			case Req_Detail_Reserve_List: {
				HttpData httpData = HttpDataParser.parsingDetailReserveList(mAct, obj);
				if(httpData != null) {
					String strTotal = httpData.getStringDataOfKey("key_count");
					// parseInt throws NumberFormatException if key_count is missing or not
					// numeric.
					totalCount = Integer.parseInt(strTotal);
					// With no reservations, the write screen opens under request code 6000 instead
					// of showing an empty list.
					if(totalCount < 1) {
						Bundle reserveBundle = new Bundle();
						reserveBundle.putString("key_idx", motelIdx);
						mAct.startFragmentForResult(FragmentFactory.getFragment(6014, reserveBundle), 6000);
					} else {
						ArrayList<HashMap<String, Object>> lists = httpData.getMapedList("key_list");
						// The flag tells the adapter whether more pages remain. With totalCount 45
						// and limit 20: page 1 gives 20 < 45, true; page 2 gives 40 < 45, true;
						// page 3 gives 60, false.
						listAdapter.appendDatas(lists, (((totalCount > (page*limit)) ? true : false)));
						if(page < 2) list.setSelectionFromTop(0, 0);
						
						page++;
					}
				}
				
				break;
			}
		}
		
		mAct.setLoading(false);
	}
	
	@Override
	public void onClickView(View v) {
		switch (v.getId()) {
			case R.id.btn_bottom_list_top:
				list.setSelectionFromTop(0, 0);
				break;
				
				/*
				 * 작성하기 버튼
				 */
			case R.id.btn_detail_reserve_list_write:
				Bundle reserveBundle = new Bundle();
				reserveBundle.putString("key_idx", motelIdx);
				// Uses the same request code 6000 as the empty-list case, so onFragmentForResult
				// reloads after either path.
				mAct.startFragmentForResult(FragmentFactory.getFragment(6014, reserveBundle), 6000);
				break;
				
			case R.id.btn_title_right_option:
				GoogleTrackerUtils.get(mAct)
					.sendEvent(GoogleTrackerUtils.CATEGORYS.CALL, "Android", DeviceInfo.getVersionName(mAct));
				
				mAct.sendTracking("call_submitted");
				
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself.
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + motelTel));
				mAct.startActivity(callIntent);
				break;
		}
	}
	
	@Override
	public void onFragmentForResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentForResult(requestCode, resultCode, data);
		
		// Only a 1000 result for request 6000 causes a reload. Paging and the adapter's rows are
		// reset first, so the page-1 response replaces the old entries.
		if(resultCode == 1000) {
			switch(requestCode) {
				case 6000:
					page = 1;
					totalCount = 0;
					listAdapter.clearDatasNotUIUpdate();
					
					if(DialogUtils.isNetworkConnected(mAct, this, true)) {
						mAct.setLoading(true);
						HttpDataConnector.getDetailReserveList(mAct, this, motelIdx, LoginUtils.getMemberNo(), page+"", limit+"");
					}
					break;
			}
		}
	}
}
