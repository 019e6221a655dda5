/*
 * Shows a paged list of motels matching detailed search criteria taken from the fragment
 * arguments, in one of three sort orders. init reads the current location and requests the first
 * page. The sort radio group and the adapter's load-more callback send further requests that share
 * page, sort, loc and runningTask. onHttpDataComplete parses each response, appends rows, advances
 * page, and switches between the list and the no-result view. A scroll listener estimates the
 * scroll offset from cached row heights to show or hide the back-to-top button, and pauses image
 * loading while the list flings.
 */
package com.rallaren.fenravo.nativeapp.fragment.search;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.MotelAutoListAdapter;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.listener.OnAddItemListener;
import com.rallaren.fenravo.nativeapp.model.Ads;
import com.rallaren.fenravo.nativeapp.model.Label;
import com.rallaren.fenravo.nativeapp.model.Motel;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.net.SenderTask;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.GoogleTrackerUtils;
import com.rallaren.fenravo.nativeapp.utils.LocationUtils;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

import java.util.ArrayList;

public class SearchDetailResultListFragment extends CommonNMapFragment implements IHttpDataCallback {

	public static final String TAG = SearchDetailResultListFragment.class.getSimpleName();
	
	private TextView tvTitle, tvTitleCount;
	
	private RadioGroup rgSort;
	
	private ImageButton btnBottomListTop;
	
	/**
	 * 리스트 및 항목별 높이 정보 관련 멤버 변수
	 * - onScroll 시 가시 영역안에 있는 항목들의 높이를 이곳에 저장함
	 */
	private ListView list;
	private MotelAutoListAdapter listAdapter;
	/**
	 * Maps a list position to the last measured height of its row. Only positions that have been
	 * on screen are stored, so rows never laid out add nothing to the scroll estimate.
	 */
	private SparseIntArray listHeight;
	
	private View viewNoResult;
	
	// 페이징, 총개수, 정렬순서, 위치 정보
	private int page = 1, totalCount;
	/**
	 * Page size sent with every request. Together with page and totalCount it decides whether more
	 * rows remain; for example, totalCount 45 after page 2 gives 45 > 40, so loading more stays
	 * enabled.
	 */
	private final int limit = 20;
	/**
	 * Holds 1, 2 or 3 from the radio buttons and is sent as a string. sort - 1 also indexes the
	 * tracker's sort labels.
	 */
	private int sort;
	/**
	 * Elements 0 and 1 are sent as the two location parameters. They are read once in init and
	 * reused by every later request.
	 */
	private String[] loc;
	
	// 변경되지 않는 입력한 검색 정보
	private String keyword, localCode, themeCode, stayType, minPrice, maxPrice, balloon;
	
	// 런닝테스크
	private SenderTask runningTask;
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_detail_result_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG + "==================");
		setTrackingScreenName(R.string.ga_search_detail_result);
		
		// getArguments must be non-null here, and the criteria must be read before init because
		// init sends them in the first request.
		Bundle bundle = getArguments();
		localCode = bundle.getString("key_local");
		themeCode = bundle.getString("key_theme");
		stayType = bundle.getString("key_type");
		minPrice = bundle.getString("key_min_price");
		maxPrice = bundle.getString("key_max_price");
		keyword = bundle.getString("key_keyword");
		balloon = bundle.getString("key_balloon");
		
		init();
	}

	@Override
	public void init() {
		// Resets paging and the default sort so that a repeated init starts again from page 1.
		listHeight = new SparseIntArray();
		
		page = 1;
		totalCount = 0;
		sort = 1;
		
		initUI();
		initUIData();
		setUIListener();
		
		// 런닝 태스크 운영
		if(runningTask != null) runningTask.cancel(true);
		
		// 위치 정보 지정 및 리스트 데이터 호출
		loc = LocationUtils.getInstance(mAct).getLocation(mAct, 0);
		// The request is sent only when the network check passes; otherwise the loading indicator
		// is not turned on.
		if(DialogUtils.isNetworkConnected(mAct, this, true)) {
			mAct.setLoading(true);
			runningTask = HttpDataConnector.getSearchDetailResult(
					mAct, this, 
					page + "", limit + "", loc[0], loc[1], keyword, localCode, themeCode, minPrice, maxPrice, stayType, balloon, "" + sort);
		}
	}
	
	private void initUI() {
		tvTitle = (TextView) mView.findViewById(R.id.tv_title);
		tvTitleCount = (TextView) mView.findViewById(R.id.tv_title_count);
		
		rgSort = (RadioGroup) mView.findViewById(R.id.rg_search_detail_result_sort);
		
		// 리스트 설정
		list = (ListView) mView.findViewById(R.id.list_search_detail_result);
		listAdapter = new MotelAutoListAdapter(mAct);
		list.setAdapter(listAdapter);
		
		btnBottomListTop = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top);
		
		viewNoResult = mView.findViewById(R.id.view_search_no_result);
	}

	private void initUIData() {
		tvTitle.setText(getRes().getString(R.string.search_detail_result_default_title));
	}
	
	private void setUIListener() {
		rgSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 선택된 정렬 순서 지정
				switch(checkedId) {
				case R.id.rb_search_detail_result_sort_01:
					sort = 1;
					break;
				case R.id.rb_search_detail_result_sort_02:
					sort = 2;
					break;
				case R.id.rb_search_detail_result_sort_03:
					sort = 3;
					break;
				
				default:
					sort = 1;
					break;
				}
				// sort is always 1 to 3 at this point, so the label index stays within 0 to 2.
				GoogleTrackerUtils.get(mAct).sendEvent(GoogleTrackerUtils.CATEGORYS.NAVIGATION, GoogleTrackerUtils.ACTIONS.SORT, GoogleTrackerUtils.sortLabels[sort -1]);
				
				// 페이징 및 리스트 초기화 후 재요청
				page = 1; totalCount = 0;
				// Old rows are dropped before the request is repeated, so the new first page is
				// not appended after them.
				listAdapter.clearDatasNotUIUpdate();
				
				// 런닝 태스크 운영
				if(runningTask != null) runningTask.cancel(true);
				if(DialogUtils.isNetworkConnected(mAct, SearchDetailResultListFragment.this, true)) {
					mAct.setLoading(true);
					runningTask = HttpDataConnector.getSearchDetailResult(
							mAct, SearchDetailResultListFragment.this, 
							page + "", limit + "", loc[0], loc[1], keyword, localCode, themeCode, minPrice, maxPrice, stayType, balloon, "" +sort);
				}
			}
		});
		
		// 하단 어댑터 다음 페이지 요청 설정
		listAdapter.setOnAddItemListener(new OnAddItemListener() {
			
			@Override
			public void startAddItem() {
				// 런닝 태스크 운영
				if(DialogUtils.isNetworkConnected(mAct, SearchDetailResultListFragment.this, true)) {
					// The previous request is cancelled first. page has already been advanced by
					// the last successful response, so this asks for the following page.
					if(runningTask != null) runningTask.cancel(true);
					runningTask = HttpDataConnector.getSearchDetailResult(
							mAct, SearchDetailResultListFragment.this, 
							page + "", limit + "", loc[0], loc[1], keyword, localCode, themeCode, minPrice, maxPrice, stayType, balloon, "" + sort);
				}
			}
		});
		
		// 리스트 선택 이벤트
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Object objData = list.getItemAtPosition(position);
				// Rows that are not Motel instances are ignored when clicked.
				if(objData != null && objData instanceof Motel) {
					Motel motel = (Motel)objData;
					
					Bundle bundle = new Bundle();
					bundle.putString("key_idx", motel.getIdx());
					bundle.putString("key_name", motel.getName());
					// key_path is added only for recommended entries; others open the detail
					// screen without it.
					if(motel.isRecommand()) bundle.putString("key_path", "KEYWORD");
					mAct.startFragment(FragmentFactory.getFragment(6000, bundle));
				}
			}
		});
		
		// 리스트 스크롤 시 최상단 이동버튼 노출 여부
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Records the height of each visible row under its absolute position, so rows that
				// later scroll out of view still count toward the offset.
				View firstView = list.getChildAt(0);
				
				if(firstView != null) {
					for(int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
						View v = list.getChildAt(i - firstVisibleItem);
						if(v != null) listHeight.put(i, v.getHeight());
					}
				}
				
				int mScrollY = 0;
				// Adds the cached heights of all rows above the first visible one. SparseIntArray
				// returns 0 for a position it has not stored.
				for(int i = 0; i < firstVisibleItem; i++){
					Integer height = listHeight.get(i);
					if(height != null) mScrollY += height.intValue();
				}
				
				// The first child's top is zero or negative when it is partly scrolled off, so
				// subtracting it adds the hidden part. Example: rows 0 and 1 are 100 and 120 high,
				// firstVisibleItem is 2 and the top is -30, which gives 250, so the button is
				// shown.
				if(firstView != null) mScrollY -= list.getChildAt(0).getTop();
				if(mScrollY > 0) btnBottomListTop.setVisibility(View.VISIBLE);
				else btnBottomListTop.setVisibility(View.GONE);
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Images load while the list is idle or being dragged, and are paused during a
				// fling.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					Glide.with(getActivity()).resumeRequestsRecursive();
				}
				else Glide.with(getActivity()).pauseRequestsRecursive();
			}
		});
	}
	
	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		mAct.setLoading(false);

		// Error kinds other than network and parsing only clear the loading indicator.
		if (err == Error.Error_network) failNetworkAccess();
		else if (err == Error.Error_parsing) failNetworkData();
	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		
		// 서버 데이터 파싱 처리
		if(!isRemoveRunning()) {
			ArrayList<Ads> lists;
			switch (req) {
			case Req_Motel_List:
				lists = new ArrayList<Ads>();
				// page < 2 marks the first page. The parser fills lists and returns the total
				// result count.
				totalCount = HttpDataParser.parsingMotelListWithAds(
						mAct, obj, page < 2, 
						new Label("", false, true, true), new Label("", false, true, false), 
						lists);
				if(totalCount > 0) {
					// The second argument is true while rows remain beyond page * limit; for
					// example, 45 results after page 3 give 45 > 60, which is false, so no further
					// page is requested.
					listAdapter.appendDatas(lists, totalCount > page * limit);
					// Only the first page scrolls the list back to the top.
					if(page <= 1) list.setSelectionFromTop(0, 0);
					viewNoResult.setVisibility(View.GONE);
					// page advances only after rows arrive, so a failed or empty response leaves
					// it unchanged for the next request.
					page++;
					
					String temp = "(" + totalCount + ")";
					tvTitleCount.setText(temp);
				} else {
					// A zero count shows the no-result view and clears the count in the title.
					mAct.sendTracking(R.string.ga_search_detail_result_empty);
					viewNoResult.setVisibility(View.VISIBLE);
					tvTitleCount.setText("");
				}
				
				break;

			default:
				break;
			}
			
			mAct.setLoading(false);
		}
	}
	
	@Override
	public void onClickView(View v) {
		switch(v.getId()) {
		case R.id.btn_bottom_list_top:
			// Scrolls back to the first row.
			list.setSelectionFromTop(0, 0);
			break;
		}
	}
}
