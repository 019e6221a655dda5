/*
 * Shows a paged list of motels for one search area. The area idx comes from the fragment arguments
 * and the device location is read once; both are sent with every page request. init builds the
 * views, attaches listeners and requests page 1. The adapter's add-item callback requests later
 * pages using the shared page counter, which onHttpDataComplete advances after appending results.
 * Results arrive split into premium, special and best groups, and header Label rows are inserted
 * only where a new group starts relative to the adapter's last item. Scrolling caches row heights
 * to toggle a back-to-top button and pauses Glide loading during flings.
 */
package com.rallaren.fenravo.nativeapp.fragment.search;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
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
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.GoogleTrackerUtils;
import com.rallaren.fenravo.nativeapp.utils.GoogleTrackerUtils.ACTIONS;
import com.rallaren.fenravo.nativeapp.utils.GoogleTrackerUtils.CATEGORYS;
import com.rallaren.fenravo.nativeapp.utils.GoogleTrackerUtils.LABELS;
import com.rallaren.fenravo.nativeapp.utils.LocationUtils;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

import java.util.ArrayList;

public class SearchLocalResultListFragment extends CommonNMapFragment implements IHttpDataCallback {
	public static final String TAG = SearchLocalResultListFragment.class.getSimpleName();
	
	private TextView tvTitle, tvLabel;
	private View viewNoResult;
	private ListView list;
	private MotelAutoListAdapter listAdapter;
	private ImageButton btnBottomListTop;
	/**
	 * Last measured height of each row seen on screen, keyed by adapter position; onScroll sums
	 * these to estimate the scroll offset.
	 */
	private SparseIntArray listHeight;
	
	/**
	 * Next page to request, starting at 1; reset in init and increased only after a non-empty
	 * response is appended.
	 */
	private int page = 1;
	private final int limit = 20;
	private int totalCount;
	
	private String idx, title, desc;
	/**
	 * Read once in init; elements 0 and 1 are reused for every page so all pages query the same
	 * location.
	 */
	private String[] loc;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 View v = inflater.inflate(R.layout.fragment_search_local_result_list, null);
		 return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start "+TAG+"==================");
		setTrackingScreenName(R.string.ga_search_area_result);
		
		//data
		Bundle bundle = getArguments();
		// The caller must supply an arguments Bundle; key_idx is sent with every list request, and
		// key_title and key_desc fill the header texts.
		idx = bundle.getString("key_idx");
		title = bundle.getString("key_title");
		desc = bundle.getString("key_desc");
		
		//init
		init();
		
	}
	
	@Override
	public void init() {
		// A fresh cache so heights from an earlier list do not feed the offset estimate.
		listHeight = new SparseIntArray();
		
		initUI();
		initUIData();
		setUIListener();
		
		page = 1;
		loc = LocationUtils.getInstance(mAct).getLocation(mAct, 0);
		// The loading indicator turned on here stays on until onHttpDataError or
		// onHttpDataComplete clears it.
		if(DialogUtils.isNetworkConnected(mAct, this, true)){
			mAct.setLoading(true);
			HttpDataConnector.getSearchLocalResultList(mAct, this, page+"", limit+"", loc[0], loc[1], idx);
		}
	}
	
	private void initUI(){
		//title
		tvTitle = (TextView) mView.findViewById(R.id.tv_title);
		//label
		tvLabel = (TextView) mView.findViewById(R.id.tv_search_local_result_label);
		//result none
		viewNoResult = mView.findViewById(R.id.view_search_no_result);
		//list
		list = (ListView) mView.findViewById(R.id.list_search_local_result);
		listAdapter = new MotelAutoListAdapter(mAct);
		list.setAdapter(listAdapter);
		//top
		btnBottomListTop = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top);
	}
	
	private void initUIData(){
		tvTitle.setText(title);
		tvLabel.setText(desc);
	}
	
	private void setUIListener(){
		listAdapter.setOnAddItemListener(new OnAddItemListener() {
			@Override
			public void startAddItem() {
				// Unlike init, no loading indicator is shown; the request carries the page value
				// that the previous completion advanced.
				if(DialogUtils.isNetworkConnected(mAct, SearchLocalResultListFragment.this, true)){
					HttpDataConnector.getSearchLocalResultList(mAct, SearchLocalResultListFragment.this, page+"", limit+"", loc[0], loc[1], idx);
				}
			}
		});
		
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Object objData = list.getItemAtPosition(position);
				// Label rows are group headers and are not clickable; every other item is treated
				// as a Motel.
				if(objData != null && !(objData instanceof Label)){
					Motel motel = (Motel) objData;
					
					Bundle bundle = new Bundle();
					bundle.putString("key_idx", motel.getIdx());
					bundle.putString("key_name", motel.getName());
					// key_path is added only for motels flagged for local top display.
					if(motel.isLocalTopDisplay()) bundle.putString("key_path", "AREA");
					
					//GA Tracking 
					LABELS label;
					// The tracking label follows a fixed priority: a non-empty type gives TOP,
					// then premium, then special, otherwise BEST.
					if(!motel.getType().equals("")) label = GoogleTrackerUtils.LABELS.TOP;
					else if(motel.isPremium()) label = GoogleTrackerUtils.LABELS.PREMIUM;
					else if(motel.isSpecial()) label = GoogleTrackerUtils.LABELS.SPECIAL_;
					else label = GoogleTrackerUtils.LABELS.BEST;
					
					if(label == null) label = LABELS.NUll;

					GoogleTrackerUtils.get(mAct).sendEvent(CATEGORYS.NAVIGATION, ACTIONS.CLICK_MOTEL_MEDIA_RANK, label);
					mAct.startFragment(FragmentFactory.getFragment(6000, bundle));
				}
			}
		});
		
		list.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// IDLE and TOUCH_SCROLL resume image requests, while FLING pauses them, so images
				// are not fetched for rows that only pass by.
				switch(scrollState) {
				    case OnScrollListener.SCROLL_STATE_IDLE:
		    		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				        Glide.with(getActivity()).resumeRequestsRecursive();
				    	break;
		    		case OnScrollListener.SCROLL_STATE_FLING:
				        Glide.with(getActivity()).pauseRequestsRecursive();
				    	break;
				 }
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	        	View v = list.getChildAt(0);
	        	if(v != null){
	        		// Child views are indexed from the first visible row, so i - firstVisibleItem
	        		// maps an adapter position to its child view.
	        		for(int i=firstVisibleItem; i<firstVisibleItem+visibleItemCount;i++) {
	        			View childView = list.getChildAt(i-firstVisibleItem);
	        			if(childView!= null){
	            			listHeight.put(i, childView.getHeight());
	        			}
	        		}
	        	}
	        	
	        	// Offset = cached heights of rows above the first visible one + how far that row
	        	// has scrolled above the top. Example: rows 0 and 1 measured 120 and 80, and row 2
	        	// is first with top -30, giving 230, so the button shows. At the very top this
	        	// gives 0 and the button is hidden.
	        	int mScrollY=0;
	        	for (int i = 0; i < firstVisibleItem; ++i) {
	        	    Integer height = listHeight.get(i);
					if (height != null) {
	        	        mScrollY += height;
	        	    }
	        	}
        	    if (v != null) {
        	        mScrollY -= list.getChildAt(0).getTop();
        	    }
        	    
		        if(mScrollY > 0){
		        	btnBottomListTop.setVisibility(View.VISIBLE);
		        }
		        else{
		        	btnBottomListTop.setVisibility(View.GONE);
		        }
			}
			
		});
		
	}
	
	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		mAct.setLoading(false);
		
		// Other error kinds only clear the loading state.
		if(err == Error.Error_network){
			failNetworkAccess();
		}
		else if(err == Error.Error_parsing){
			failNetworkData();
		}
	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		
		// If the fragment is being removed, the response is dropped and only the loading state is
		// cleared.
		if(isRemoveRunning()){
			mAct.setLoading(false);
			return;
		}
		
		switch(req){
		case Req_Motel_List:
			Logger.e(TAG, "여기로 왔습니까~??");
			ArrayList<Ads> dataList = new ArrayList<Ads>();
			ArrayList<Ads> nonAdsList = new ArrayList<Ads>();
			ArrayList<Ads> premiumList = new ArrayList<Ads>();
			ArrayList<Ads> specialList = new ArrayList<Ads>();
			ArrayList<Ads> bestList = new ArrayList<Ads>();
			// The parser fills the four lists and returns the total count, which is later compared
			// against page*limit.
			totalCount = HttpDataParser.parsingSearchLocalResultList(mAct, obj, dataList, premiumList, specialList, bestList);
			
			//결과 추가
			if(totalCount > 0){
				Ads lastData = listAdapter.getLastItem();
				// An empty adapter means this is the first page, so each non-empty group gets its
				// own header.
				if(lastData == null){
					//광고라벨링 - 첫페이지
					if(premiumList != null && premiumList.size() > 0) premiumList = labeling(premiumList, "프리미엄");
					if(specialList != null && specialList.size() > 0) specialList = labeling(specialList, "스페셜");
					if(bestList != null && bestList.size() > 0) bestList = labeling(bestList, "베스트");
					nonAdsList.addAll(premiumList);
					nonAdsList.addAll(specialList);
					nonAdsList.addAll(bestList);
				}
				else if(lastData instanceof Motel){
					Motel motel = (Motel)lastData;
					if(motel.isPremium()){
						if(premiumList != null && premiumList.size() > 0) nonAdsList.addAll(premiumList);
						if(specialList != null && specialList.size() > 0){
							specialList = labeling(specialList, "스페셜");
							nonAdsList.addAll(specialList);
						}
						if(bestList != null && bestList.size() > 0){
							bestList = labeling(bestList, "베스트");
							nonAdsList.addAll(bestList);
						}
					}
					else if(motel.isSpecial()){
						if(specialList != null && specialList.size() > 0) nonAdsList.addAll(specialList);
						if(bestList != null && bestList.size() > 0){
							bestList = labeling(bestList, "베스트");
							nonAdsList.addAll(bestList);
						}
					}
					else if(motel.isBest()){
						if(bestList != null && bestList.size() > 0) nonAdsList.addAll(bestList);
					}
				}
				// Grouped items go after whatever the parser placed in dataList.
				dataList.addAll(nonAdsList);
				
				//set list
				listAdapter.appendDatas(dataList, totalCount > page*limit);
				page++;
			}
			
			//결과 없음 처리 
			if(totalCount < 1){
				viewNoResult.setVisibility(View.VISIBLE);
			}
			else{
				viewNoResult.setVisibility(View.GONE);
			}
			
			break;
		}
		
		// Cleared for every request type that reaches this point.
		mAct.setLoading(false);
	}
	
	private ArrayList<Ads> labeling(ArrayList<Ads> dataList, String labelText){
		// The header is inserted at index 0 of the list passed in, and that same list is returned.
		Label label = new Label(labelText, false, false, false);
		dataList.add(0, label);
		
		return dataList;
	}

	@Override
	public void onClickView(View v) {
		switch(v.getId()){
		case R.id.btn_bottom_list_top:
			// Jumps to the first row with no offset; onScroll then computes 0 and hides the
			// button.
			list.setSelectionFromTop(0, 0);
			break;
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
