/*
 * Shows a paged list of Q&A posts for one motel, fetched from the server twenty at a time. The
 * arguments supply the motel id, name and admin flag. init builds the list, wires the listeners
 * and requests page 1. onHttpDataComplete parses each reply, appends its rows and advances page,
 * and the adapter's add-item callback requests the next page with that same counter. Returning
 * from the write screen with a success result clears the list and reloads it from page 1.
 */
package com.rallaren.fenravo.nativeapp.fragment.motel;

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
import android.widget.Toast;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.DetailQNAAutoListAdapter;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.listener.OnAddItemListener;
import com.rallaren.fenravo.nativeapp.net.HttpData;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtilsWeb;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 호텔 상세에서 Q&A 부분의 리스트를 담당한다.
 */
public class QNAListFragment extends CommonNMapFragment implements
		IHttpDataCallback {
	public static final String TAG = QNAListFragment.class.getSimpleName();

	private ListView list;
	private TextView tvTitle;
	private Button btnTitleOption;
	private ImageButton btnBottomListTop;

	private DetailQNAAutoListAdapter listAdapter;

	private String motelIdx;
	private String motelName;
	private String motelIsAdmin;
	/**
	 * 1-based number of the next page to request; it is raised only after a reply has been parsed.
	 */
	private int page;
	/**
	 * Total post count reported by the server, used to decide whether more pages remain.
	 */
	private int totalCount;

    /**
     * Page size sent with every request and used in the has-more check.
     */
    private final int limit = 20;

	/**
	 * For check scrollist
	 */
	private SparseIntArray listHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detail_qna_list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG + "==================");
		setTrackingScreenName(R.string.ga_motel_qna);

		// The arguments must be read before init, because init's first request sends motelIdx.
		Bundle b = getArguments();
		motelIdx = b.getString("key_idx");
		motelName = b.getString("key_name");
		motelIsAdmin = b.getString("key_is_admin");

		init();
	}

	@Override
	public void init() {
		listHeight = new SparseIntArray();

		initUI();
		setUIListener();

		// These are reset before the first request so that it asks for page 1 and its reply is
		// handled as the first page.
		page = 1;
		totalCount = 0;

		if (DialogUtils.isNetworkConnected(mAct, this, true)) {
			mAct.setLoading(true);
			HttpDataConnector.getDetailQna(mAct, this, motelIdx, page + "", limit + "",
					LoginUtils.getMemberNo());
		}
	}

	private void initUI() {
		tvTitle = (TextView) mView.findViewById(R.id.tv_title);
		btnTitleOption = (Button) mView
				.findViewById(R.id.btn_title_right_option);
		btnBottomListTop = (ImageButton) mView
				.findViewById(R.id.btn_bottom_list_top);
		list = (ListView) mView.findViewById(R.id.list_detail_qna);
		listAdapter = new DetailQNAAutoListAdapter(mAct);
		list.setAdapter(listAdapter);

		tvTitle.setText(getRes().getString(R.string.detail_qna_title));
		btnTitleOption.setText(getRes().getString(R.string.detail_qna_write));
	}

	/**
	 * UI 리스너 등록
	 */
	private void setUIListener() {
		// Fired by the adapter when it wants more rows. The last reply already advanced page, so
		// this fetches the following page. Unlike the first load, no loading indicator is shown
		// here.
		listAdapter.setOnAddItemListener(new OnAddItemListener() {
			@Override
			public void startAddItem() {
				if (DialogUtils.isNetworkConnected(mAct, QNAListFragment.this,
						true)) {
					HttpDataConnector.getDetailQna(mAct, QNAListFragment.this,
							motelIdx, page + "", limit + "", LoginUtils.getMemberNo());
				}
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				HashMap<String, Object> data = listAdapter.getItem(position);
				// Concatenating with an empty string turns a missing value into "null", so only an
				// explicit "Y" marks a post secret.
				String isSecret = data.get("key_secret") + "";
				if ("Y".equals(isSecret)) {
					if (!LoginUtils.isLogin()) {
						DialogUtils.askLogin(mAct);
						return;
					} else {
						// A secret post opens only for a logged-in member whose number matches the
						// post's key_id, or when the admin flag equals "y" in any case. If
						// motelIsAdmin is null, the exception is caught and the flag stays false.
						boolean isA = false;
						try {
							isA = motelIsAdmin.toLowerCase().equals("y");
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Secret posts are visible only to the writer or an admin
						if (!LoginUtilsWeb.getLoginMemberNo().equals(
								data.get("key_id") + "")
								&& !isA)
						{
							Toast.makeText(mAct, "비밀글은 글쓴이만 볼 수 있습니다",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}

				// The detail screen receives the post id, the motel id as its reference, the post
				// link and the admin flag.
				Bundle b = new Bundle();
				b.putString("key_idx", data.get("key_idx") + "");
				b.putString("key_idx_ref", motelIdx);
				b.putString("key_link", data.get("key_link") + "");
				b.putString("key_is_admin", motelIsAdmin);

				mAct.startFragment(FragmentFactory.getFragment(
						6017, b));
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Each onScroll stores the height of every visible row under its adapter position,
				// so the heights of rows already scrolled past stay known.
				View c = list.getChildAt(0);
				int scrollY = 0;
				if (null != c) {
					for (int i = firstVisibleItem; i < firstVisibleItem
							+ visibleItemCount; i++) {
						// Record visible view heights
						View v = list.getChildAt(i - firstVisibleItem);
						if (null != v) {
							listHeight.put(i, v.getHeight());
						}
					}
				}
				// Sums the stored heights of the rows above the first visible one.
				// SparseIntArray.get yields 0 for positions never measured, so those rows add
				// nothing.
				for (int i = 0; i < firstVisibleItem; i++) {
					Integer height = listHeight.get(i);
					if (height != null) {
						scrollY += height;
					}
				}
				// Calc the number of pixel the current first row is scrolled
				// off the screen
				if (null != c) {
					// The first child's top is zero or negative, so subtracting it adds the part
					// of that row above the edge. Example: rows 0 to 2 at 100 px each and row 3
					// first with top -30 give 300 + 30 = 330, so the button shows.
					scrollY -= list.getChildAt(0).getTop();
				}

				if (scrollY > 0) {
					btnBottomListTop.setVisibility(View.VISIBLE);
				} else {
					btnBottomListTop.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClickView(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right_option:
			// Writing needs a login. The request code 6000 passed here is the one
			// onFragmentForResult checks before it reloads.
			if (LoginUtils.isLogin()) {
				Bundle b = new Bundle();
				b.putString("key_idx", motelIdx);
				b.putString("key_name", motelName);
				mAct.startFragmentForResult(FragmentFactory.getFragment(
						6018, b), 6000);
			} else {
				DialogUtils.askLogin(mAct);
			}
			break;
		case R.id.btn_bottom_list_top:
			list.setSelectionFromTop(0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 결과 처리를 담당한다.
	 */
	@Override
	public void onFragmentForResult(int requestCode, int resultCode, Bundle b) {
		super.onFragmentForResult(requestCode, resultCode, b);
		// Only result code 1000 for request 6000 reloads; any other result leaves the list as it
		// is.
		if (resultCode == 1000) {
			switch (requestCode) {
			case 6000:
				page = 1;
				// Page is reset and the data cleared before the request, so the reply replaces the
				// list instead of extending it.
				listAdapter.clearDatasNotUIUpdate();
				if (DialogUtils.isNetworkConnected(mAct, this, true)) {
					mAct.setLoading(true);
					HttpDataConnector.getDetailQna(mAct, this,
							motelIdx, page + "", limit + "", LoginUtils.getMemberNo());
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		mAct.setLoading(false);
		// Only network and parsing errors trigger a failure message; any other error just clears
		// the loading indicator.
		if (err == Error.Error_network) {
			failNetworkAccess();
		} else if (err == Error.Error_parsing) {
			failNetworkData();
		}
	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		// While the fragment is being removed, the reply is dropped before any view is touched,
		// and the loading indicator is left as it is.
		if (isRemoveRunning()) {
			return;
		}

		switch (req) {
		case Req_Detail_Qna_List: {
			HttpData hData = HttpDataParser.parsingDetailQnaList(mAct, obj);
			if (hData != null) {
				String s;
				s = hData.getStringDataOfKey("key_count");
				totalCount = Integer.parseInt(s);

				ArrayList<HashMap<String, Object>> lists = hData.getMapedList("key_list");
				// The second argument tells the adapter whether more pages remain. Example with 45
				// posts: page 1 gives 45 > 20, page 2 gives 45 > 40, page 3 gives 45 > 60, which
				// is false, so no further load is offered.
				listAdapter.appendDatas(lists, totalCount > page * limit);

				// Only the first page scrolls the list back to the top; later pages append without
				// moving it.
				if (page < 2) {
					list.setSelectionFromTop(0, 0);
				}
				// Advanced only when parsing returned data, so a null parse result leaves the same
				// page to be requested again.
				page += 1;
			}

		}
			break;
		default:
			break;
		}
		mAct.setLoading(false);
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

}
