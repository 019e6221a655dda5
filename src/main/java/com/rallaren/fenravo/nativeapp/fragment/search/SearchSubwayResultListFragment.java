/*
 * Shows a paged list of motels for one subway station, fetched over HTTP together with the device
 * location, and opens a motel's detail screen when a row is tapped. onActivityCreated reads the
 * station key and title from the arguments and then calls init, which builds the views, wires the
 * listeners and requests page 1. Each successful response appends rows to the adapter and advances
 * page. The adapter's add-item callback requests the next page with the same idx, limit and
 * location. A scroll listener sums cached row heights to decide whether to show the back-to-top
 * button, and it pauses image loading while the list flings.
 */
package com.rallaren.fenravo.nativeapp.fragment.search;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.adapter.MotelAutoListAdapter;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.listener.OnAddItemListener;
import com.rallaren.fenravo.nativeapp.model.Ads;
import com.rallaren.fenravo.nativeapp.model.Motel;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LocationUtils;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * List of motels found for a subway station.
 */
public class SearchSubwayResultListFragment extends CommonNMapFragment implements
        IHttpDataCallback {

    public static final String TAG = SearchSubwayResultListFragment.class.getSimpleName();

    private MotelAutoListAdapter listAdapter;
    private TextView tvTitle, tvDesc;
    private View viewNoResult;
    private ListView list;
    private ImageButton btnBottomListTop;
    /**
     * Measured row heights keyed by adapter position, filled as rows become visible and used to
     * estimate how far the list has scrolled.
     */
    private SparseIntArray listHeight;

    private String[] loc;
    /**
     * Next page number to request; it starts at 1 and is incremented only after a response that
     * reports totalCount above zero.
     */
    private int page = 1;
    /**
     * Rows per page, sent with each request and also used to decide whether more pages remain.
     */
    private final int limit = 20;
    private int totalCount;
    private String idx;
    private String name;
    private String desc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_subway_result_list, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        Logger.d(TAG, "================== Start " + TAG + "==================");

        setTrackingScreenName(R.string.ga_search_subway_result);

        // idx and name must be read before init, because init sends idx in the first request and
        // shows name as the title.
        Bundle bundle = getArguments();
        idx = bundle.getString("key_idx");
        name = bundle.getString("key_title");
        desc = bundle.getString("key_content");

        init();
    }

    @Override
    public void init() {

        listHeight = new SparseIntArray();

        initUI();
        initUIData();
        setUIListener();

        // Paging is reset here, so calling init again starts from page 1 with an empty count.
        page = 1;
        totalCount = 0;
        // loc[0] and loc[1] are sent as the two location parameters of this request and of every
        // later page request.
        loc = LocationUtils.getInstance(mAct).getLocation(mAct, 0);

        // The loading indicator and the request start only when the network check passes.
        if(DialogUtils.isNetworkConnected(mAct, this, true)) {
            // Loading is cleared again in onHttpDataComplete or onHttpDataError.
            mAct.setLoading(true);

            HttpDataConnector.getSearchSubwayResultList(mAct, this, idx,
                    "" + page, "" + limit, loc[0],
                    loc[1]);
        }
    }

    private void initUI() {

        tvTitle = (TextView)mView.findViewById(R.id.tv_title);
        tvDesc = (TextView)mView.findViewById(R.id.tv_search_subway_result_label);

        viewNoResult = mView.findViewById(R.id.view_search_no_result);

        list = (ListView)mView.findViewById(R.id.list_search_subway_result);

        listAdapter = new MotelAutoListAdapter(mAct);
        list.setAdapter(listAdapter);

        btnBottomListTop = (ImageButton)mView.findViewById(R.id.btn_bottom_list_top);
    }

    private void initUIData() {
        tvTitle.setText(name);
    }



    private void setUIListener() {

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Object objData = list.getItemAtPosition(position);

                if (objData != null && objData instanceof Motel) {
                    Motel motel = (Motel) objData;

                    Bundle bundle = new Bundle();
                    bundle.putString("key_idx", motel.getIdx());
                    bundle.putString("key_name", motel.getName());

                    // Opens the fragment the factory returns for code 6000, passing the tapped
                    // motel's idx and name.
                    mAct.startFragment(FragmentFactory.getFragment(6000, bundle));

                }
            }
        });

        // The adapter calls this when it wants more rows; page already holds the next number
        // because onHttpDataComplete incremented it. Unlike init, this path does not turn on the
        // loading indicator.
        listAdapter.setOnAddItemListener(new OnAddItemListener() {
            @Override
            public void startAddItem() {
                if (DialogUtils.isNetworkConnected(mAct, SearchSubwayResultListFragment.this, true)) {
                    HttpDataConnector.getSearchSubwayResultList(mAct, SearchSubwayResultListFragment.this, idx,
                            "" + page, "" + limit, loc[0],
                            loc[1]);
                }
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Scroll offset estimate: with rows 0 to 2 cached at 100 each, firstVisibleItem 3
                // and a first child top of -40, the result is 300 + 40 = 340, so the button is
                // shown. Rows never measured add nothing to the sum.
                int mScrollY = 0;
                View firstView = list.getChildAt(0);

                if (firstView != null) {
                    int bottom = visibleItemCount + firstVisibleItem;
                    for (int i = firstVisibleItem; i < bottom; i++) {
                        View v = list.getChildAt(i - firstVisibleItem);
                        if (v != null) {
                            listHeight.put(i, v.getHeight());
                        }
                    }
                }

                for (int i = 0; i < firstVisibleItem; i++) {
                    Integer t = listHeight.get(i);
                    if (t != null) {
                        mScrollY += t;
                    }
                }

                if (firstView != null) {
                    // getTop is zero or negative when the first visible row is partly scrolled
                    // out, so subtracting it adds the hidden part of that row.
                    mScrollY = mScrollY - list.getChildAt(0).getTop();
                }

                if (mScrollY > 0) {
                    btnBottomListTop.setVisibility(View.VISIBLE);
                } else {
                    btnBottomListTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Glide requests are paused during a fling and resumed when the list goes idle or
                // the user drags it.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(getActivity()).resumeRequestsRecursive();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with(getActivity()).pauseRequestsRecursive();
                        break;
                }
            }
        });

    }

    @Override
    public void onHttpDataError(Request req, Error err, String errMsg) {
        Logger.d(TAG, "onHttpDataError : " + errMsg);

        mAct.setLoading(false);

        // Other error kinds only clear the loading indicator.
        if (err == Error.Error_network) {
            failNetworkAccess();
        } else if (err == Error.Error_parsing) {
            failNetworkData();
        }
    }

    @Override
    public void onHttpDataComplete(Request req, Object obj) {

        Logger.d(TAG, "onHttpDataComplete : " + req);

        // Responses that arrive while isRemoveRunning reports true are dropped before any view is
        // touched, and the loading flag is not cleared on that path.
        if (isRemoveRunning()) {
            return;
        }

        switch (req) {

            case Req_Motel_List:

                ArrayList<Ads> lists = new ArrayList<Ads>();

                // The subway label is read separately, so a failed cast or lookup is only printed
                // and the list parsing below still runs.
                try {
                    JSONObject jsonObj = (JSONObject)obj;
                    String subway = jsonObj.optString("subway");
                    tvDesc.setText(subway);
                } catch(Exception e) {
                    e.printStackTrace();
                }

                // The parser fills lists with motels and returns the total match count reported by
                // the server.
                totalCount = HttpDataParser.parsingMotelListWithNoAds(mAct, obj, lists);

                if (totalCount > 0) {
                    // The second argument says whether more rows remain. For example, totalCount
                    // 45 on page 2 gives 45 > 40, which is true; on page 3 it gives 45 > 60, which
                    // is false.
                    listAdapter.appendDatas(lists, totalCount > page * limit);
                    page++;
                }

                // Visibility depends only on the count in this response, so a later page reporting
                // zero would show the no-result view over rows that are already loaded.
                if (totalCount < 1) {
                    viewNoResult.setVisibility(View.VISIBLE);
                } else {
                    viewNoResult.setVisibility(View.GONE);
                }

                break;
        }
        mAct.setLoading(false);
    }

    @Override
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom_list_top:
                // Jumps back to the first row with its top aligned to the list's top edge.
                list.setSelectionFromTop(0, 0);
                break;

        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

}
