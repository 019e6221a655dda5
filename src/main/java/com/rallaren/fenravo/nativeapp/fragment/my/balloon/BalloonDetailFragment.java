/*
 * Shows the signed-in member's balloon history as a paged list, with an edit mode for checking
 * rows and deleting them. init finds the views, attaches listeners and asks for the first page.
 * Each list response lands in onHttpDataComplete, which appends rows, moves page forward and shows
 * or hides the empty-result view. The adapter's add-item callback asks for further pages using the
 * same page and limit fields. A delete response opens a confirm dialog that resets to page 1 and
 * fetches again; outside edit mode, tapping a row not yet reviewed opens a detail fragment.
 */
package com.rallaren.fenravo.nativeapp.fragment.my.balloon;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.MyBalloonDetailListAdapter;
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

public class BalloonDetailFragment extends CommonNMapFragment implements IHttpDataCallback {
	public static final String TAG = BalloonDetailFragment.class.getSimpleName();

    private Button btnCheckAll, btnTitleOption;
    private TextView tvTitle;
    private LinearLayout viewBottomOption;
    private View viewNoResult;
    private ListView list;

    private MyBalloonDetailListAdapter listAdapter;

    /**
     * True while rows can be checked for deletion. It is flipped by the title button and cleared
     * by cancel and by the post-delete reset.
     */
    private boolean isModifyMode;
    private int totalCount;
    /**
     * Next page to request, starting at 1. It goes up after each parsed list response and returns
     * to 1 in init and after a delete.
     */
    private int page = 1;
    /**
     * Rows per page. It is compared with totalCount to decide whether the adapter should offer
     * another page.
     */
    private final int limit = 20;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_balloon_detail, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Logger.d (TAG, "================== Start " + TAG + "==================");

        setTrackingScreenName(R.string.ga_my_balloonList);

		init();
    }

    @Override
    public void init() {
        // initUI must run before initUIData and setUIListener, because both use the views and
        // adapter it assigns.
        isModifyMode = false;

        // init UI
        initUI();

        // init Data
        initUIData();

        // Add Listener
        setUIListener();

        // Resetting paging here means calling init again reloads from the first page.
        page = 1;
        totalCount = 0;

        if (DialogUtils.isNetworkConnected(mAct, this, true)) {
            mAct.setLoading(true);

            HttpDataConnector.getBalloonList(mAct, this, LoginUtils.getMemberNo(), page + "", limit + "");
        }
    }

    private void initUI() {
        tvTitle = (TextView)mView.findViewById(R.id.tv_title);
        btnCheckAll = (Button)mView.findViewById(R.id.cb_balloon_detail_all);
        viewBottomOption = (LinearLayout)mView.findViewById(R.id.layout_balloon_detail_bottom_option);
        btnTitleOption = (Button)mView.findViewById(R.id.btn_title_right_option);
        viewNoResult = mView.findViewById(R.id.tv_list_balloon_detail_no_result);

        list = (ListView)mView.findViewById(R.id.list_balloon_detail);
        listAdapter = new MyBalloonDetailListAdapter(mAct);
        list.setAdapter(listAdapter);
    }

    private void initUIData() {
        tvTitle.setText(getRes().getString(R.string.balloon_detail_title));
        updateOptionUI();
    }

    private void setUIListener() {
        listAdapter.setOnAddItemListener(new OnAddItemListener() {
            @Override
            public void startAddItem() {
                // No loading indicator is shown here, unlike init. page already holds the value
                // advanced by the previous response, so this fetches the following page.
                if (DialogUtils.isNetworkConnected(mAct, BalloonDetailFragment.this, true)) {
                    HttpDataConnector.getBalloonList(mAct, BalloonDetailFragment.this, LoginUtils.getMemberNo(), page+"", limit+"");
                }
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts list header views, so the header count is subtracted
                // to get the adapter index.
                if (isModifyMode) {
                    // check
                    listAdapter.check(position-list.getHeaderViewsCount());
                } else {
                    HashMap<String, Object> data = listAdapter.getItem(position-list.getHeaderViewsCount());
                    if (data != null) {
                        boolean isReviewDone = (Boolean)data.get("key_review_done");

                        if (isReviewDone) {
                            // 평가 완료 - 이동 방지
                            Toast.makeText(mAct, R.string.balloon_detail_review_done, Toast.LENGTH_SHORT).show();
                        } else {
                            // 평가 가능 - 후기 디테일 페이지 이동
                            Bundle bundle = new Bundle();
                            // The target fragment gets the row's key_idx_ref as key_idx and the
                            // row's key_idx as key_idx_ref. Concatenating with "" turns a null
                            // value into the text "null".
                            bundle.putString("key_idx", data.get("key_idx_ref") + "");
                            bundle.putString("key_name", data.get("key_name") + "");
                            bundle.putString("key_idx_ref", data.get("key_idx") + "");

                            mAct.startFragment(FragmentFactory.getFragment(6005, bundle));
                        }
                    }
                }
            }
        });
    }

    private void updateOptionUI() {
        // Edit mode shows the select-all button and bottom bar and removes list padding. Normal
        // mode pads the list top and bottom by padding_25 instead.
        int visible = (isModifyMode)? View.VISIBLE : View.GONE;

        btnTitleOption.setText((isModifyMode)? "완료" : "편집");
        btnCheckAll.setVisibility(visible);
        viewBottomOption.setVisibility(visible);

        if (visible == View.VISIBLE) {
            list.setPadding(0, 0, 0, 0);
        } else {
            int padding = getRes().getDimensionPixelSize(R.dimen.padding_25);
            list.setPadding(0, padding, 0, padding);
        }

        // 전체 선택 해제
        btnCheckAll.setSelected(false);
        listAdapter.setModifyMode(isModifyMode);
    }

    // 데이터 세팅 (네트워크)
    @Override
    public void onHttpDataError(Request req, Error err, String errMsg) {
        // The loading indicator is hidden for every error, but only network and parsing errors
        // trigger a failure handler.
        Logger.d(TAG, "onHttpDataError : "+errMsg);
        mAct.setLoading(false);

        if (err == Error.Error_network) {
            // network error
            failNetworkAccess();
        } else if (err == Error.Error_parsing) {
            failNetworkData();
        }
    }

    @Override
    public void onHttpDataComplete(Request req, Object obj) {
        Logger.d(TAG, "onHttpDataComplete : "+req);

        // While isRemoveRunning() is true, the response is dropped entirely, including the
        // setLoading(false) below.
        if (!isRemoveRunning()) {
            switch (req) {
                case Req_My_Balloon_List:
                    // 풍선 내역 리스트
                    HttpData data = HttpDataParser.parsingBalloonList(mAct, obj);
                    if (data != null) {
                        // 수신 화면 리스트 수신
                        String strTotal = data.getStringDataOfKey("key_count");
                        totalCount = Integer.parseInt(strTotal);

                        ArrayList<HashMap<String, Object>> lists = data.getMapedList("key_list");
                        // Whether more rows exist is computed before page is incremented. For
                        // example, with 45 rows in total, page 2 gives 45 > 40, so more rows
                        // exist; page 3 gives 45 > 60, so no more.
                        listAdapter.appendDatas(lists, totalCount > (page*limit));

                        page ++;

                        // The empty-result view depends only on this response's row count, not on
                        // the rows already in the adapter.
                        if (lists.size() < 1) {
                            viewNoResult.setVisibility(View.VISIBLE);
                        } else {
                            viewNoResult.setVisibility(View.GONE);
                        }
                    }
                    break;

                case Req_My_Balloon_Delete:
                    // A successful delete first shows a confirmation; the list reset and refetch
                    // run only from this dialog's click.
                    DialogUtils.confirmDeleteBalloonHistory(mAct, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 리스트 초기화
                            listAdapter.clearDatasNotUIUpdate();
                            page = 1;

                            // 편집 모드 해제
                            isModifyMode = false;

                            // UI 갱신
                            updateOptionUI();

                            // 재호출
                            if (DialogUtils.isNetworkConnected(mAct, BalloonDetailFragment.this, false)) {
                                mAct.setLoading(true);

                                HttpDataConnector.getBalloonList(mAct, BalloonDetailFragment.this, LoginUtils.getMemberNo(), page + "", limit + "");
                            }
                        }
                    });

                    break;
            }

            // For a delete response this hides the loading indicator while the dialog is still
            // open, before its refetch starts.
            mAct.setLoading(false);
        }
    }

    @Override
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.cb_balloon_detail_all:
                // Toggling select-all applies the new state to the rows through the adapter.
                btnCheckAll.setSelected(!btnCheckAll.isSelected());
                listAdapter.checkAll(btnCheckAll.isSelected());
                break;

            case R.id.btn_balloon_detail_cancel:
                isModifyMode = false;
                updateOptionUI();
                break;

            case R.id.btn_balloon_detail_del:
                // The adapter builds the delete string from the checked rows; saveWantData treats
                // an empty string as nothing selected.
                saveWantData(listAdapter.getDeleteListStr());
                break;

            case R.id.btn_title_right_option:
                // Taps on the title button are ignored while the list has no items, so edit mode
                // cannot start on an empty list.
                if (list.getCount() < 1) {
                    // 빈 리스트는 편집 불가
                } else {
                    // 편집/완료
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

    /**
     * Validates the selection and sends the delete request. Its response is handled in the
     * Req_My_Balloon_Delete branch of onHttpDataComplete.
     */
    private void saveWantData(String deleteDatas) {
        if (TextUtils.isEmpty(deleteDatas)) {
            Toast.makeText(mAct, "선택된 내역이 없습니다", Toast.LENGTH_SHORT).show();
        } else {
            if (DialogUtils.isNetworkConnected(mAct, this, true)) {
                mAct.setLoading(true);

                HttpDataConnector.deleteBalloonList(mAct, this, LoginUtils.getMemberNo(), deleteDatas);
            }
        }
    }

}
