/*
 * Drives a settings screen: it inflates the layout, sends every button's clicks to one handler,
 * and shows login state and a stored lock flag through the buttons' selected state. Setup runs
 * from onActivityCreated through init, which finds the views first, then fills them, then
 * registers with ObserverManager as a login observer. Most clicks open other fragments by numeric
 * id through FragmentFactory, some with a key_type bundle that picks the variant. The lock button
 * opens a screen for a result, and onFragmentForResult rereads the lock preference when it
 * returns. onDestroy removes the observer registration and restores the activity's drawer menu.
 */
package com.rallaren.fenravo.nativeapp.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.MainActivity;
import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtilsWeb;
import com.rallaren.fenravo.nativeapp.utils.PreferenceUtil;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.observer.ILoginObserver;
import com.fenravo.common.observer.ObserverManager;

/**
 * Acts as its own HTTP callback, login observer and click listener, so one instance receives all
 * three kinds of events.
 */
public class SettingFragment extends CommonNMapFragment implements IHttpDataCallback, ILoginObserver, View.OnClickListener {
    public static final String TAG = SettingFragment.class.getSimpleName();

    private TextView tvTitle;
    private ImageButton btnPush;
    private ImageButton btnLock;
    private Button btnLogin;

    // =================================================================================
    // Fragment Override Methods
    // =================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied; initUI
        // later looks up views on the inherited mView.
        return inflater.inflate(R.layout.fragment_ya_setting, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.d(TAG, "================== Start " + TAG + "==================");

        setTrackingScreenName(R.string.ga_setting);

        // init reads the inherited mView and mAct, so it runs here, after the view has been
        // created.
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ((MainActivity)mAct).restoreDrawerMenu();
        // Undoes the addLoginObserver from setUIListener, so login changes no longer reach this
        // destroyed fragment.
        ObserverManager.getInstance().removeLoginObserver(this);
    }

    // =================================================================================
    // Override Methods
    // =================================================================================

    @Override
    public void init() {
        // Order matters: initUIData calls onLoginChanged and sets btnLock, both of which need the
        // fields that initUI assigns.
        initUI();
        initUIData();
        setUIListener();
    }

    private void initUI() {
        tvTitle = (TextView)mView.findViewById(R.id.tv_title);
        btnPush = (ImageButton)mView.findViewById(R.id.btn_setting_push);
        btnLock = (ImageButton)mView.findViewById(R.id.btn_setting_lock);
        btnLogin = (Button)mView.findViewById(R.id.btn_setting_login);

        btnPush.setOnClickListener(this);
        // Lock and login are looked up again by id rather than through btnLock and btnLogin; these
        // are the same views, so the listener lands in the same place.
        mView.findViewById(R.id.btn_setting_lock).setOnClickListener(this);
        mView.findViewById(R.id.btn_setting_qna).setOnClickListener(this);
        mView.findViewById(R.id.btn_setting_notice).setOnClickListener(this);
        mView.findViewById(R.id.btn_setting_faq).setOnClickListener(this);
        mView.findViewById(R.id.btn_setting_version).setOnClickListener(this);
        mView.findViewById(R.id.btn_setting_clause).setOnClickListener(this);
        mView.findViewById(R.id.btn_setting_clause_personal).setOnClickListener(this);
        mView.findViewById(R.id.btn_setting_clause_location).setOnClickListener(this);
        mView.findViewById(R.id.btn_setting_login).setOnClickListener(this);
    }

    private void initUIData() {
        tvTitle.setText(getRes().getString(R.string.setting_title));

        // Called directly so the login button shows the current state before any notification
        // arrives.
        onLoginChanged();

        // 잠금화면 설정
        boolean isLock = PreferenceUtil.getBool(mAct.getApplicationContext(), "PREF_PW_SHOW", false);
        btnLock.setSelected(isLock);
    }

    private void setUIListener() {
        ObserverManager.getInstance().addLoginObserver(this);
    }

    // =================================================================================
    // Implements Methods
    // =================================================================================

    @Override
    public void onLoginChanged() {
        // Selection is inverted relative to login: the button is selected only while logged out.
        if(LoginUtils.isLogin()) {
            btnLogin.setText("로그아웃");
            btnLogin.setSelected(false);
        } else {
            btnLogin.setText("로그인");
            btnLogin.setSelected(true);

            // Runs on every logged-out update, including the first call from initUIData, clearing
            // the stored access token and member number and setting autoLogin to off.
            PreferenceUtil.putString(mAct, "accessToken", "");
            PreferenceUtil.putString(mAct, "memberNo", "");
            PreferenceUtil.putString(mAct, "autoLogin", "off");
        }
    }

    @Override
    public void onHttpDataError(Request req, Error err, String errMsg) {
        Logger.d(TAG, "onHttpDataError : " + errMsg);
        mAct.setLoading(false);

        // Only network and parsing errors lead to a failure message; any other Error value just
        // stops the loading indicator.
        if(err == Error.Error_network) {
            failNetworkAccess();
        } else if(err == Error.Error_parsing) {
            failNetworkData();
        }
    }

    @Override
    public void onHttpDataComplete(Request req, Object obj) {
        Logger.d(TAG, "onHttpDataComplete : " + req);
        // If the fragment is being removed, the response is dropped before any parsing.
        if(isRemoveRunning())
            return;

        // Only Req_Version is parsed; any other request goes straight on to clearing the loading
        // state.
        switch(req) {
            case Req_Version:
                HttpDataParser.parsingVersion(mAct, obj);
                break;
        }

        mAct.setLoading(false);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_setting_push:
                // Toggles only the push button's selected state.
                btnPush.setSelected(!btnPush.isSelected());
                break;

            case R.id.btn_setting_lock:
                // 잠금암호 입력화면
                mAct.startFragmentForResult(FragmentFactory.getFragment(7001), 2000);
                break;

            case R.id.btn_setting_qna:
                // Q&A requires a login; otherwise the login prompt dialog is shown instead.
                if(LoginUtils.isLogin()) {
                    mAct.startFragment(FragmentFactory.getFragment(7006));
                } else {
                    DialogUtils.askLogin(mAct);
                }
                break;

            case R.id.btn_setting_notice:
                // 공지사항
                Bundle noticeBundle = new Bundle();
                // Notice and FAQ open the same fragment id and differ only in key_type, 0 here and
                // 1 for the FAQ button.
                noticeBundle.putInt("key_type", 0);
                mAct.startFragment(FragmentFactory.getFragment(7002, noticeBundle));
                break;

            case R.id.btn_setting_faq:
                // 이용방법
                Bundle faqBundle = new Bundle();
                faqBundle.putInt("key_type", 1);
                mAct.startFragment(FragmentFactory.getFragment(7002, faqBundle));
                break;

            case R.id.btn_setting_version:
                mAct.startFragment(FragmentFactory.getFragment(7004));
                break;

            // The three clause buttons share one fragment id and pass key_type 0, 1 and 2; the
            // braces keep each bundle local to its case.
            case R.id.btn_setting_clause: {
                // 야놀자 이용약관
                Bundle bundleCU = new Bundle();
                bundleCU.putInt("key_type", 0);
                mAct.startFragment(FragmentFactory.getFragment(7005, bundleCU));
                break;
            }
            case R.id.btn_setting_clause_personal: {
                // 개인정보 처리방침
                Bundle bundleCP = new Bundle();
                bundleCP.putInt("key_type", 1);
                mAct.startFragment(FragmentFactory.getFragment(7005, bundleCP));
                break;
            }
            case R.id.btn_setting_clause_location: {
                // 위치정보 약관
                Bundle bundleCL = new Bundle();
                bundleCL.putInt("key_type", 2);
                mAct.startFragment(FragmentFactory.getFragment(7005, bundleCL));
                break;
            }
            case R.id.btn_setting_login:
                if(LoginUtils.isLogin()) {
                    // 로그아웃
                    LoginUtilsWeb.logout(mAct);
                    // Sends the login notification this fragment subscribed to in setUIListener,
                    // so its onLoginChanged relabels the button and clears the stored credentials.
                    ObserverManager.getInstance().notifyOfLogin();
                } else {
                    // When logged out, the same button opens the login fragment instead.
                    mAct.startFragment(FragmentFactory.getFragment(8000));
                }
                break;
        }
    }

    // =================================================================================
    // Get / Set Methods
    // =================================================================================

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    // =================================================================================
    // Public Methods
    // =================================================================================

    @Override
    public void onFragmentForResult(int requestCode, int resultCode, Bundle data) {
        // The super call runs first for every result, whatever the codes.
        super.onFragmentForResult(requestCode, resultCode, data);

        // Only resultCode 1000 is acted on; the lock state is reread from PREF_PW_SHOW rather than
        // taken from the returned Bundle, and any other code leaves the button as it was.
        if(resultCode == 1000) {
            switch(requestCode) {
                case 2000:
                    // 잠금암호 입력화면
                    boolean isLock = PreferenceUtil.getBool(mAct.getApplicationContext(), "PREF_PW_SHOW", false);
                    btnLock.setSelected(isLock);
                    break;
            }
        }
    }
}
