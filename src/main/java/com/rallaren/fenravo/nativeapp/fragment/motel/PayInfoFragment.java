/*
 * Shows a price page for the "key_idx" item in a web view, with a back-to-top button that follows
 * the scroll position. onActivityCreated reads idx and type and then calls init, which finds the
 * views, configures the web view and loads the URL, then attaches the scroll listener, in that
 * order. The type argument chooses between two URL patterns, one of which adds christmas=1 to the
 * query.
 */
package com.rallaren.fenravo.nativeapp.fragment.motel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.listener.ScrollViewListener;
import com.rallaren.fenravo.nativeapp.net.HttpUrlData;
import com.rallaren.fenravo.nativeapp.utils.WebViewUtils;
import com.rallaren.fenravo.nativeapp.utils.YaWebChromeClient;
import com.rallaren.fenravo.nativeapp.utils.YaWebViewClient;
import com.rallaren.fenravo.nativeapp.view.ObservableWebView;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

public class PayInfoFragment extends CommonNMapFragment {

    public final static String TAG = PayInfoFragment.class.getSimpleName();

    private ObservableWebView webview;
    private ImageButton btnBottomListTop;
    private TextView tvTitle;
    private String idx;

    /**
     * These are the values expected in the key_type argument; anything other than TYPE_CHRIST,
     * including a missing key, which Bundle.getInt reads as 0, selects the normal page.
     */
    public static int TYPE_NORMAL = 0;
    public static int TYPE_CHRIST = 1;


    private int type;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.motel_pay_info_fragment, null);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "================== Start " + TAG + "==================");
        setTrackingScreenName(R.string.ga_motel_pay);

        Bundle bundle = getArguments();

        idx = bundle.getString("key_idx");
        // Both values must be set before init, because initUIData builds the URL from them.
        type = bundle.getInt("key_type");

        init();
    }

    @Override
    public void init() {
        initUI();
        initUIData();
        setUIListener();
    }

    private void initUI() {
        tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        webview = (ObservableWebView) mView.findViewById(R.id.wv_pay_info);
        btnBottomListTop = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top);
    }

    private void initUIData() {
        tvTitle.setText(getRes().getString(R.string.detail_payinfo_title));
        webview.setWebViewClient(new YaWebViewClient(mAct));
        WebViewUtils.initWebView(mAct, webview);
        webview.setWebChromeClient(new YaWebChromeClient(mAct));
        String urlPayWebView;
        // Either pattern has one %s, which String.format fills with idx below. For example, idx
        // "123" gives a path ending in price/123, followed by ?christmas=1 when the type is
        // TYPE_CHRIST.
        if (type == TYPE_CHRIST) {
            urlPayWebView = HttpUrlData.get("v2/webview/motels/price/%s?christmas=1");
        } else {
            urlPayWebView = HttpUrlData.get("v2/webview/motels/price/%s");
        }
        webview.loadUrl(String.format(urlPayWebView, idx));
    }

    private void setUIListener() {
        webview.setOnScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {
                // Any offset above 0 shows the button, and being back at the very top hides it.
                if (y > 0)
                {
                    btnBottomListTop.setVisibility(View.VISIBLE);
                }
                else
                {
                    btnBottomListTop.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom_list_top:
                // Only the back-to-top button is handled; it scrolls the web view back to its
                // top-left corner.
                webview.scrollTo(0, 0);
                break;
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
