/*
 * Shows a search box with a result list, filters the list locally on each keystroke, and returns
 * the tapped entry as a result. Each text change passes the query to AddressSummaryUtil and gives
 * the result to the adapter along with the query text. Tapping a row packs its name, latitude and
 * longitude strings into a bundle, sets result code 1000 and closes the fragment.
 * AroundManualFragment reads that result and moves its map centre.
 */
package com.rallaren.fenravo.nativeapp.fragment.around;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.SearchAroundListAdapter;
import com.rallaren.fenravo.nativeapp.utils.AddressSummaryUtil;
import com.fenravo.common.fragment.CommonFragment;
import com.fenravo.common.log.Logger;

/**
 * 지도 - 위치 지정 검색
 */
public class AroundSearchFragment extends CommonFragment {
	public static final String TAG = AroundSearchFragment.class.getSimpleName();

	/**
	 * Set up in listInit, which init runs after registering the text watcher. The watcher calls
	 * the adapter when text changes, so no text change may occur before listInit has run.
	 */
	private SearchAroundListAdapter _Adapter;

	private EditText et_search_simple;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_around_search, null);
	} 

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Logger.d(TAG, "================== Start " + TAG + "==================");
		setTrackingScreenName(R.string.ga_arround_search);
		init();
	}
 
	@Override
	public void init() {
		et_search_simple = (EditText) mView.findViewById(R.id.et_search_simple);
		et_search_simple.requestFocus(); 
		et_search_simple.addTextChangedListener(watcher);

		InputMethodManager imm = (InputMethodManager) mAct.getSystemService(mAct.INPUT_METHOD_SERVICE);
		// Opens the keyboard at once so the user can type into the focused search box without
		// tapping it.
		imm.showSoftInput(et_search_simple, InputMethodManager.SHOW_FORCED);

		listInit();
	} 

	private void listInit() {
		ListView listView = (ListView) mView.findViewById(R.id.listView);
		listView.setDivider(null);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A fresh bundle is built on each tap. Only the entry's lat and lng are used by
				// AroundManualFragment, and they must hold numeric strings because that fragment
				// parses them as doubles.
				mResultData = new Bundle();
				mResultData.putString("key_addr", (String) _Adapter.getItem(position).get("name"));
				
				mResultData.putString("PREF_LOCATION_MANUAL_LAT", (String) _Adapter.getItem(position).get("lat"));
				mResultData.putString("PREF_LOCATION_MANUAL_LNG", (String) _Adapter.getItem(position).get("lng"));

				mResultCode = 1000;

				mAct.removeFragment();

			}
		});

		_Adapter = new SearchAroundListAdapter(mAct);
		listView.setAdapter(_Adapter);
	}

	@Override
	public void onClickView(View v) {

		switch (v.getId()) {

		case R.id.btn_search_simple_x:
			// Clearing the text runs the watcher with an empty query, so the list is refreshed for
			// an empty string.
			et_search_simple.setText("");
			break;

		case R.id.btn_title_back:
			mAct.removeFragment();
			break;
		}

	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			getKeywordData(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	/**
	 * Runs on every keystroke with no delay. The adapter gets the raw query as well as the matched
	 * data.
	 */
	private void getKeywordData(String cs) {

		_Adapter.setText(cs);
		_Adapter.setDatas(AddressSummaryUtil.getInstance().getData(cs));
	}

}
