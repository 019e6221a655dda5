/*
 * Lets the user type part of a subway station name and see matching stations, then opens a
 * station's detail screen when one is tapped. initUI builds the list and input field and forces
 * the soft keyboard open; setUIListener then attaches the row-click handler and the text watcher.
 * Each text change queries the subway database and replaces the adapter's rows. The delete button
 * clears the field, which re-runs the query. onPause hides the keyboard again.
 */
package com.rallaren.fenravo.nativeapp.fragment.search;

import android.content.Context;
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
import com.rallaren.fenravo.nativeapp.adapter.SearchSubwayInputListAdapter;
import com.rallaren.fenravo.nativeapp.db.FenravoSubwayDBHelper;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchSubwayInputListFragment extends CommonNMapFragment {
	public static final String TAG = SearchSubwayInputListFragment.class
			.getSimpleName();

	private ListView list;
	private SearchSubwayInputListAdapter listAdapter;
	private EditText etInput;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent; the returned view is the fragment's whole UI.
		View v = inflater.inflate(R.layout.fragment_search_subway_input_list,
				null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Logger.d(TAG, "================== Start " + TAG + "==================");
		setTrackingScreenName(R.string.ga_search_subway_input);

		init();
	}

	@Override
	public void onPause() {
		// etInput is null if the fragment pauses before init has run, so the keyboard is hidden
		// only once the field exists.
		if (etInput != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etInput.getWindowToken(),
					0);
		}
		super.onPause();
	}

	@Override
	public void init() {
		// The order matters: initUI creates list, listAdapter and etInput, which setUIListener
		// dereferences.
		initUI();
		initUIData();
		setUIListener();
	}

	private void initUI() {
		list = (ListView) mView.findViewById(R.id.list_search_subway_input);
		listAdapter = new SearchSubwayInputListAdapter(mAct);
		list.setAdapter(listAdapter);

		etInput = (EditText) mView.findViewById(R.id.et_search_subway_input);
		// The field takes focus first so the forced soft keyboard opens against it.
		etInput.requestFocus();
		InputMethodManager imm = (InputMethodManager) mAct
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etInput, InputMethodManager.SHOW_FORCED);
	}

	private void initUIData() {
	}

	private void setUIListener() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// A null row is ignored, so a tap on it opens nothing.
				HashMap<String, String> data = listAdapter.getItem(position);
				if (data != null) {
					Bundle bundle = new Bundle();
					// The row's key_name and key_desc are passed on as key_title and key_content,
					// the same bundle keys the station list screen sends to fragment 2004.
					bundle.putString("key_idx", data.get("key_idx"));
					bundle.putString("key_title", data.get("key_name"));
					bundle.putString("key_content", data.get("key_desc"));
					mAct.startFragment(FragmentFactory.getFragment(2004, bundle));
				}
			}
		});

		etInput.addTextChangedListener(watcher);
		// Setting the text after the watcher is attached fires onTextChanged, so the list is first
		// filled for an empty query.
		etInput.setText("");
	}

	/**
	 * Only onTextChanged acts: each edit runs a synchronous database query on the UI thread and
	 * swaps in the full result list.
	 */
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			ArrayList<HashMap<String, String>> datas = FenravoSubwayDBHelper
					.getInstance(mAct).subwayNameList(s.toString());
			listAdapter.setDatas(datas);
		}
	};

	@Override
	public void onClickView(View v) {
		switch (v.getId()) {
		case R.id.btn_search_subway_input_delete:
			// Clearing the text goes through the watcher, so the list reloads for the empty query.
			etInput.setText("");
			break;
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
