/*
 * Shows one of four terms pages in a web view, chosen by the integer "key_type" argument.
 * onActivityCreated picks an analytics screen name from that type. init then finds the views, sets
 * the title, loads the page and finally attaches the scroll listener. The same type value indexes
 * both the local title table and the URL table, so the two tables must keep the same order. A
 * floating button appears once the page is scrolled and returns the page to the top when tapped.
 */
package com.rallaren.fenravo.nativeapp.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.listener.ScrollViewListener;
import com.rallaren.fenravo.nativeapp.net.HttpUrlData;
import com.rallaren.fenravo.nativeapp.utils.WebViewUtils;
import com.rallaren.fenravo.nativeapp.utils.YaWebViewClient;
import com.rallaren.fenravo.nativeapp.view.ObservableWebView;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

/**
 * 약관 프래그먼트
 */
public class YaClauseFragment extends CommonNMapFragment {

    public static final String TAG = YaClauseFragment.class.getSimpleName();

    public static final int TYPE_USING = 0;
    public static final int TYPE_PERSONAL = 1;
    public static final int TYPE_LOCATION = 2;
    public static final int TYPE_REVIEW = 3;

    /**
     * Title strings indexed by type, in the same order as TYPE_USING through TYPE_REVIEW.
     */
    private static final int[] TYPE_CLAUSE = {
            R.string.setting_clause_comment,
            R.string.setting_clause_personal_comment,
            R.string.setting_clause_location_comment,
            R.string.setting_clause_review_comment,
    };

    private ImageButton btnBottomListTop;
    private TextView tvTitle;

    private ObservableWebView webview;
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ya_clause, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "================== Start " + TAG + "==================");
        // Arguments must be present and must hold a type from 0 to 3, because initUIData uses the
        // value directly as an array index.
        type = getArguments().getInt("key_type");
        // The general clause screen name is the default, so TYPE_USING and any unmatched value
        // both report it.
        int trackerId = R.string.ga_ya_clause;

        if(type == TYPE_PERSONAL) {
            trackerId = R.string.ga_ya_clause_personal;
        } else if(type == TYPE_LOCATION) {
            trackerId = R.string.ga_ya_clause_location;
        } else if(type == TYPE_REVIEW) {
            trackerId = R.string.ga_motel_review_clause;
        }
        setTrackingScreenName(trackerId);
        init();
    }

    @Override
    public void init() {
        initUI();
        initUIData();
        setUIListener();
    }

    private void initUI() {
        webview = (ObservableWebView) mView.findViewById(R.id.wv_clause);
        btnBottomListTop = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top);
        tvTitle = (TextView) mView.findViewById(R.id.tv_title);
    }

    private void initUIData() {
        tvTitle.setText(TYPE_CLAUSE[type]);

        // The web view client, the settings and the chrome client are all applied before loadUrl,
        // so the first page load already uses them.
        webview.setWebViewClient(new YaWebViewClient(mAct));
        WebViewUtils.initWebView(mAct, webview);
        webview.setWebChromeClient(new WebChromeClient());

        // For example, type 2 loads the URL at index 2 of URL_YA_CLAUSE and shows the location
        // title from TYPE_CLAUSE[2].
        webview.loadUrl(HttpUrlData.get(HttpUrlData.URL_YA_CLAUSE[type]));
    }

    private void setUIListener() {
        // 웹뷰 스크롤 리스너 설정
        webview.setOnScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(View scrollView, int l, int t, int oldl, int oldt) {
                // t is the new vertical offset, so any downward scroll shows the button and
                // reaching the very top hides it again.
                if (t > 0) btnBottomListTop.setVisibility(View.VISIBLE);
                else btnBottomListTop.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClickView(View v) {
        // The top button scrolls the web view back to its top-left corner.
        switch (v.getId()) {
            // 하단메뉴 -> 상단으로 버튼
            case R.id.btn_bottom_list_top: webview.scrollTo(0, 0); break;
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

}
