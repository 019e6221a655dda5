/*
 * Runs a screen for recovering a forgotten login ID or resetting a password. Phone verification or
 * an embedded web page does the checking, and a boolean argument picks which of the two jobs the
 * screen does. Buttons validate the fields, ask the server to send an SMS code, then send the code
 * back for checking; a successful check in onHttpDataComplete chains straight into the find-ID or
 * find-password request, after which the found ID or the password-change form is shown. Field
 * isType decides which branch every shared step takes, and values from the password lookup are
 * kept for the later change request. An SMS receiver is registered during setup and released in
 * onDestroy, and results reach the caller through mResultData and mResultCode before the fragment
 * is removed.
 */
package com.rallaren.fenravo.nativeapp.fragment.my;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.HttpUrlData;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.SMSRecvBroadCastReceiver;
import com.rallaren.fenravo.nativeapp.utils.WebViewUtils;
import com.rallaren.fenravo.nativeapp.utils.YaWebChromeClient;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.view.CommonToast;
import com.fenravo.common.view.CommonViewControl;

/**
 * Acts as its own click, focus and HTTP callback listener, so every button and every server
 * response in both modes passes through the single switch statements below.
 */
public class FindFragment extends CommonNMapFragment implements IHttpDataCallback, View.OnClickListener, View.OnFocusChangeListener {

    public static final String TAG = FindFragment.class.getSimpleName();

    /**
     * Each field is assigned only by its own mode's init method, so the field of the mode that was
     * never set up may still be null.
     */
    private EditText Id_CertifyNum_EditText, Pw_CertifyNum_EditText;

    private WebView _WebView;
    /**
     * isType true means find-ID mode and false means find-password mode; isChangePw is true only
     * while the two new-password fields hold equal text.
     */
    private boolean isType, isChangePw;
    private String _CertifyNum;
    /**
     * Holds the ID returned by the find-ID request and is what a click on result_id hands back to
     * the caller.
     */
    private String _FindId;
    /**
     * Both come from a successful find-password response (parsed entries 1 and 3) and are sent
     * back unchanged with the password-change request.
     */
    private String _MemberNo;
    private String _OldMember;

    private BroadcastReceiver myReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_find, null);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public boolean hasFragmentDepth() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.d(TAG,"================== Start " + TAG + "==================");

        init();
    }

    @Override
    public void init() {
        // Without arguments isType keeps its default false, so the screen opens in find-password
        // mode.
        if(getArguments() != null) {
            isType = getArguments().getBoolean("key_type");
        }

        initUi();
    }

    private void initUi() {
        _CertifyNum = "12345678910";
        // Cleared on every setup so a later click on result_id cannot return an ID from an earlier
        // lookup.
        _FindId = "";

        initSms();

        String title;
        if(isType) {
            findIdInit();
            title = getString(R.string.login_find_id);
        } else {
            findPwInit();
            title = getString(R.string.login_find_pw);
        }
        ((TextView)mView.findViewById(R.id.tv_title)).setText(title);

        mView.findViewById(R.id.btn_title_x).setOnClickListener(this);
    }


    /*************************************************************************
    *  SMS
    **************************************************************************/

    private void initSms() {
        // initUi can run again from the web page callback, so any earlier receiver is unregistered
        // first and only one registration stays active.
        if(myReceiver != null) mAct.unregisterReceiver(myReceiver);
        myReceiver = new SMSRecvBroadCastReceiver();
        IntentFilter mFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        // Priority 9999 places this receiver ahead of lower-priority receivers for ordered
        // broadcasts such as incoming SMS.
        mFilter.setPriority(9999);
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        mFilter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        mAct.registerReceiver(myReceiver, mFilter);
    }

    public void smsCatch(String body) {
        // Only bodies containing "fenravo" are treated as verification messages. Any other SMS, or
        // a null or empty body, is ignored.
        if(body != null && body.length() > 0 && body.contains("fenravo")) {
            // Takes the text after the last '[' and drops the final character, so a body ending in
            // "[482913]" yields "482913"; with no '[' the start index becomes 0 and the whole body
            // minus its last character is used.
            _CertifyNum = body.substring(body.lastIndexOf("[") + 1, body.length() - 1);

            // Fills the code field of the current mode, hides the keypad and moves the cursor to
            // the end; only the ID branch also clears its code error text.
            if(isType) {
                Id_CertifyNum_EditText.setText(_CertifyNum);
                CommonViewControl.hideKeypad(mAct, R.id.id_certify_edittext);
                Id_CertifyNum_EditText.setSelection(Id_CertifyNum_EditText.length());
                errorTextView(R.id.error_id_CertifyNum, "", View.GONE);
            } else {
                Pw_CertifyNum_EditText.setText(_CertifyNum);
                CommonViewControl.hideKeypad(mAct, R.id.pw_certify_edittext);
                Pw_CertifyNum_EditText.setSelection(Pw_CertifyNum_EditText.length());
            }
        }

    }


    /*************************************************************************
    *  InitUi
    **************************************************************************/

    private void findIdInit() {
        // Shows the find-ID form, gives the nickname, phone and code fields the focus outline, and
        // routes the send-code, verify, result and web-verification buttons to onClick.
        mView.findViewById(R.id.find_id_layout).setVisibility(View.VISIBLE);

        ((EditText)mView.findViewById(R.id.find_id_nick)).setOnFocusChangeListener(this);
        ((EditText)mView.findViewById(R.id.find_id_Phone)).setOnFocusChangeListener(this);

        mView.findViewById(R.id.id_certify_button).setOnClickListener(this);
        Id_CertifyNum_EditText = (EditText)mView.findViewById(R.id.id_certify_edittext);
        Id_CertifyNum_EditText.setOnFocusChangeListener(this);

        mView.findViewById(R.id.find_id_button).setOnClickListener(this);
        mView.findViewById(R.id.result_id).setOnClickListener(this);

        mView.findViewById(R.id.find_id_ipin).setOnClickListener(this);
    }

    private void findPwInit() {
        mView.findViewById(R.id.find_pw_layout).setVisibility(View.VISIBLE);

        // The two new-password fields share mTextWatcher below, so editing either one rechecks
        // whether they match.
        mView.findViewById(R.id.find_pw_button).setOnClickListener(this);
        mView.findViewById(R.id.find_pw_change_button).setOnClickListener(this);
        mView.findViewById(R.id.pw_certify_button).setOnClickListener(this);

        ((EditText)mView.findViewById(R.id.find_change_pw)).addTextChangedListener(mTextWatcher);
        ((EditText)mView.findViewById(R.id.find_change_pwc)).addTextChangedListener(mTextWatcher);
        ((EditText)mView.findViewById(R.id.find_id)).setOnFocusChangeListener(this);
        ((EditText)mView.findViewById(R.id.find_pw_Phone)).setOnFocusChangeListener(this);

        Pw_CertifyNum_EditText = (EditText)mView.findViewById(R.id.pw_certify_edittext);
        Pw_CertifyNum_EditText.setOnFocusChangeListener(this);

        ((EditText)mView.findViewById(R.id.find_change_pw)).setOnFocusChangeListener(this);
        ((EditText)mView.findViewById(R.id.find_change_pwc)).setOnFocusChangeListener(this);

        mView.findViewById(R.id.find_pw_ipin).setOnClickListener(this);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The match check runs only once the password-change form is visible, which happens
            // after a successful find-password response; before that, typing leaves isChangePw
            // unchanged.
            if(getVisibleOfView(R.id.result_pw_layout) == View.VISIBLE) {
                /* 변경하려는 비밀번호 일치 확인 */
                if(!getTextString(R.id.find_change_pw).equals(getTextString(R.id.find_change_pwc))) {
                    // A mismatch clears isChangePw, and the change button then sends nothing until
                    // the two fields agree again.
                    setTextString(R.id.error_pw, getString(R.string.find_pw_change_equal_n));
                    isChangePw = false;
                } else {
                    setTextString(R.id.error_pw, getString(R.string.find_pw_change_equal_y));
                    isChangePw = true;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    };


    /*************************************************************************
    *  OnFocusChange
    **************************************************************************/

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The focused input gets the pink outline, and the gray outline comes back when focus
        // leaves.
        if(hasFocus) {
            v.setBackgroundResource(R.drawable.background_radius_pink_stroke_7);
        } else {
            v.setBackgroundResource(R.drawable.background_radius_gray_cc_stroke_7);
        }
    }


    /*************************************************************************
    *  In OnCliCkListener
    **************************************************************************/

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.id_certify_button:
                /* 아이디 찾기 - 본인인증 - SMS 전송 */
                if(isFindCheck(R.id.find_id_nick, R.string.join_nick_error_empty, R.id.error_nick) &&
                        isFindCheck(R.id.find_id_Phone, R.string.join_phone_error, R.id.error_phone)) {

                    // Reveals the code field and clears any old code error before requesting the
                    // SMS; type "3" marks the ID flow here and again in the verify call.
                    setVisibleOfView(R.id.id_certify_edittext, View.VISIBLE);
                    errorTextView(R.id.error_id_CertifyNum, "", View.GONE);
                    ((EditText)mView.findViewById(R.id.id_certify_edittext)).requestFocus();
                    HttpDataConnector.smsSend(mAct, this, getTextString(R.id.find_id_nick), getTextString(R.id.find_id_Phone), "3");
                }
                break;

            case R.id.find_id_button:
                /* 아이디 찾기 - 본인인증 - 인증번호 서버 확인 */
                if(isFindCheck(R.id.id_certify_edittext, R.string.join_phone_certify_error, R.id.error_id_CertifyNum)) {
                    CommonViewControl.hideKeypad(mAct, R.id.find_id_nick);
                    CommonViewControl.hideKeypad(mAct, R.id.find_id_Phone);
                    // Loading is cleared when the response arrives, and a successful code check
                    // turns it back on for the follow-up lookup.
                    mAct.setLoading(true);
                    HttpDataConnector.phoneCertify(mAct, this, "", getTextString(R.id.find_id_Phone), getTextString(R.id.id_certify_edittext), "3", "2");
                }
                break;

            case R.id.find_id_ipin:
                /* 아이핀 사용 */
                mView.findViewById(R.id.find_id_layout).setVisibility(View.GONE);
                // Hides the native form and loads the web verification page instead; the page
                // reports back through the custom URL schemes handled in webViewFindInit.
                webViewFindInit(HttpUrlData.host("https://m.member.lodging.example/member/find/id?isApp=Y"));
                break;

            case R.id.result_id:
                // Returns whatever _FindId holds, which is empty if no find-ID lookup has
                // succeeded.
                idForResult(_FindId);
                break;

            case R.id.pw_certify_button:
                /* 비밀번호 찾기 - 본인인증 - SMS 전송 */
                if(isFindCheck(R.id.find_id, R.string.login_id_hint, R.id.error_id) &&
                        isFindCheck(R.id.find_pw_Phone, R.string.join_phone_error, R.id.error_pw_phone)) {
                    setVisibleOfView(R.id.pw_certify_edittext, View.VISIBLE);
                    ((EditText)mView.findViewById(R.id.pw_certify_edittext)).requestFocus();
                    // The password flow sends an empty nickname with type "4", and the verify call
                    // below uses the same "4".
                    HttpDataConnector.smsSend(mAct, this, "", getTextString(R.id.find_pw_Phone), "4");
                }
                break;

            case R.id.find_pw_button:
                /* 비밀번호 찾기 - 본인인증 - 인증번호 서버 확인 */
                if(isFindCheck(R.id.pw_certify_edittext, R.string.join_phone_certify_error, R.id.error_pw_CertifyNum)) {
                    CommonViewControl.hideKeypad(mAct, Pw_CertifyNum_EditText);
                    mAct.setLoading(true);
                    HttpDataConnector.phoneCertify(mAct, this, "", getTextString(R.id.find_pw_Phone), getTextString(R.id.pw_certify_edittext), "4", "2");
                }
                break;

            case R.id.find_pw_ipin:
                mView.findViewById(R.id.find_pw_layout).setVisibility(View.GONE);
                webViewFindInit(HttpUrlData.host("https://m.member.lodging.example/member/find/pw?isApp=Y"));
                break;

            case R.id.find_pw_change_button:
                /* 비밀번호 변경 */
                if(isChangePw) {
                    HttpDataConnector.pwInit(mAct, this, _MemberNo, getTextString(R.id.find_pw_id), getTextString(R.id.find_change_pw), getTextString(R.id.find_change_pwc), _OldMember);
                }
                break;

            case R.id.btn_title_x:
                mAct.removeFragment();
                break;

            default:
                break;

        }

    }

    /**
     * A field counts as filled when its text is non-empty; if it is empty, the message goes under
     * tId and false is returned, otherwise the error is cleared. In onClick the && skips the
     * second check, so with an empty nickname the phone field is not validated on that click.
     */
    private boolean isFindCheck(int eId, int ment, int tId) {

        if(getTextString(eId).length() <= 0) {
            errorTextView(tId, getString(ment), View.GONE);
            return false;
        } else {
            errorTextView(tId, "", View.GONE);
            return true;
        }

    }


    /*************************************************************************
    *  ErrorTextView
    **************************************************************************/

    private void errorTextView(int id, String errorMsg, int vis) {
        // A non-empty message always makes the view visible whatever vis says; vis applies only
        // when clearing, so callers passing View.GONE hide the view once the field is valid.
        if(!errorMsg.equals("")) {
            mView.findViewById(id).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(id).setVisibility(vis);
        }
        ((TextView)mView.findViewById(id)).setText(errorMsg);
    }


    /*************************************************************************
    *  WebView
    **************************************************************************/

    private void webViewFindInit(String url) {
        _WebView = (WebView)mView.findViewById(R.id.find_webview);
        _WebView.setVisibility(View.VISIBLE);

        WebViewClient mWebViewClient = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.e(TAG,"onPageStarted : " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.e(TAG,"shouldOverrideUrlLoading : " + url);

                if(url.startsWith("toapp://") || url.startsWith("call://")) {
                    Uri uri = Uri.parse(url);
                    // Hands the page's id query parameter back to the caller the same way
                    // idForResult does, then closes the screen.
                    if("callAppLoginView".equals(uri.getHost())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_id", uri.getQueryParameter("id"));
                        mResultData = bundle;
                        mResultCode = 1;
                        mAct.removeFragment();

                        return true;
                    } else if("callAppPwfindView".equals(uri.getHost())) {
                        // Switches to find-password mode, prefills the ID from the page and reruns
                        // initUi, which re-registers the SMS receiver and shows the password form
                        // before focus moves to the phone field.
                        isType = false;
                        setTextString(R.id.find_id, uri.getQueryParameter("id"));
                        initUi();
                        ((EditText)mView.findViewById(R.id.find_pw_Phone)).requestFocus();
                        return true;
                    }
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        };

        // The client is attached before loadUrl, so the first navigation already goes through the
        // scheme check above.
        _WebView.setWebViewClient(mWebViewClient);
        _WebView.loadUrl(url);

        WebViewUtils.initWebView(mAct, _WebView);

        // WebChromeClient 지정
        _WebView.setWebChromeClient(new YaWebChromeClient(mAct));

        // 포커스 관련 처리
        _WebView.setFocusable(true);
        _WebView.setFocusableInTouchMode(true);
    }

    /**
     * The caller receives result code 1 with the id under key_id once removeFragment closes this
     * screen.
     */
    private void idForResult(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("key_id", id);
        mResultData = bundle;
        mResultCode = 1;
        mAct.removeFragment();
    }


    /*************************************************************************
    *  In Http
    **************************************************************************/

    @Override
    public void onHttpDataError(Request req, Error err, String errMsg) {
        // Any request failure ends the same way: loading stops and one generic toast with the
        // suffix (100) is shown, whichever step failed.
        Logger.d(TAG, "onHttpDataError : " + errMsg);
        mAct.setLoading(false);

        CommonToast.show(mAct, getString(R.string.login_error_ment) + "(100)");
    }

    @Override
    public void onHttpDataComplete(Request req, Object obj) {
        Logger.d(TAG, "onHttpDataComplete : " + req);
        Logger.e(TAG, "Find Data : " + obj.toString());
        // Loading is cleared for every response; only the successful certify branch turns it back
        // on before it chains the next request.
        mAct.setLoading(false);

        String[] result;

        switch(req) {
            case Req_My_PHONE_SMS:
                // The value in entry 1 of the parsed array is shown as a toast whatever the send
                // outcome was.
                result = HttpDataParser.parsingIdPwData(mAct, obj, "messageStr", "");
                CommonToast.show(mAct, result[1]);
                break;

            case Req_My_PHONE_CERTIFY:
                result = HttpDataParser.parsingIdPwData(mAct, obj, "messageStr", "");
                // A successful code check immediately sends the lookup for the active mode. It
                // reuses the code, the nickname or ID, and the phone number still in the form.
                if(result[0].equals("SUCCESS")) {
                    mAct.setLoading(true);
                    if(isType) {
                        HttpDataConnector.findId(mAct, this, getTextString(R.id.id_certify_edittext), getTextString(R.id.find_id_nick), getTextString(R.id.find_id_Phone));
                    } else {
                        HttpDataConnector.findPw(mAct, this, getTextString(R.id.pw_certify_edittext), getTextString(R.id.find_id), getTextString(R.id.find_pw_Phone));
                    }
                } else {
                    // A failed check shows the server text under the code field of the current
                    // mode.
                    if(isType) {
                        errorTextView(R.id.error_id_CertifyNum, result[1], View.GONE);
                    } else {
                        errorTextView(R.id.error_pw_CertifyNum, result[1], View.GONE);
                    }
                }
                break;

            case Req_My_FIND_ID:
                result = HttpDataParser.parsingIdPwData(mAct, obj, "id", "");
                if(result[0].equals("SUCCESS")) {
                    // Swaps the request form for the result view and remembers the found ID for
                    // the result_id click.
                    setVisibleOfView(R.id.request_id_layout, View.GONE);
                    setVisibleOfView(R.id.result_id_layout, View.VISIBLE);
                    setTextString(R.id.result_id, result[1]);
                    _FindId = result[1];
                } else {
                    CommonToast.show(mAct, result[1]);
                }
                break;

            case Req_My_FIND_PW:
                /* 비밀번호 찾기 */
                result = HttpDataParser.parsingIdPwData(mAct, obj, "memberNo", "id");
                if(result[0].equals("SUCCESS")) {
                    _MemberNo = result[1];
                    _OldMember = result[3];
                    setVisibleOfView(R.id.request_pw_layout, View.GONE);
                    // Showing result_pw_layout is what turns on the match check in mTextWatcher.
                    setVisibleOfView(R.id.result_pw_layout, View.VISIBLE);
                    setTextString(R.id.find_pw_id, result[2]);
                } else {
                    CommonToast.show(mAct, result[1]);
                }

                break;

            case Req_My_FIND_PW_INIT:
                result = HttpDataParser.parsingIdPwData(mAct, obj, "", "");
                /* 비밀번호 변경 */
                if(result[0].equals("SUCCESS")) {
                    CommonToast.show(mAct, getString(R.string.find_pw_change_ok));
                    // After a successful change the screen closes without setting a result code.
                    mAct.removeFragment();
                } else {
                    // Failure text goes into the same error_pw view that the match check writes
                    // to.
                    setTextString(R.id.error_pw, result[1]);
                }
                break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in initSms, which stays registered from setup until
        // here.
        if(myReceiver != null) mAct.unregisterReceiver(myReceiver);
    }

}
