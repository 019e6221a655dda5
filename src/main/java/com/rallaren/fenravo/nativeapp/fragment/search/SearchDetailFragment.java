/*
 * A search-filter screen: region and theme are picked in dialogs, stay type in a radio group, and
 * a price span on a 30-tick range bar. init wires the views and both dialogs first, then requests
 * option data over HTTP. The reply fills both dialogs. The search button turns the current
 * selections into codes, a type letter and price strings in a Bundle. It sends three tracker
 * events and opens fragment 2007 with that Bundle, while the clear button returns every control to
 * its starting state.
 */
package com.rallaren.fenravo.nativeapp.fragment.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.HorizontalThemeListAdapter;
import com.rallaren.fenravo.nativeapp.dialog.SearchLocalDialog;
import com.rallaren.fenravo.nativeapp.dialog.SearchThemeDialog;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.listener.OnSelectionChangedListener;
import com.rallaren.fenravo.nativeapp.net.HttpData;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.GoogleTrackerUtils;
import com.rallaren.fenravo.nativeapp.view.HorizontalThemeListView;
import com.rallaren.fenravo.nativeapp.view.rangebar.RangeBar;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchDetailFragment extends CommonNMapFragment implements IHttpDataCallback, View.OnClickListener {
	public static final String		TAG = SearchDetailFragment.class.getSimpleName();

	private Button			crearButton, searchButton;
	private Button			localButton, themeButton;
	private RadioGroup		rgStay;
	private TextView		priceField;
	private RangeBar 		rangebar;
	private View			layoutThemeList;
	private HorizontalThemeListView		themeList;
	private HorizontalThemeListAdapter	themeListAdapter;

	private SearchLocalDialog	localDialog;
	private SearchThemeDialog	themeDialog;
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the inflated root's own layout parameters are not applied against
		// the container.
		return inflater.inflate(R.layout.fragment_search_detail, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start "+TAG+"==================");
		setTrackingScreenName(R.string.ga_search_detail);
		
		init();
	}

	/**
	 * Order matters: setUIListener creates localDialog and themeDialog before the request is sent,
	 * so onHttpDataComplete always finds both dialogs ready for setDatas.
	 */
	@Override
	public void init() {
		initUI();
		initUIData();
		setUIListener();
		
		if(DialogUtils.isNetworkConnected(mAct, this, true)) {
			HttpDataConnector.getSearchDetail(mAct, this);
		}
	}
	
	private void initUI() {
		crearButton = (Button)mView.findViewById(R.id.btn_search_detail_bottom_clear);
		searchButton = (Button)mView.findViewById(R.id.btn_search_detail_bottom_search);
		localButton = (Button)mView.findViewById(R.id.btn_search_detail_local);
		themeButton = (Button)mView.findViewById(R.id.btn_search_detail_theme);
		rgStay = (RadioGroup)mView.findViewById(R.id.rg_search_detail_stay);
		priceField = (TextView)mView.findViewById(R.id.priceField);
		layoutThemeList = mView.findViewById(R.id.layout_search_detail_theme_list);
		themeList = (HorizontalThemeListView)mView.findViewById(R.id.list_search_detail_theme);
		themeListAdapter = new HorizontalThemeListAdapter(mAct);
		themeList.setAdapter(themeListAdapter);
		// The theme strip stays hidden until a theme selection with at least one entry arrives.
		layoutThemeList.setVisibility(View.GONE);
		
		rangebar = (RangeBar)mView.findViewById(R.id.rangebar);
		rangebar.setBarWeight(10);
		rangebar.setConnectingLineWeight(10);
		rangebar.setBarColor(getResources().getColor(R.color.gray_e5));
		// Thirty ticks give thumb indices 0 to 29, which the labels show as 1 to 30 in steps of
		// ten thousand.
		rangebar.setTickCount(30);
		rangebar.setTickHeight(0);
		rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
				// Indices are shifted to 1-based values, so thumbs at 0 and 29 read as 1 to 30,
				// and the right end at 30 gets the open-ended suffix.
				leftThumbIndex += 1;
				rightThumbIndex += 1;
				String text;
				if(rightThumbIndex == 30) {
					text = leftThumbIndex+"만원 ~ "+rightThumbIndex+"만원 이상";
				} else {
					text = leftThumbIndex+"만원 ~ "+rightThumbIndex+"만원";
				}
				priceField.setText(text);
			}
		});
	}
	
	private void initUIData() {
		
	}
	
	private void setUIListener() {
		// Each dialog is created once here and shown then dismissed straight away, before any data
		// has been set on it.
		localDialog = new SearchLocalDialog(mAct, 0, 0);
		localDialog.setCancelable(true);
		localDialog.setCanceledOnTouchOutside(false);
		localDialog.setSelectionChangedListener(new OnSelectionChangedListener() {
			@Override
			public void onSelectionChanged(int... position) {
				localButton.setText(localDialog.getSelectionString());
			}
		});
		localDialog.show();
		localDialog.dismiss();

		themeDialog = new SearchThemeDialog(mAct, 0);
		themeDialog.setCancelable(true);
		themeDialog.setCanceledOnTouchOutside(false);
		themeDialog.setSelectionChangedListener(new OnSelectionChangedListener() {
			@Override
			public void onSelectionChanged(int... position) {
				themeButton.setText(themeDialog.getSelectionString());
				ArrayList<HashMap<String, Object>> datas = themeDialog.getSelectionDatas();
				themeListAdapter.setDatas(datas);
				// An empty theme selection hides the strip again, so clearing themes also
				// collapses it.
				if(datas.size() < 1) {
					layoutThemeList.setVisibility(View.GONE);
				} else {
					layoutThemeList.setVisibility(View.VISIBLE);
				}
			}
		});
		themeDialog.show();
		themeDialog.dismiss();
		
		crearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		localButton.setOnClickListener(this);
		themeButton.setOnClickListener(this);
	}
	
	/**
	 * Formats the label with the same rules as the range-bar listener; the clear handler calls it
	 * after moving the thumbs.
	 */
	private void updatePrice() {
		int leftIndex = rangebar.getLeftIndex()+1;
		int rightIndex = rangebar.getRightIndex()+1;
		
		String text;
		if(rightIndex == 30) {
			text = leftIndex+"만원 ~ "+rightIndex+"만원 이상";
		} else {
			text = leftIndex+"만원 ~ "+rightIndex+"만원";
		}
		priceField.setText(text);
	}
	
	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : "+errMsg);
		
		// Error kinds other than network and parsing are only logged.
		if(err == Error.Error_network) {
			failNetworkAccess();
		} else if (err == Error.Error_parsing) {
			failNetworkData();
		}
	}
	
	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : "+req);
		// Returns without parsing when isRemoveRunning() is true.
		if(isRemoveRunning()) return;
		
		switch (req) {
		case Req_Search_Detail:
			HttpData data = HttpDataParser.parsingSearchDetail(mAct, obj);
			if(data != null) {
				// The parsed reply holds the region list under key_local and the theme list under
				// key_theme. When parsing yields null, both dialogs keep their earlier data.
				localDialog.setDatas(data.getMapedList("key_local"));
				themeDialog.setDatas(data.getMapedList("key_theme"));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search_detail_bottom_clear:
			themeDialog.clearSelected();
			// Resets every filter: no themes, region back to selection 0 with -1 as the second
			// value, the first stay option, and the full 0 to 29 price span.
			localDialog.setSelection(0, -1);
			rgStay.check(R.id.rb_search_detail_stay_1);
			rangebar.setThumbIndices(0, 29);
			updatePrice();
			break;
		case R.id.btn_search_detail_bottom_search:
			String local = localDialog.getSelectionCode();
			String theme = themeDialog.getSelectionCode();
			
			String type;
			int _priceMin;
			int _priceMax;

			if(rgStay.getCheckedRadioButtonId() == R.id.rb_search_detail_stay_1) {
				type = "R";
			} else {
				type = "S";
			}
			
			// Prices are the 1-based tick times 10000: left 4 and right 9 give min 50000 and max
			// 100000.
			_priceMin = (rangebar.getLeftIndex()+1) * 10000;
			// The last tick means no upper bound, so max becomes -1 here and then an empty string
			// below.
			if(rangebar.getRightIndex() == 29) {
				_priceMax = -1;
			} else {
				_priceMax = (rangebar.getRightIndex()+1) * 10000;
			}

			String min = String.valueOf(_priceMin);
			String max;
			if(_priceMax > 0) {
				max = String.valueOf(_priceMax);
			} else {
				max = "";
			}
			// The balloon value is always sent as an empty string.
			String balloon = "";
			
			//트래커
			GoogleTrackerUtils.get(mAct).sendEvent(GoogleTrackerUtils.CATEGORYS.SEARCH_DETAIL, GoogleTrackerUtils.ACTIONS.SEARCH_THEME, TextUtils.isEmpty(theme)?"전체":themeDialog.getSelectionAllString());
			GoogleTrackerUtils.get(mAct).sendEvent(GoogleTrackerUtils.CATEGORYS.SEARCH_DETAIL, GoogleTrackerUtils.ACTIONS.SEARCH_PRICE, min+" / "+max);
			GoogleTrackerUtils.get(mAct).sendEvent(GoogleTrackerUtils.CATEGORYS.SEARCH_DETAIL, GoogleTrackerUtils.ACTIONS.SEARCH_TYPE, rgStay.getCheckedRadioButtonId() == R.id.rb_search_detail_stay_1 ? "대실" : "숙박");
			
			Bundle bundle = new Bundle();
			bundle.putString("key_local", local);
			bundle.putString("key_theme", theme);
			bundle.putString("key_type", type);
			bundle.putString("key_balloon", balloon);
			bundle.putString("key_min_price", min);
			bundle.putString("key_max_price", max);
			// Every filter value travels as a String; an empty key_max_price marks an open upper
			// bound.
			mAct.startFragment(FragmentFactory.getFragment(2007, bundle));
			break;
		case R.id.btn_search_detail_local:
			localDialog.show();
			break;
		case R.id.btn_search_detail_theme:
			themeDialog.show();
			break;
		}
	}
}
