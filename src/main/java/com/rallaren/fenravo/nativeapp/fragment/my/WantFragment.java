/*
 * Shows the logged-in member's list of wanted motels, loaded page by page, with an edit mode for
 * deleting several entries at once. init resets paging, binds views, reads the location and
 * requests page 1. onHttpDataComplete appends each page and advances page, and the adapter's
 * add-item callback asks for the next page. A delete, or a return from the detail screen (request
 * code 7000), leaves edit mode, clears the adapter and reloads from page 1. isModifyMode decides
 * whether a row tap checks the row or opens its detail.
 */
package com.rallaren.fenravo.nativeapp.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.fenravo.nativeapp.MainActivity;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.MyWantAutoListAdapter;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.listener.OnAddItemListener;
import com.rallaren.fenravo.nativeapp.model.Ads;
import com.rallaren.fenravo.nativeapp.model.Motel;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LocationUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

import java.util.ArrayList;

public class WantFragment extends CommonNMapFragment implements IHttpDataCallback {
	public static final String TAG = WantFragment.class.getSimpleName();

	private TextView tvTitle;
	private RelativeLayout viewTopOption;
	private LinearLayout viewBottomOption;
	private Button btnTitleOption, cbDeleteAll;

	private View viewNoResult;
	private ListView list;
	private MyWantAutoListAdapter listAdapter;

	/**
	 * Location pair from LocationUtils; loc[0] and loc[1] go with every list request, including
	 * paging and reloads.
	 */
	private String[] loc;
	//------------selected-----------//
	private boolean isModifyMode; // 수정 모드인지 아닌지 체크 

	//------------paging-----------//
	private final int limit = 20;
	/**
	 * page is the next page to request, starting at 1 and incremented after each non-empty list
	 * response; totalCount holds the total from the latest response.
	 */
	private int page, totalCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_want, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Logger.d(TAG, "================== Start " + TAG + "==================");

		setTrackingScreenName(R.string.ga_my_want);

		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((MainActivity) mAct).restoreDrawerMenu();
	}

	@Override
	public void init() {
		isModifyMode = false;
		page = 1;
		totalCount = 0;

		initUI();

		initUIData();

		setUIListener();

		// The location must be read before any request, because every later getMyWantList call
		// reuses loc.
		loc = LocationUtils.getInstance(mAct).getLocation(mAct, true);

		// The first page is requested only when DialogUtils reports a connection.
		if(DialogUtils.isNetworkConnected(mAct, this, true)) {
			mAct.setLoading(true);
			HttpDataConnector.getMyWantList(mAct, this, LoginUtils.getMemberNo(), page+"", limit+"",loc[0],loc[1]);
		}
	}

	private void initUI() {
		tvTitle = (TextView) mView.findViewById(R.id.tv_title);
		viewTopOption = (RelativeLayout) mView.findViewById(R.id.layout_want_top_option);
		viewBottomOption = (LinearLayout) mView.findViewById(R.id.layout_want_bottom_option);

		btnTitleOption = (Button) mView.findViewById(R.id.btn_title_right_option);
		cbDeleteAll = (Button) mView.findViewById(R.id.cb_want_all);

		viewNoResult = mView.findViewById(R.id.tv_list_want_no_result);

		list = (ListView) mView.findViewById(R.id.list_want);
		listAdapter = new MyWantAutoListAdapter(mAct);
		list.setAdapter(listAdapter);
	}

	private void initUIData() {
		tvTitle.setText(getRes().getString(R.string.want_title));

		updateOptionUI();
	}

	private void setUIListener() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isModifyMode) {
					// In edit mode a tap goes to the adapter's check for that position instead of
					// opening the detail screen.
					listAdapter.check(position);
				} else {
					Object objData = list.getItemAtPosition(position);
					// instanceof already rejects null, so the first test adds nothing.
					if (objData != null && objData instanceof Motel) {
						Motel motel = (Motel) objData;

						Bundle bundle = new Bundle();
						bundle.putString("key_idx", motel.getIdx());
						bundle.putString("key_name", motel.getName());

						// Request code 7000 is the code onFragmentForResult matches on to reload
						// the list when the detail screen returns.
						mAct.startFragmentForResult(FragmentFactory.getFragment(6000, bundle),
								7000);
					}
				}
				
			}
		});

		listAdapter.setOnAddItemListener(new OnAddItemListener() {
			@Override
			public void startAddItem() {
				
				if (DialogUtils.isNetworkConnected(mAct, WantFragment.this, true)) {
					// The current page is sent as is because it was already advanced past the last
					// loaded page; after the first response it is 2.
					HttpDataConnector.getMyWantList(mAct, WantFragment.this, LoginUtils.getMemberNo(), page+"", limit+"",loc[0],loc[1]);
				}
			}
		});
	}

	private void updateOptionUI() {
		int visible;
		// Both option bars are shown only in edit mode, and the title button text switches with
		// the mode.
		if (isModifyMode) {
			btnTitleOption.setText("완료");
			visible = View.VISIBLE;
		} else {
			btnTitleOption.setText("편집");
			visible = View.GONE;
		}

		viewTopOption.setVisibility(visible);
		viewBottomOption.setVisibility(visible);

		// The select-all button is cleared on every mode change so it never carries over into a
		// new edit session.
		cbDeleteAll.setSelected(false);
		listAdapter.setModifyMode(isModifyMode);
	}

	private void deleteWantData(String deleteStr) {
		// An empty string from the adapter means no rows are checked, so only a toast is shown.
		if (deleteStr.length() < 1) {
			Toast.makeText(mAct, "선택된 모텔이 없습니다", Toast.LENGTH_SHORT).show();
		} else {
			if(DialogUtils.isNetworkConnected(mAct, this, false)) {
				mAct.setLoading(true);
				HttpDataConnector.deleteWantList(mAct, this, deleteStr, LoginUtils.getMemberNo());
			}
		}
	}
	
	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		// Responses that arrive while the fragment is being removed are ignored.
		if (!isRemoveRunning()) {
			switch (req) {
				case Req_My_Want_List:
					ArrayList<Ads> lists = new ArrayList<Ads>();

					// The parser fills lists and returns the server's total count.
					totalCount = HttpDataParser.parsingMotelListJustMotels(mAct, obj, lists);
					if(totalCount > 0) {
						// The flag is true while items remain on the server: with totalCount 45
						// and limit 20, page 2 gives 45 > 40, true; page 3 gives 45 > 60, false.
						listAdapter.appendDatas(lists, totalCount > page * limit);
						page++;

						if (lists.size() < 1) {
							viewNoResult.setVisibility(View.VISIBLE);
						} else {
							viewNoResult.setVisibility(View.GONE);
						}
					} else {
						viewNoResult.setVisibility(View.VISIBLE);
					}

					break;
				case Req_My_Want_Delete:
					isModifyMode = false;
					updateOptionUI();

					// After a delete, the adapter data is cleared and page is reset to 1, so the
					// reload replaces the list rather than appending to it.
					listAdapter.clearDatasNotUIUpdate();

					page = 1;
					if(DialogUtils.isNetworkConnected(mAct, this, true)) {
						mAct.setLoading(true);
						HttpDataConnector.getMyWantList(mAct, this, LoginUtils.getMemberNo(), page+"", limit+"",loc[0],loc[1]);
					}

					break;
				default:
					break;
			}
			mAct.setLoading(false);
		}
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		mAct.setLoading(false);
		// Only network and parsing errors get a message; any other error only hides the loading
		// indicator.
		if (err == Error.Error_network) {
			failNetworkAccess();
		} else if (err == Error.Error_parsing) {
			failNetworkData();
		}
	}

	@Override
	public void onFragmentForResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentForResult(requestCode, resultCode, data);
		if (requestCode == 7000) {
			isModifyMode = false;
			updateOptionUI();

			listAdapter.clearDatasNotUIUpdate();

			page = 1;
			if(DialogUtils.isNetworkConnected(mAct, this, true)) {
				mAct.setLoading(true);
				HttpDataConnector.getMyWantList(mAct, this, LoginUtils.getMemberNo(), page+"", limit+"",loc[0],loc[1]);
			}
		}
	}

	@Override
	public void onClickView(View v) {
		switch (v.getId()) {
			case R.id.cb_want_all:
				cbDeleteAll.setSelected(!cbDeleteAll.isSelected());
				listAdapter.checkAll(cbDeleteAll.isSelected());
				break;
			case R.id.btn_want_cancel:
				isModifyMode = false;
				updateOptionUI();
				break;
			case R.id.btn_want_del:
				// The adapter builds the delete string from the checked rows.
				deleteWantData(listAdapter.getDeleteListStr());
				break;
			case R.id.btn_title_right_option:
				// Edit mode can be entered only when the list has at least one item.
				if (list.getCount() < 1) {
					Toast.makeText(mAct, "편집 가능한 리스트가 없습니다.", Toast.LENGTH_SHORT).show();
				} else {
					isModifyMode = !isModifyMode;
					updateOptionUI();
				}
				break;
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
