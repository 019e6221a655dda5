/*
 * Shows a paged list of motels near a chosen coordinate, loaded over HTTP, and slides the main tab
 * bar out of view as the list scrolls. Location buttons, the map and manual pickers, and activity
 * results all end in updateNewList, which stores the coordinate in loc, resets page and
 * totalCount, and starts the first request. onHttpDataComplete parses each page into the adapter,
 * advances page, and asks for the street address after the early pages. The adapter's add-item
 * callback then loads further pages from the same loc and page, and runningTask holds whichever
 * request is current.
 */
package com.rallaren.fenravo.nativeapp.fragment.around;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.MotelAutoListAdapter;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.fragment.MainFragment;
import com.rallaren.fenravo.nativeapp.listener.OnAddItemListener;
import com.rallaren.fenravo.nativeapp.model.Ads;
import com.rallaren.fenravo.nativeapp.model.Label;
import com.rallaren.fenravo.nativeapp.model.Motel;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.net.SenderTask;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LocationUtils;
import com.rallaren.fenravo.nativeapp.utils.PreferenceUtil;
import com.rallaren.fenravo.nativeapp.view.progressdialog.AnimationProgress;
import com.nhn.android.maps.NMapActivity;
import com.nhn.android.maps.nmapmodel.NMapError;
import com.nhn.android.maps.nmapmodel.NMapPlacemark;
import com.fenravo.common.db.PreferenceDB;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.system.DeviceInfo;
import com.fenravo.common.view.CommonToast;

import java.util.ArrayList;

public class AroundListFragment extends CommonNMapFragment implements IHttpDataCallback, View.OnClickListener {
	public static final String TAG = AroundListFragment.class.getSimpleName();
	/**
	 * Taken from the activity's current fragment in init and cast, so init must run while a
	 * MainFragment is current; its tab layout is moved by the scroll listener and its view pager
	 * decides whether progress is shown.
	 */
	private MainFragment mainFragment; /* 탭 관련때문에 생성함.*/
	private AnimationProgress progress;
	
	private Button btn_loc_current, btn_loc_manual;
	private ListView list;
	private MotelAutoListAdapter listAdapter;
	private ImageView ivNoLocation;
	private TextView tvCurrentLocation;
	private TextView tvTitle;
	private ImageButton btn_title_gomap;
	
	
	/**
	 * Set by the current-location button, passed once to getLocation in updateLocationManual, and
	 * reset there.
	 */
	private boolean isClickCurrent ;
	
	/**
	 * Total reported by the parser; compared with page * limit to tell the adapter whether more
	 * rows exist.
	 */
	private int totalCount;
	
	private ImageButton btn_bottom_list_top; // 	탭 간가리는 버튼
	private int mScrollY;
	/**
	 * Row heights by adapter position, filled in as rows become visible; a row never seen returns
	 * 0 from get, so it adds nothing to mScrollY.
	 */
	private SparseIntArray listHeight;
	private int mState=STATE_ONSCREEN;
	/**
	 * Reference scroll offset for the tab-hiding states: where the tab went offscreen, or the
	 * moving baseline while it returns.
	 */
	private int mMinRawY = 0;
	private int bottomHeight;// 하단 탭 높이
	private static final int STATE_ONSCREEN = 0;
	private static final int STATE_OFFSCREEN = 1;
	private static final int STATE_RETURNING = 2;
	/**
	 * Latitude and longitude of the current list, read again by every next-page request.
	 */
	private String[] loc;
	/**
	 * One-based number of the next page to request; reset to 1 by updateNewList and raised after
	 * each non-empty result.
	 */
	private int page=1;
	private final int limit =20;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.around_list_fragment, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG +"==================");
		setTrackingScreenName(R.string.ga_arround);
		init();
	}

	@Override
	public void init() {
		isClickCurrent = false;
		listHeight = new SparseIntArray();
		
		mainFragment = (MainFragment) mAct.getCurrentFragment();
		progress = new AnimationProgress(mAct);
		// Views must be found before setUIListener attaches listeners to them.
		initUI();
		initUIData();
		setUIListener();			
	}

	private void initUI() {
		btn_bottom_list_top = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top);
		btn_loc_current = (Button) mView.findViewById(R.id.btn_loc_current);
		btn_loc_manual = (Button) mView.findViewById(R.id.btn_loc_manual);
		
		btn_title_gomap = (ImageButton) mView.findViewById(R.id.btn_title_gomap);
		tvTitle= (TextView) mView.findViewById(R.id.tv_title);
		tvCurrentLocation = (TextView) mView.findViewById(R.id.tv_loc_current);
		ivNoLocation = (ImageView) mView.findViewById(R.id.iv_arround_list_no_loc);

		list = (ListView) mView.findViewById(R.id.list_arround);
		listAdapter = new MotelAutoListAdapter(mAct);
		list.setAdapter(listAdapter);
	}

	private void initUIData() {
		tvTitle.setText(getRes().getString(R.string.arround_title));
	}

	private void setUIListener() {
		
		btn_bottom_list_top.setOnClickListener(this);
		btn_loc_current.setOnClickListener(this);
		btn_loc_manual.setOnClickListener(this);
		btn_title_gomap.setOnClickListener(this);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {				
				// Rows can be non-Motel items, such as ads, so only Motel rows open fragment 6000
				// with their idx and name.
				Object objData = list.getItemAtPosition(position);
				if (objData == null) return;
				if (objData instanceof Motel) {
					Motel motel = (Motel) objData;
					Bundle bundle = new Bundle();
					bundle.putString("key_idx", motel.getIdx());
					bundle.putString("key_name", motel.getName());
					mAct.startFragment(FragmentFactory.getFragment(6000, bundle));
				}				
			}
		});
		listAdapter.setOnAddItemListener(new OnAddItemListener() {
			
			@Override
			public void startAddItem() {
				// Cancels any earlier request, then asks for the next page with the same loc; page
				// was already advanced by onHttpDataComplete.
				if (!DialogUtils.isNetworkConnected(mAct, AroundListFragment.this, true)) {return;}
				if(runningTask != null){
					runningTask.cancel(true);
				}
				runningTask =  HttpDataConnector.getArroundList(null, AroundListFragment.this, page+"", limit+"", loc[0], loc[1]);
				
			}
		});
		list.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
					// Re-read on every layout pass so bottomHeight follows the tab bar's measured
					// size.
					bottomHeight = mainFragment.getTabLayout().getMeasuredHeight();
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Offset is rebuilt each call from cached heights: with rows 0 and 1 at 100 px,
				// firstVisibleItem 2 and the top child at top -30, mScrollY = 100 + 100 + 30 =
				// 230.
				mScrollY = 0;
				View topChild = list.getChildAt(0);
				if (topChild != null) {
					for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
						final View child = list.getChildAt(i - firstVisibleItem);
						if (child != null) {
							listHeight.put(i, child.getHeight());
						}
					}
				}
				for (int i = 0; i < firstVisibleItem; i++) {
					Integer height = listHeight.get(i);
					if (height != null) {
						mScrollY += height;
					}
				}
				if (topChild != null) {
					mScrollY -= list.getChildAt(0).getTop();
				}
				// The jump-to-top button shows only once the list has left its very top.
				if(mScrollY > 0){
					btn_bottom_list_top.setVisibility(View.VISIBLE);
				}else{
					btn_bottom_list_top.setVisibility(View.GONE);
				}
				
				final int rawY = mScrollY;
				int translationY = 0;
				
				// ONSCREEN turns OFFSCREEN once offset passes bottomHeight; OFFSCREEN tracks the
				// largest offset and turns RETURNING when the user scrolls back. With bottomHeight
				// 100 and mMinRawY 500, scrolling to 450 gives (450 - 500) + 100 = 50, below
				// bottomHeight, so the tab comes back.
				switch (mState) {
				case STATE_OFFSCREEN:
					if (rawY >= mMinRawY) {
						mMinRawY = rawY;
					} else {
						mState = STATE_RETURNING;
					}
					translationY = rawY;
					break;

				case STATE_ONSCREEN:
					if (rawY > bottomHeight) {
						mState = STATE_OFFSCREEN;
						mMinRawY = rawY;
					}
					translationY = rawY;
					break;

				case STATE_RETURNING:
					translationY = (rawY - mMinRawY) + bottomHeight;
					// Scrolling back past a full tab height clamps to 0 and moves the baseline:
					// rawY 350, mMinRawY 500 gives -50, so translationY is 0 and mMinRawY becomes
					// 450.
					if (translationY < 0) {
						translationY = 0;
						mMinRawY = rawY + bottomHeight;
					}
					if (rawY == 0) {
						mState = STATE_ONSCREEN;
						translationY = 0;
					}
					// Scrolling down again in RETURNING past a full tab height, e.g. rawY 520 with
					// mMinRawY 500 giving 120, hides the tab again from the new offset.
					if (translationY > bottomHeight) {
						mState = STATE_OFFSCREEN;
						mMinRawY = rawY;
					} 
					break;
				}
				// View.animate() needs API 12, so on Honeycomb and older a zero-length
				// TranslateAnimation with fillAfter pins the views; on this path the tab moves by
				// the full translationY while the button stops at bottomHeight.
				if(android.os.Build.VERSION.SDK_INT <=  android.os.Build.VERSION_CODES.HONEYCOMB){
					TranslateAnimation anim = new TranslateAnimation(0, 0, translationY, translationY);
					anim.setFillAfter(true);
					anim.setDuration(0);
					mainFragment.getTabLayout().startAnimation(anim);
					if(translationY<bottomHeight){
						btn_bottom_list_top.startAnimation(anim);
					}else{
						anim = new TranslateAnimation(0, 0, bottomHeight, bottomHeight);
						anim.setFillAfter(true);
						anim.setDuration(0);
						btn_bottom_list_top.startAnimation(anim);						
					}
				}else{
					// On newer releases the result is binary: both views snap over 50 ms to 0 or
					// to bottomHeight.
					if(translationY < bottomHeight){
						btn_bottom_list_top.animate().translationY(0).setDuration(50);
						mainFragment.getTabLayout().animate().translationY(0).setDuration(50);
					}else{
						btn_bottom_list_top.animate().translationY(bottomHeight).setDuration(50);
						mainFragment.getTabLayout().animate().translationY(bottomHeight).setDuration(50);
					}
				}
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// States 0 and 1 are idle and touch scrolling; a fling pauses Glide image loads
				// until it settles.
				if (scrollState == 0 || scrollState == 1) {
					Glide.with(getActivity()).resumeRequestsRecursive();
				} else {
					Glide.with(getActivity()).pauseRequestsRecursive();
				}
			}
		});
	}
	
	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		progress.dismiss();
		switch (req) {
			case Req_Get_Address:
				tvCurrentLocation.setText("");
				break;
			default:
				if (err == Error.Error_network) {
					failNetworkAccess();
				} else if (err == Error.Error_parsing) {
					failNetworkData();
				}
				break;
		}
	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		// When isRemoveRunning() is true the result is dropped and only progress is dismissed.
		if (isRemoveRunning()) {
			progress.dismiss();
			return;
		}
		
		switch (req) {
			case Req_Motel_List:
				
				ArrayList<Ads> lists= new ArrayList<Ads>();
				
				
				// page < 2 tells the parser this is the first page; parsed rows go into lists and
				// the return value is the total count.
				totalCount = HttpDataParser.parsingMotelListWithAds(mAct, obj,page<2 , new Label("", true, false, true), new Label("", true, false, false), lists);
				if(totalCount>0){
					if(page<2){
						listAdapter.clearDatasNotUIUpdate();
					}
					// More rows remain while total exceeds rows requested so far: total 45 at page
					// 2 gives 45 > 40, true; at page 3, 45 > 60, false.
					listAdapter.appendDatas(lists,totalCount > (page *limit));
					if(page<2){
						list.setSelectionFromTop(0, 0);
					}
					page++;
					if(totalCount<1){
						ivNoLocation.setVisibility(View.VISIBLE);
					}else{
						ivNoLocation.setVisibility(View.GONE);
					}
				}else{
					// Only a first page that comes back empty clears the list; an empty later page
					// keeps the rows already shown.
					if(page<2){
						listAdapter.clearDatas();
					}
					ivNoLocation.setVisibility(View.VISIBLE);
				}
				//진입시 주소 정보 
				if(page<3){
					// After a non-empty first page page is already 2, and after an empty page it
					// stays put, so the address is fetched for page 1 results and for an empty
					// page 2, not for page 2 onward with data.
					HttpDataConnector.getAddress(mAct, this, loc[0], loc[1], mAct);
				}
				break;
				
			case Req_Get_Address:
				
				String address = HttpDataParser.parsingAddress(mAct, obj);
				// The parsed address is both saved under key_addr_save and shown.
				PreferenceDB.putString("key_addr_save", address);
				tvCurrentLocation.setText(address);
				break;
		}
		// Progress is dismissed after either request type.
		progress.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.btn_bottom_list_top:
				// Jumping to row 0 makes the scroll listener compute offset 0 and hide this
				// button.
				list.setSelectionFromTop(0	, 0);
				break;
			case R.id.btn_loc_current:
				isClickCurrent = true; 
				//지역 권한 체크 
				if(LocationUtils.getLocationApprove(mAct)){
					updateLocation(0);
				}else{
					// Accepting also stores location approval; both choices go on to
					// updateLocation(0).
					DialogUtils.showLocationApprove(mAct, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PreferenceUtil.putBool(mAct, "PREF_LOCATION_APPROVE", true);//지역 권한 추가!
							updateLocation(0);
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							updateLocation(0);
						}
					});
				}
				break;
			case R.id.btn_loc_manual:
				// Manual picker 3002 and map 3001 share request code 3000, handled in
				// onFragmentForResult.
				mAct.startFragmentForResult(FragmentFactory.getFragment(3002), 3000);
				break;
				
			case R.id.btn_title_gomap:
				mAct.startFragmentForResult(FragmentFactory.getFragment(3001), 3000);
				break;
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
	
	public void update(String lat,String lng){
		updateNewList(lat,lng);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any activity result re-reads the location and reloads the list.
		super.onActivityResult(requestCode, resultCode, data);
		//주변 정보  다시 갱신 해줘
		updateLocationManual(true,true);
	}

	//현재 위치 시작점 
	private void updateLocation(boolean useManualLocation){
		// false clears any manually chosen location first; both GPS branches then make the same
		// call.
		if (!useManualLocation)
			LocationUtils.clearManualLocation(mAct);
		if(!LocationUtils.getLocationApprove(mAct)){
			updateLocationManual(true, false);
		}else if(!DeviceInfo.isGpsEnabled(mAct)){
			updateLocationManual(true, true);
		}else{
			updateLocationManual(true, true);
		}
	}
	/**
	 * The int value is not read; without approval the location is read with the GPS flag false,
	 * and with GPS off the reload waits until the settings dialog is answered.
	 */
	private void updateLocation(int useManualLocation){
		if(!LocationUtils.getLocationApprove(mAct)){
			updateLocationManual(true, false);
		}else if(!DeviceInfo.isGpsEnabled(mAct)){
			DialogUtils.setLocationSetting(mAct,new DialogInterface.OnClickListener() {
				/* GPS 설정 페이지에서 돌아왔을때 */
				@Override
				public void onClick(DialogInterface dialog, int which) {
					updateLocationManual(true, true);
				}
			});
		}else{
			updateLocationManual(true, true);
		}
	}
	private void updateLocationManual(boolean useManualLocation, boolean useGpsLocation) {
		// A one-element result means no location and shows a toast; two non-empty values reload
		// the list and tell MainFragment updateLocationAll(2); anything else empties the list and
		// shows the no-location image.
		String[]tmp = LocationUtils.getInstance(mAct).getLocation(mAct, false, isClickCurrent);
		isClickCurrent = false;
		if (tmp != null && tmp.length == 1) {
			CommonToast.show(mAct, R.string.dialog_location_not);
		} else if(tmp != null && !TextUtils.isEmpty(tmp[0]) && !TextUtils.isEmpty(tmp[1])) {
			updateNewList(tmp[0], tmp[1]);
			((MainFragment)mAct.getCurrentFragment()).updateLocationAll(2);
		} else {
			ivNoLocation.setVisibility(View.VISIBLE);
			listAdapter.clearDatas();
			tvCurrentLocation.setText("");
		}
	}
	
	@Override
	public void onFragmentForResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentForResult(requestCode, resultCode, data);
		// Only resultCode 1000 from the 3000 pickers reloads; a null location leaves the list as
		// it was.
		if (resultCode == 1000) {
			switch (requestCode) {
				case 3000: {
					String[] tmp = LocationUtils.getInstance(mAct).getLocation(mAct, 1);
					if(tmp != null){
						updateNewList(tmp[0], tmp[1]);
						((MainFragment)mAct.getCurrentFragment()).updateLocationAll(2);
					}					
				}break;
			}
		}
	}
	private void updateNewList(String lat,String lng){
		
		// Paging state is reset first so the coming result is treated as page 1, clearing old
		// rows.
		loc = new String[]{lat, lng};
		page=1;
		totalCount = 0;
		// The coordinate is stored as the manual location preferences.
		PreferenceUtil.putString(mAct.getApplicationContext(), "PREF_LOCATION_MANUAL_LAT", lat);
		PreferenceUtil.putString(mAct.getApplicationContext(), "PREF_LOCATION_MANUAL_LNG", lng);
		// The old request is cancelled even when the network check below returns early.
		if(runningTask != null){
			runningTask.cancel(true);
		}
		if(!DialogUtils.isNetworkConnected(mAct, this, true)) {return;}
		// Progress is shown only while the view pager is on page index 2.
		if (mainFragment.getViewPager().getCurrentItem() == 2) progress.show();
		runningTask =  HttpDataConnector.getArroundList(getActivity(), this, page+"", limit+"", loc[0], loc[1]);
		
	}
	/**
	 * Shared by updateNewList and startAddItem so each cancels the other's request before starting
	 * its own.
	 */
	private SenderTask runningTask = null;
	
	private NMapActivity.OnDataProviderListener onDataProviderListener = new NMapActivity.OnDataProviderListener() {
		@Override
		public void onReverseGeocoderResponse(NMapPlacemark placeMark, NMapError errInfo) {
			// The reverse geocoder's placemark is shown only when it carries a dongName.
			if(placeMark != null && placeMark.dongName != null) {
				tvCurrentLocation.setText(placeMark.toString());
			}
		}
	};
}
