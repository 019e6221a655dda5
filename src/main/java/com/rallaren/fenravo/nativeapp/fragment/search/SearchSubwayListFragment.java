/*
 * Shows a two-pane browser of subway lines and their stations for one of five regions, and opens a
 * station's detail screen on tap. init restores the saved region index, builds the views, loads
 * that region's lines and stations, and selects the first line. Selecting a line tells the station
 * adapter which line is chosen and scrolls stations to the top. The title-bar option opens a
 * region dialog whose choice is saved to preferences and reloads both lists. A scroll listener
 * keeps per-row heights to decide whether to show a back-to-top button.
 */
package com.rallaren.fenravo.nativeapp.fragment.search;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.SearchSubwayLineListAdapter;
import com.rallaren.fenravo.nativeapp.adapter.SearchSubwayStationListAdapter;
import com.rallaren.fenravo.nativeapp.db.FenravoSubwayDBHelper;
import com.rallaren.fenravo.nativeapp.dialog.SearchSubwayLocalDialog;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.listener.OnSelectionChangedListener;
import com.rallaren.fenravo.nativeapp.utils.PreferenceUtil;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

import java.util.HashMap;

public class SearchSubwayListFragment extends CommonNMapFragment {
	public static final String TAG = SearchSubwayListFragment.class
			.getSimpleName();

	private TextView tvTitle;
	private Button btnOption;
	private ListView listLine;
	private ListView listStation;

	private SearchSubwayLineListAdapter lineAdapter;
	private SearchSubwayStationListAdapter stationAdapter;

	/**
	 * Index from 0 to 4 into both region arrays below, which are read in parallel.
	 */
	private int selectedSubwayLocal;
	/**
	 * The codes and names share an index: entry 1 of each belongs to the same region.
	 */
	public static final String[] subwayLocalCodeList = { "1", "2", "3", "4", "5" };
	public static final String[] subwayLocalNameList = { "수도권", "부산", "대구",
			"광주", "대전" };

	/**
	 * Maps row position to last measured height, filled as rows become visible while scrolling.
	 */
	private SparseIntArray listHeight;
	private ImageButton btnBottomListTop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_search_subway_list, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Logger.d(TAG, "================== Start " + TAG + "==================");
		setTrackingScreenName(R.string.ga_search_subway);

		init();
	}

	@Override
	public void init() {
		listHeight = new SparseIntArray();
		// With no saved value the first region (index 0) is used; the stored int is used directly
		// as an array index.
		selectedSubwayLocal = PreferenceUtil.getInt(mAct.getApplicationContext(), "PREF_SEARCH_SUBWAY_LOCAL", 0);
		initUI();
		initUIData();
		setUIListener();

		// The data loads only after initUI has created both adapters.
		lineAdapter.setDatas(FenravoSubwayDBHelper.getInstance(mAct)
				.getLineList(subwayLocalCodeList[selectedSubwayLocal]));
		stationAdapter.setDatas(FenravoSubwayDBHelper.getInstance(mAct)
				.getStationList(subwayLocalCodeList[selectedSubwayLocal]));
		// clickLine reads lineAdapter.getItem(position), so the first line is selected only when
		// at least one line exists.
		if (lineAdapter.getCount() > 0) {
			clickLine(0);
		}
	}

	private void initUI() {
		tvTitle = (TextView) mView.findViewById(R.id.tv_title);
		btnOption = (Button) mView.findViewById(R.id.btn_title_right_option);

		listLine = (ListView) mView.findViewById(R.id.list_search_subway_list_line);
		lineAdapter = new SearchSubwayLineListAdapter(mAct);
		listLine.setAdapter(lineAdapter);

		listStation = (ListView) mView.findViewById(R.id.list_search_subway_list_station);
		stationAdapter = new SearchSubwayStationListAdapter(mAct);
		listStation.setAdapter(stationAdapter);

		btnBottomListTop = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top);
	}

	private void initUIData() {
		tvTitle.setText(getRes().getString(R.string.search_local_list_subway));
		btnOption.setText(subwayLocalNameList[selectedSubwayLocal]);
	}

	private void setUIListener() {
		listLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				clickLine(position);
			}
		});

		listStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				HashMap<String, String> data = stationAdapter.getItem(position);
				if (data != null) {
					// key_idx_ref both finds the names of lines through this station and is passed
					// on as key_idx, so the detail screen gets the same bundle shape as from the
					// text search.
					String lineNames = FenravoSubwayDBHelper.getInstance(mAct).getLineNamesCrossStation(data.get("key_idx_ref"));
					Bundle bundle = new Bundle();
					bundle.putString("key_idx", data.get("key_idx_ref"));
					bundle.putString("key_title", data.get("key_name"));
					bundle.putString("key_content", lineNames);
					mAct.startFragment(FragmentFactory.getFragment(2004, bundle));
				}
			}
		});

		listStation.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Scroll offset is the sum of cached heights of rows above the first visible one
				// plus how far that row is pushed up. For example, rows 0 to 2 cached at 100 each,
				// firstVisibleItem 3 and a first child top of -20 give 300 + 20 = 320, so the
				// button shows; at the very top it is 0 and the button is hidden.
				int mScrollY = 0;
				View firstView = listStation.getChildAt(0);

				// 모든 View의 높이를 조사한다.
				if (firstView != null) {
					for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
						View v = listStation.getChildAt(i - firstVisibleItem);
						if (v != null) {
							listHeight.put(i, v.getHeight());
						}
					}
				}

				// 사용자에게 보이고 있는 위 위치의 ListView위로 스크롤 된 위치를 구한다.(주의. ListView Padding은 제외 된다.)
				for (int i = 0; i < firstVisibleItem; i++) {
					// SparseIntArray.get returns 0 for a position never measured, so rows not yet
					// seen add nothing to the offset.
					Integer height = listHeight.get(i);
					if (height != null) {
						mScrollY += height;
					}
				}

				// 만약 firstView != null이면 현재 뷰의 상단이 화면의 상단에서 얼마나 스크롤 되었는지 구한다.
				if (firstView != null) {
					mScrollY -= listStation.getChildAt(0).getTop();
				}

				if (mScrollY > 0) {
					btnBottomListTop.setVisibility(View.VISIBLE);
				}
				else {
					btnBottomListTop.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Marks the line as selected, passes its item to the station adapter and resets the station
	 * list to its first row.
	 */
	private void clickLine(int position) {
		lineAdapter.updateSeletedLine(position);
		stationAdapter.notifyLineChanged(lineAdapter.getItem(position));
		listStation.setSelectionFromTop(0, 0);
	}

	@Override
	public void onClickView(View v) {
		switch (v.getId()) {
		case R.id.btn_search_subway_list_input:
			mAct.startFragment(FragmentFactory
					.getFragment(2005));
			break;
		case R.id.btn_title_right_option:
			SearchSubwayLocalDialog localDialog = new SearchSubwayLocalDialog(mAct, selectedSubwayLocal);
			localDialog.setSelectionChangedListener(new OnSelectionChangedListener() {
				@Override
				public void onSelectionChanged(int... position) {
					// Only indices 0 to 4, matching the five entries of both region arrays, are
					// accepted; anything else leaves the current region unchanged.
					if (position[0] < 0 || position[0] > 4) {
						return;
					}
					selectedSubwayLocal = position[0];
					btnOption.setText(subwayLocalNameList[selectedSubwayLocal]);
					// The choice is saved so that the next init opens the same region.
					PreferenceUtil.putInt(mAct.getApplicationContext(), "PREF_SEARCH_SUBWAY_LOCAL", selectedSubwayLocal);

					lineAdapter.setDatas(FenravoSubwayDBHelper.getInstance(mAct).getLineList(subwayLocalCodeList[selectedSubwayLocal]));
					stationAdapter.setDatas(FenravoSubwayDBHelper.getInstance(mAct).getStationList(subwayLocalCodeList[selectedSubwayLocal]));
					// After the reload the first line of the new region is selected, the same as
					// in init.
					clickLine(0);
				}
			});
			localDialog.setCancelable(true);
			// The dialog can be closed with back but not by touching outside it.
			localDialog.setCanceledOnTouchOutside(false);
			localDialog.show();
			break;
		case R.id.btn_bottom_list_top:
			// Jumping to the first row brings the offset in onScroll back to 0, which hides this
			// button.
			listStation.setSelectionFromTop(0, 0);
			break;
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
