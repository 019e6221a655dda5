/*
 * Shows a motel's reviews as a paged list, 20 per request, and keeps the title count, paging and
 * row data in step with the server. Setup reads the motel arguments and requests page 1. Each
 * successful response appends rows, updates the title and advances the shared page counter, which
 * the adapter's add-item callback uses to fetch the next page. A scroll listener caches row
 * heights to decide whether the back-to-top button shows. Results from the write screen reload
 * from page 1, and results from a review's detail screen update that row's review count.
 */
package com.rallaren.fenravo.nativeapp.fragment.motel;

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
import com.rallaren.fenravo.nativeapp.adapter.DetailReviewAutoListAdapter;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.listener.OnAddItemListener;
import com.rallaren.fenravo.nativeapp.net.HttpData;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ReviewListFragment extends CommonNMapFragment implements IHttpDataCallback {
	
	public final static String TAG = ReviewListFragment.class.getSimpleName();
	
	private String motelIdx, motelName;
	private String reviewCount;
	
	private TextView tvTitle;
	private Button btnTitleOptionR;
	
	private ListView list;
	private DetailReviewAutoListAdapter listAdapter;
	/**
	 * Maps a list position to the last measured row height in pixels, filled while scrolling;
	 * positions never laid out have no entry.
	 */
	private SparseIntArray listHeight; 
	private ImageButton btnBottomListTop;

	private int totalCount; 
	/**
	 * The 1-based number of the next page to request; it rises only after a parsed response, so a
	 * failed request asks for the same page again.
	 */
	private int page; 
	private final int limit = 20;
	/**
	 * The adapter position of the last clicked row, read back when the detail screen returns with
	 * request code 7000.
	 */
	private int selectedPosition = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_review_list, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG + "==================");
		setTrackingScreenName(R.string.ga_motel_review_list);
		
		// Starts as -1000 and becomes 1000 only in onFragmentForResult, after a review is written
		// or a row's count changes.
		mResultCode = -1000;
		
		// Expects arguments to be set; a missing key_count shows as "null" in the title until the
		// first response replaces it.
		Bundle bundle = getArguments();
		motelIdx = bundle.getString("key_idx");
		motelName = bundle.getString("key_name");
		reviewCount = bundle.getString("key_count");
		
		init();
		
	}

	@Override
	public void init() {
		listHeight = new SparseIntArray();
		totalCount = 0;
		page = 1;
		initUI();
		initUIData();
		setUIListener();
		
		// Only the first load and the refresh after writing turn the loading indicator on; page
		// requests from the adapter do not, though each completion turns it off.
		if(DialogUtils.isNetworkConnected(mAct, this, true)) {
			mAct.setLoading(true);
			HttpDataConnector.getDetailReviewList(mAct, this, motelIdx, page+"", limit+"");
		}
	}

	private void initUI() {
		tvTitle = (TextView)mView.findViewById(R.id.tv_title);
		btnTitleOptionR = (Button)mView.findViewById(R.id.btn_title_right_option);
		
		list = (ListView)mView.findViewById(R.id.list_review);
		listAdapter = new DetailReviewAutoListAdapter(mAct);
		list.setAdapter(listAdapter);
		
		btnBottomListTop = (ImageButton)mView.findViewById(R.id.btn_bottom_list_top);
	}

	private void initUIData() {
		tvTitle.setText ( String.format ( "%s(%s)" , getRes().getString(R.string.detail_review_list_title) , reviewCount ) ) ;
		btnTitleOptionR.setText(getRes().getString(R.string.detail_review_list_title_option_r));
		btnTitleOptionR.setCompoundDrawablesWithIntrinsicBounds(R.drawable.review_pink, 0, 0, 0);
		
	}

	private void setUIListener() {
		listAdapter.setOnItemClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rows carry their position as an Integer tag; a click on a view without the tag
				// does nothing.
				Object data = v.getTag(R.string.list_item_data);
				if(data != null) {
					selectedPosition = (Integer)data;
					HashMap<String, Object> map = listAdapter.getItem(selectedPosition);
					Bundle bundle = new Bundle();
					// String concatenation turns a missing map value into the text "null".
					bundle.putString("key_idx", ""+map.get("key_idx"));
					bundle.putString("key_idx_ref", motelIdx);
					bundle.putString("key_link", ""+map.get("key_link"));
					bundle.putString("key_review_count", ""+map.get("key_review_count"));
					mAct.startFragmentForResult(FragmentFactory.getFragment(6008, bundle), 7000);
				}
			}
			
		});
		
		listAdapter.setOnAddItemListener(new OnAddItemListener() {
			
			@Override
			public void startAddItem() {
				if(DialogUtils.isNetworkConnected(mAct, ReviewListFragment.this, true)) {
					// Uses the page value already advanced by the previous response, so the next
					// unseen page is requested.
					HttpDataConnector.getDetailReviewList(mAct, ReviewListFragment.this, motelIdx, page+"", limit+"");
				}
			}
		});
		
		
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			public int mScrollY;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) { }
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 보이는 항목들의 높이를 저장해 두고 누적 스크롤 위치를 계산
				View scrollingChild = list.getChildAt(0);
				if(scrollingChild != null) {
					for(int i=firstVisibleItem;i< firstVisibleItem+visibleItemCount;i++) {
						View child = list.getChildAt(i-firstVisibleItem);
						if(child != null) {
							listHeight.put(i, child.getHeight());
						}
					}
				}
				mScrollY = 0;
				Integer tmpHeight;
		        for(int i=0;i<firstVisibleItem;i++) {
		            // SparseIntArray returns 0 for an unmeasured position, so such rows add
		            // nothing to the offset.
		            tmpHeight = listHeight.get(i);
		            if ( tmpHeight != null ) {
		                mScrollY += tmpHeight;
		            }
		        }
		        if(scrollingChild != null) {
		            // The first visible row's top is zero or negative, so subtracting it adds the
		            // part scrolled off screen.
		            mScrollY -= list.getChildAt(0).getTop();
		        }
		        
		        if(mScrollY > 0) {
		        	btnBottomListTop.setVisibility(View.VISIBLE);
		        }
		        else {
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
		if(err == Error.Error_network) {
			failNetworkAccess();
		}
		else if(err == Error.Error_parsing) {
			failNetworkData();
		}
	}
	
	@Override
	public void onHttpDataComplete(Request req, Object result) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		// A response that arrives while the fragment is being removed is dropped before any view
		// is touched.
		if(isRemoveRunning()) return;
		
		switch(req) {
		case Req_Detail_Review_List:
			HttpData httpData = HttpDataParser.parsingDetailReviewList(mAct, result);
			if(httpData != null ) {
				String strTotal = httpData.getStringDataOfKey("key_count");
				// Integer.parseInt throws if the count is missing or not numeric.
				totalCount = Integer.parseInt(strTotal);
				
				tvTitle.setText( String.format( "%s(%s)" , getRes().getString(R.string.detail_review_list_title) , totalCount ) ) ;
				
				ArrayList<HashMap<String, Object>> lists = httpData.getMapedList("key_list");
				// The flag tells the adapter whether more pages remain. Example: with 45 reviews,
				// page 2 checks 45 > 40, which is true; page 3 checks 45 > 60, which is false, so
				// loading stops.
				listAdapter.appendDatas(lists, (totalCount > (page * limit)));
						
				// Only the first page scrolls to the top, so a refresh starts at the top while
				// appended pages keep the user's position.
				if(page<2) list.setSelectionFromTop(0, 0);
				page++;
				
			}
			break;
		default:
			break;
		}
		mAct.setLoading(false);
	}
	
	@Override
	public void onClickView(View v) {
		switch(v.getId()) {
		case R.id.btn_title_right_option://후기 작성하기
			if(LoginUtils.isLogin()) {//로그인 여부 확인
				Bundle bundle = new Bundle();
				bundle.putString("key_idx", motelIdx);
				bundle.putString("key_name", motelName);
				mAct.startFragmentForResult(FragmentFactory.getFragment(6005, bundle), 6000);
			} 
			else {
				DialogUtils.askLogin(mAct);
			}
			break;
		case R.id.btn_bottom_list_top:// Top 바로가기
			list.setSelectionFromTop(0, 0);
			break;
		case R.id.btn_review_list_clause://후기 약관 페이지 이동
			Bundle clauseBundle = new Bundle();
			clauseBundle.putInt("key_type", 3);
			mAct.startFragment(FragmentFactory.getFragment(7005, clauseBundle));
			break;
		}
	}


	@Override
	public void onFragmentForResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentForResult(requestCode, resultCode, data);
		
		// Only a result code of 1000 changes anything here; any other result is ignored.
		if(resultCode == 1000) {
			switch(requestCode) {
			case 6000://후기 작성 페이지에서 결과값 수신 , 리프레쉬 
				mResultCode = 1000;
				mResultData = data;
				// Paging is reset before the adapter is cleared so the reload starts again from
				// page 1 with an empty list.
				page = 1;
				totalCount = 0;
				listAdapter.clearDatasNotUIUpdate();
				
				if(DialogUtils.isNetworkConnected(mAct, this, true)) {
					mAct.setLoading(true);
					HttpDataConnector.getDetailReviewList(mAct, this, motelIdx, page+"", limit+"");
				}
				break;
			case 7000:// 선택한 항목의 후기 수만 갱신
				mResultCode = 1000;
				// Any failure here, such as a position that no longer exists or missing result
				// data, is printed and the row stays as it was.
				try {
					HashMap<String, Object> map = listAdapter.getItem(selectedPosition);
					map.put("key_review_count", data.get("key_review_count"));
					listAdapter.setItem(map, selectedPosition);
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
	
}
