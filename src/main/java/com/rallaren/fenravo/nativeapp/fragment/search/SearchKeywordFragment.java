/*
 * Runs a keyword search screen that switches between a list of recent keywords and a paged list of
 * results fetched from the server. Recent keywords are kept as one comma-joined preference string,
 * parsed in loadRecentlyData and rewritten by saveRecentlyData after each change. search() updates
 * that list and switches to the result view, then starts a page-1 request either directly or
 * through the sort listener. Responses arrive in onHttpDataComplete, which appends rows and
 * advances page. The adapter's add-item callback then asks for the next page with the same
 * keyword, location and sort.
 */
package com.rallaren.fenravo.nativeapp.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.MotelAutoListAdapter;
import com.rallaren.fenravo.nativeapp.adapter.SearchKeywordListAdapter;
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
import com.rallaren.fenravo.nativeapp.utils.PreferenceUtil;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class SearchKeywordFragment extends CommonNMapFragment implements IHttpDataCallback {
	
	/**
	 * Used as the log tag and returned by getFragmentTag.
	 */
	public static final String TAG = SearchKeywordFragment.class.getSimpleName();
	
	private View viewWord; 
	private View viewResult;
	private View viewNoResult;
	private EditText etSearch;
	private ListView wordList;
	private ListView resultList;
	
	/**
	 * Mirrors the stored preference value and is rebuilt on every save.
	 */
	private String recentlyString;
	private ArrayList<String> recentlyList;
	private SearchKeywordListAdapter wordListAdapter;
	private MotelAutoListAdapter resultListAdapter;
	
	private RadioGroup rgSort;
	private RadioButton rbSort1;
	private ImageButton btnBottomListTop;

	/**
	 * Passed to startFragmentForResult for the detail screen, and compared in onFragmentForResult
	 * on return.
	 */
	public int DETAIL_REQUEST_CODE = 1002;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_keyword, null);
		return view;
	}
	
	@Override
	public void onPause() {
		// 키보드 내리기 
		if(etSearch != null ){
			// etSearch is only set once init has run, hence the null check before hiding the
			// keyboard.
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0); 
		}
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG,"================== Start " + TAG + "==================");
		init();
	}

	@Override
	public void init() {
		
		// initUI must run first: the listeners attach to views it finds, and loadRecentlyData uses
		// its adapter and etSearch.
		initUI();
		setUIListener();
		
		page = 1;
		totalCount = 0;
		sort = 1;
		// The location is read once here; every request sends loc[0] and loc[1] from this array.
		loc = LocationUtils.getInstance(mAct).getLocation(mAct, 0);
		
		loadRecentlyData();
		
	}
	
	private static final String DELIMITER = ",";
	private void loadRecentlyData() {
		recentlyList = new ArrayList<String>();
		recentlyString = PreferenceUtil.getString(mAct.getApplicationContext(), "PREF_SEARCH_RECENTLY", "");
		
		// StringTokenizer skips empty tokens, so a stored "" gives an empty list and "a,,b" gives
		// [a, b].
		StringTokenizer st = new StringTokenizer(recentlyString, DELIMITER);
		while(st.hasMoreTokens()){
			recentlyList.add(st.nextToken());
		}
		
		wordListAdapter.setDatas(recentlyList);
		
		
		// Focuses the field and forces the soft keyboard up so typing can start at once.
		etSearch.requestFocus();
		InputMethodManager imm = (InputMethodManager)mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
	}
	
	private void saveRecentlyData() {
		// Joins the list back with commas, e.g. [a, b, c] becomes "a,b,c"; an empty list stores
		// "".
		String newStr = "";
		if(recentlyList.size() > 0)
			newStr = recentlyList.get(0);
		for(int i=1;i<recentlyList.size();i++){
			newStr = newStr + DELIMITER + recentlyList.get(i);
		}
		
		recentlyString = newStr;
		PreferenceUtil.putString(mAct.getApplicationContext(), "PREF_SEARCH_RECENTLY", recentlyString);
	}
	
	private void initUI() {
		etSearch = (EditText)mView.findViewById(R.id.et_search_simple);
		viewWord = mView.findViewById(R.id.view_search_simple_word);
		viewResult = mView.findViewById(R.id.view_search_simple_result);
		viewNoResult = mView.findViewById(R.id.view_search_no_result);
		wordList = (ListView)mView.findViewById(R.id.list_search_simple_word);
		wordListAdapter = new SearchKeywordListAdapter(mAct);
		wordList.setAdapter(wordListAdapter);
		
		resultList = (ListView)mView.findViewById(R.id.list_search_simple_result);
		resultListAdapter = new MotelAutoListAdapter(mAct);
		resultList.setAdapter(resultListAdapter);
		
		viewWord.setVisibility(View.VISIBLE);
		viewResult.setVisibility(View.GONE);

		rgSort = (RadioGroup)mView.findViewById(R.id.rg_search_detail_result_sort);
		rbSort1 = (RadioButton)mView.findViewById(R.id.rb_search_detail_result_sort_01);
		btnBottomListTop = (ImageButton)mView.findViewById(R.id.btn_bottom_list_top);
		
	}

	private void setUIListener(){
		
		wordListAdapter.setOnItemClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row view carries its position as an Integer tag under list_item_data; a
				// click without that tag is ignored.
				Object tag = v.getTag(R.string.list_item_data);
				if(tag == null) return;
				
				int position = (Integer)tag;
				String data = (String)wordList.getItemAtPosition(position);
				if(data != null){
					// 라스트 검색어
					etSearch.setText(data);
					search(data);
				}
			}
		});
		
		wordListAdapter.setOnXClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tag = v.getTag(R.string.list_item_data);
				if(tag == null) return;
				
				int position = (Integer)tag;
				// 삭제
				recentlyList.remove(position);
				saveRecentlyData();
				wordListAdapter.setDatas(recentlyList);
				
			}
		});
		
		resultList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object objData = resultList.getItemAtPosition(position);
				// Rows that are not Motel instances are ignored; key_path is added only for
				// recommended entries.
				if (objData != null && objData instanceof Motel) {
					Motel motel = (Motel) objData;

					Bundle bundle = new Bundle();
					bundle.putString("key_idx", motel.getIdx());
					bundle.putString("key_name", motel.getName());
					if (motel.isRecommand()) {
						bundle.putString("key_path", "KEYWORD");
					}
					mAct.startFragmentForResult(FragmentFactory.getFragment(6000, bundle),DETAIL_REQUEST_CODE);
				}
			}
		});
		
		resultListAdapter.setOnAddItemListener(new OnAddItemListener() {
			@Override
			public void startAddItem() {
				// Requests the next page using the page value that onHttpDataComplete advanced
				// after the previous response; unlike getNewServerDatas it does not turn on the
				// loading indicator.
				if (DialogUtils.isNetworkConnected(mAct, SearchKeywordFragment.this, true)) {
					if (runningTask != null) {
						runningTask.cancel(true);
					}

					runningTask = HttpDataConnector.getMotelListByKeyword(mAct, SearchKeywordFragment.this,
							"" + page,  "" + limit, searchKeyword, loc[0], loc[1], "" + sort);
					
				}
			}
		});
		
		etSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
		        // Both the Search and Done keys submit; any other action returns false so default
		        // handling still applies.
		        switch (actionId) {
				    case EditorInfo.IME_ACTION_SEARCH:
				    case EditorInfo.IME_ACTION_DONE:
				        String search = etSearch.getText().toString();
				        search(search);
				        handled = true;
				        break;
		        }
		        return handled;
			}
		});
		etSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field goes back to the recent list, which also resets page to 1.
				showKeywordList(true);
			}
		});
		etSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		
		resultList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int mScrollY = 0;
				View firstView = resultList.getChildAt(0);
				if (firstView != null) {
					// The top button appears once the first row is scrolled by at least one pixel
					// or is off screen.
					mScrollY = -firstView.getTop();
				}
				if (mScrollY > 0 || firstVisibleItem > 0) {
					btnBottomListTop.setVisibility(View.VISIBLE);
				} else {
					btnBottomListTop.setVisibility(View.GONE);
				}
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Glide image requests pause during a fling and resume when idle or touch
				// scrolling.
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					Glide.with(getActivity()).resumeRequestsRecursive();
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
				default:
					Glide.with(getActivity()).pauseRequestsRecursive();
					break;
				}
			}
		});
		
		rgSort.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each sort id maps to 1 to 3; an unknown id returns before tracking and
				// reloading. The label index is sort-1, so sort 3 uses sortLabels[2].
				switch (checkedId) {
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
					return;
				}
				GoogleTrackerUtils.get(mAct).sendEvent(GoogleTrackerUtils.CATEGORYS.NAVIGATION, GoogleTrackerUtils.ACTIONS.SORT, GoogleTrackerUtils.sortLabels[sort-1]);

				// Every sort change restarts from page 1.
				getNewServerDatas();
			}
		});
		
	}
	
	private void showKeywordList(boolean isShowKeywordList){
		// True shows the recent list and resets paging; false shows results and hides the
		// keyboard. Both hide the no-result view.
		if(isShowKeywordList){
			// 최근 검색
			
			mAct.sendTracking(R.string.ga_search_keyword);
			
			viewWord.setVisibility(View.VISIBLE);
			viewResult.setVisibility(View.GONE);
			viewNoResult.setVisibility(View.GONE);
			page = 1;
			
			etSearch.requestFocus();
			InputMethodManager imm = (InputMethodManager)mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
			
		} else {
			// 결과 리스트
			
			mAct.sendTracking(R.string.ga_search_keyword_result);
			viewWord.setVisibility(View.GONE);
			viewResult.setVisibility(View.VISIBLE);
			viewNoResult.setVisibility(View.GONE);
			
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0); 
		}
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		// The loading indicator is cleared for every error; only network and parsing errors get a
		// follow-up handler.
		mAct.setLoading(false);
		if (err == Error.Error_network) {
			failNetworkAccess();
		}else if (err == Error.Error_parsing) {
			failNetworkData();
		}

	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		
		// When isRemoveRunning is true the response is dropped and setLoading(false) below is not
		// reached.
		if(isRemoveRunning()) return;
		
		switch (req) {
		case Req_Motel_List:
			ArrayList<Ads> lists = new ArrayList<Ads>();
			
			// page < 2 tells the parser this is the first page; it fills lists and returns the
			// total count.
			totalCount = HttpDataParser.parsingMotelListWithAds(mAct, obj, page < 2, new Label("", false, true, true), new Label("", false, true, false), lists);
			if(totalCount > 0){
				
				viewNoResult.setVisibility(View.GONE);
				viewResult.setVisibility(View.VISIBLE);

				// The second argument says whether more pages remain. For example, totalCount 45
				// at page 2 gives 45 <= 40 false, so more remain; at page 3, 45 <= 60 ends paging.
				resultListAdapter.appendDatas(lists, totalCount <= page* limit ? false : true );
							
				// On the first page only, the keyword is tracked and the list scrolls to the top.
				if(page < 2){
					GoogleTrackerUtils.get(mAct).sendEvent(GoogleTrackerUtils.CATEGORYS.SEARCH_KEYWORD, GoogleTrackerUtils.ACTIONS.SEARCH_KEYWORD, searchKeyword);
					resultList.setSelectionFromTop(0, 0);
				}

				// Page advances only after a non-empty response, so the next add-item request asks
				// for the following page.
				page++;
				
			} else {
				// 빈 화면인 경우
				viewNoResult.setVisibility(View.VISIBLE);
				viewResult.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
		
		mAct.setLoading(false);
		
	}

	@Override
	public void onClickView(View v) {
		switch (v.getId()) {
		case R.id.btn_search_simple_clear:
			// Clearing stores an empty string, so the next load yields no keywords.
			recentlyList.clear();
			saveRecentlyData();
			wordListAdapter.setDatas(recentlyList);
			break;
		case R.id.btn_search_simple_x:
			// Empties the field and returns to the recent list with the keyboard shown.
			etSearch.setText("");
			etSearch.requestFocus();
			showKeywordList(true);
			break;
		case R.id.btn_search_simple_cancel:
			mAct.removeFragment();
			break;

		case R.id.btn_bottom_list_top:
			resultList.setSelectionFromTop(0, 0);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * page is the next page to request. limit is both the page size and the cap on stored recent
	 * keywords.
	 */
	private int page = 1;
	private final int limit = 20;
	private String searchKeyword;
	private String[] loc;
	private int sort;
	private int totalCount;
	private SenderTask runningTask;
	private void search(String search){
		if (TextUtils.isEmpty(search)) {
			Toast.makeText(mAct, R.string.search_simple_hint, Toast.LENGTH_SHORT).show();
		} else {
			searchKeyword = search;

			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0); 
			
			// 검색 이후.
			etSearch.clearFocus();
			
			// A repeated keyword moves to the front instead of being duplicated. A new one is
			// prepended and the oldest is dropped past 20, e.g. 20 entries plus one new gives 21,
			// and the last is removed.
			if(recentlyList.contains(search)){
				recentlyList.add(0, recentlyList.remove(recentlyList.indexOf(search)));
			} else {
				recentlyList.add(0, search);
				if(recentlyList.size() > limit){
					recentlyList.remove(recentlyList.size() - 1);
				}
			}
			saveRecentlyData();
			wordListAdapter.setDatas(recentlyList);

			etSearch.clearFocus();
			
			showKeywordList(false);
			
			// If sort 1 is already checked, setChecked would cause no change and no listener call,
			// so the fetch happens here. Otherwise checking rbSort1 fires onCheckedChanged, which
			// sets sort to 1 and fetches, so one request is made either way.
			if (rgSort.getCheckedRadioButtonId() == R.id.rb_search_detail_result_sort_01) {
				getNewServerDatas();
			} else {
				rbSort1.setChecked(true);
			}
			
		}
	}

	private void getNewServerDatas() {
		// Paging resets and the adapter is emptied before the network check, so without a
		// connection the list stays cleared and nothing is requested.
		page = 1;
		totalCount = 0;
		resultListAdapter.clearDatasNotUIUpdate();

		if (DialogUtils.isNetworkConnected(mAct, this, true)) {
			// Cancels any pending task so an older response cannot append to the fresh list.
			if (runningTask != null) {
				runningTask.cancel(true);
			}

			mAct.setLoading(true);
			
			runningTask = HttpDataConnector.getMotelListByKeyword(mAct, this, "" + page,  "" + limit, searchKeyword, loc[0], loc[1], "" + sort);

		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	/**
	 * Switches to the result view only when results exist, and then redraws them.
	 */
	public void showResultList() {
		// Does nothing when the adapter is missing or empty, leaving the current view shown.
		if(resultListAdapter != null && resultListAdapter.getCount() > 0){
			showKeywordList(false);
			resultListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onFragmentForResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentForResult(requestCode, resultCode, data);
		// Returning from the detail screen always shows the result list again.
		if (requestCode == DETAIL_REQUEST_CODE) {
			showKeywordList(false);
		}
	}
}
