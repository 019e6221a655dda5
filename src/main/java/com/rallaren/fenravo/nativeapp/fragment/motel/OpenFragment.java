/*
 * Shows a web page from the "key_link" argument with a reply box that posts text for the "key_idx"
 * item, plus a back-to-top button that appears once the page is scrolled. onActivityCreated reads
 * both arguments and then calls init, which finds the views, sets up and loads the web view, and
 * attaches the scroll listener, in that order, since each later step uses views found by initUI. A
 * reply click checks login, empty text and network before sending the request with this fragment
 * as callback. onHttpDataComplete or onHttpDataError then clears the loading state, and a
 * successful reply empties the box and reloads the page.
 */
package com.rallaren.fenravo.nativeapp.fragment.motel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.listener.ScrollViewListener;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.rallaren.fenravo.nativeapp.utils.WebViewUtils;
import com.rallaren.fenravo.nativeapp.utils.YaWebViewClient;
import com.rallaren.fenravo.nativeapp.view.ObservableWebView;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

public class OpenFragment extends CommonNMapFragment implements IHttpDataCallback {

    public final static String TAG = OpenFragment.class.getSimpleName();

    private ObservableWebView webview;
    private ImageButton btnBottomListTop;
    private TextView tvTitle;
    private String link, motelIdx;
    private EditText etReply;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.motel_open_fragment, null);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d(TAG, "================== Start " + TAG + "==================");
        setTrackingScreenName(R.string.ga_motel_open);

        Bundle bundle = getArguments();

        // Both values are read before init, because initUIData loads link and reply posting sends
        // motelIdx; the fragment must be given arguments, or getString is called on null.
        motelIdx = bundle.getString("key_idx");
        link = bundle.getString("key_link");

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
        webview = (ObservableWebView) mView.findViewById(R.id.wv_open);
        etReply = (EditText) mView.findViewById(R.id.et_detail_open_reply);
        btnBottomListTop = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top);
    }

    private void initUIData() {
        tvTitle.setText(getRes().getString(R.string.detail_open_title));
        webview.setWebViewClient(new YaWebViewClient(mAct));
        WebViewUtils.initWebView(mAct, webview);
        webview.setWebChromeClient(new WebChromeClient());
        Logger.e(TAG, "오픈한다 : " + link);
        webview.loadUrl(link);
    }

    private void setUIListener() {
        webview.setOnScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {
                // Any vertical offset above 0 shows the back-to-top button and offset 0 hides it,
                // so scrolling down by a single pixel already shows it.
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
                // Scrolls the web view itself, not the fragment layout, back to its top-left
                // corner.
                webview.scrollTo(0, 0);
                break;
            case R.id.btn_detail_open_reply:
                // A user who is not logged in only gets the login prompt; nothing is sent and the
                // typed text stays in the box.
                if (LoginUtils.isLogin()) {
                    String reply = etReply.getText().toString();
                    // TextUtils.isEmpty rejects only "" here, so text made only of spaces, such as
                    // " ", is still sent.
                    if (TextUtils.isEmpty(reply)) {
                        Toast.makeText(mAct, "댓글 내용을 입력해주세요", Toast.LENGTH_SHORT).show();
                    } else {
                        // The loading state is turned on only when a request is really sent.
                        // onHttpDataComplete and onHttpDataError turn it off.
                        if (DialogUtils.isNetworkConnected(mAct, this, false)) {
                            mAct.setLoading(true);
                            // The result comes back through this fragment's onHttpDataComplete as
                            // Req_Detail_Open_Reply, or through onHttpDataError.
                            HttpDataConnector.addOpenReply(mAct, this, motelIdx, LoginUtils.getMemberNo(), reply);
                        }
                    }
                } else {
                    DialogUtils.askLogin(mAct);
                }

                break;
        }
    }

    @Override
    public void onHttpDataError(Request req, Error status, String message) {
        Logger.d(TAG, "onHttpDataError : " + message);
        // Loading is cleared before anything else on every error; only network and parsing errors
        // show a message, and any other status shows nothing.
        mAct.setLoading(false);
        if (status == Error.Error_network) {
            failNetworkAccess();
        } else if (status == Error.Error_parsing) {
            failNetworkData();
        }
    }

    @Override
    public void onHttpDataComplete(Request req, Object data) {
        Logger.d(TAG, "onHttpDataComplete : " + req);
        // While the fragment is being removed, only the loading state is cleared, so no views are
        // touched.
        if (isRemoveRunning()) {
            mAct.setLoading(false);
            return;
        }

        switch (req) {
            case Req_Detail_Open_Reply:
                Toast.makeText(mAct, "댓글이 작성되었습니다", Toast.LENGTH_SHORT).show();
                etReply.setText("");
                // Loading the same link again refreshes the page so that it shows the reply just
                // posted.
                webview.loadUrl(link);
                break;
            default:
                break;
        }
        // Reached for every request type, including ones that fall to default, so loading never
        // stays on after a completed request.
        mAct.setLoading(false);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
