/*
 * Runs the app's startup checks and then hands off to MainActivity. After analytics and ad
 * sessions start, init optionally asks for location consent and always leads to a server version
 * check. The version reply drives UpdateDialog, then an auto-login attempt, then default
 * locations, then area address data, and finally goMain. Each step is an asynchronous
 * HttpDataConnector request whose reply comes back through onHttpDataComplete or onHttpDataError.
 * Fields set in one reply, such as mVersion, mUpdateUrl and mAreaUpdated, are read by later steps
 * in that chain.
 */
package com.rallaren.fenravo.nativeapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.net.HttpData;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LocationUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtilsWeb;
import com.rallaren.fenravo.nativeapp.utils.PreferenceUtil;
import com.igaworks.IgawCommon;
import com.tnkfactory.ad.TnkSession;
import com.fenravo.common.activity.CommonActivity;
import com.fenravo.common.db.PreferenceDB;
import com.fenravo.common.dialog.SystemDialog;
import com.fenravo.common.dialog.UpdateDialog;
import com.fenravo.common.log.Logger;
import com.fenravo.common.system.DeviceInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroActivity extends CommonActivity implements IHttpDataCallback {
    private final String TAG = IntroActivity.class.getSimpleName();
    /**
     * Update link taken from the version reply; opened by onUpdateStart.
     */
    private String mUpdateUrl;
    /**
     * Latest version name from the server. It stays null until a Req_Version reply carries one,
     * and onHttpDataError checks it to decide between showing the failure popup and showing the
     * update dialog.
     */
    private String mVersion;
    /**
     * Area data stamp from the version reply. checkAreaUpdated compares it with the saved stamp to
     * decide whether area data must be downloaded again.
     */
    private String mAreaUpdated;
    private Context mContext;
    /**
     * Data URI the activity was opened with, or "" if there was none. goMain forwards it to
     * MainActivity.
     */
    protected String urlDataStr = "";
    /**
     * Launch time in milliseconds, recorded before the version header is built.
     */
    private long startTime = 0;

    private TextView tvProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        mContext = this;

        try {
            startTime = System.currentTimeMillis();
            // Device model, OS release and app version code, one per line, handed to
            // HttpDataConnector for later requests.
            String version = String.format("MODEL:%s\nOS_VERSION:%s\nAPP_VERSION:%s", Build.MODEL, Build.VERSION.RELEASE, DeviceInfo.getVersionCode(this));
            HttpDataConnector.setVersion(version);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each third-party start call sits in its own try block, so a failure in one still lets
        // the rest of startup run.
        try {
            TnkSession.applicationStarted(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvProgress = (TextView) findViewById(R.id.tv_intro);

        try {
            IgawCommon.startApplication(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.d(TAG, "================== Start " + TAG + "==================");

        Intent intent = getIntent();

        Log.d("dev_log", "intro : " + intent);

        if (intent != null) {
            Uri dataUrl = intent.getData();
            // A launch without a data URI leaves urlDataStr as the empty string rather than null.
            urlDataStr = dataUrl == null ? "" : dataUrl.toString();
        }

        //수동 위치가 저장돼 있으면 위치 팝업 표시 여부를 true로 기록
        String mLatitude = PreferenceUtil.getString(getApplicationContext(), "PREF_LOCATION_MANUAL_LAT", "");
        if (!mLatitude.equals("")) {
            PreferenceDB.putBool("LOCATION_POPUP", true);
        }

        //로컬 DB 삭제
        File motel_DB = getApplicationContext().getDatabasePath("motel_app.db");

        if (motel_DB != null && motel_DB.exists()) {
            motel_DB.delete();
        }

        // The request chain starts only when a connection exists. Otherwise the activity stays on
        // its layout, and isNetworkConnected receives the class and intent to work with.
        boolean isNetConnected = isNetworkConnected(getClass(), getIntent());
        if (isNetConnected) {
            setLayout();

            init();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        try {
            IgawCommon.startSession(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        try {
            IgawCommon.endSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is deliberately ignored, so the user cannot leave mid-startup and interrupt the request
     * chain.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void init() {

        // Every branch below ends in checkLastestVersion. Only the dialog's positive button also
        // saves PREF_LOCATION_APPROVE, which skips the dialog on later launches.
        boolean isLocationApprove = LocationUtils.getLocationApprove(getApplicationContext());

        if (isLocationApprove) {

            checkLastestVersion();

        } else {

            // The consent dialog is shown only after the tutorial flag is set. Before that, the
            // version check runs with no prompt.
            boolean isCompletShow = PreferenceUtil.getBool(getApplicationContext(), "PREF_TUTORIAL", false);

            if (isCompletShow) {
                DialogUtils.showLocationApprove(this, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceUtil.putBool(getApplicationContext(), "PREF_LOCATION_APPROVE", true);

                        checkLastestVersion();

                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkLastestVersion();
                    }

                });

            } else {

                checkLastestVersion();

            }
        }
    }

    private void checkLastestVersion() {
        tvProgress.setText("버전 체크 중");
        HttpDataConnector.connectVersion(mContext, this);
    }

    private void checkLogin() {
        // The saved auto-login cookie is restored first, so that isAutoLogin and the member number
        // reflect the last session.
        LoginUtilsWeb.restoreAutoLoginCookie(this);

        // A logged-in path fetches member data, and its success then requests default locations.
        // Otherwise default locations are requested directly and the login state is cleared.
        if (LoginUtilsWeb.isAutoLogin() && !LoginUtilsWeb.getLoginMemberNo().equals("")) {
            tvProgress.setText("로그인 중");
            HttpDataConnector.getMemberData(mContext, this);
        } else {
            HttpDataConnector.getDefaultLocations(mContext, this);
            LoginUtilsWeb.logout(this);
        }
    }

    private void checkAreaUpdated() {
        // If the saved stamp differs from the server's, or nothing has been saved yet, the area
        // data is fetched again. If it matches, the cached JSON is parsed instead.
        if (!PreferenceUtil.getString(this, "key_area_updated", "").equals(mAreaUpdated)) {
            HttpDataConnector.getLocalAddress(mContext, this);
        } else {
            try {
                // If the cache cannot be parsed, such as an empty string, the JSONException is
                // only printed and goMain still runs.
                HttpDataParser.parsingLocationAddress(this, new JSONObject(PreferenceUtil.getString(this, "key_area_data", "")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            goMain();
        }
    }

    @Override
    public void onHttpDataError(Request req, Error err, String errMsg) {
        Logger.d(TAG, "onHttpDataError : " + errMsg + " / " + req);

        // A failed member-data request is treated as a failed login. The session is logged out and
        // checkLogin runs again, so startup continues rather than showing an error popup.
        if (req == Request.Req_My_Info) {
            // 로그인 실패.
            LoginUtilsWeb.logout(this);
            checkLogin();

            return;

        } else if (err == IHttpDataCallback.Error.Error_network) {
            //네트워크가 불안정합니다.  재접속/종료 팝업 띄우기
            failNetworkAccess(getClass(), getIntent());
        } else if (err == IHttpDataCallback.Error.Error_parsing) {
            //서버의 응답이 없습니다. 재접속/종료 팝업 띄우기
            failNetworkData(getClass(), getIntent());
        } else if (err == IHttpDataCallback.Error.Error_etc) {
            // Error_etc before any version name is known means the version step itself failed.
            // After a version name is known, the update dialog is shown again.
            if (mVersion == null) {
                failNetworkData(getClass(), getIntent());
            } else {
                showVersionDialog();
            }
        }
    }

    @Override
    public void onHttpDataComplete(Request req, Object httpData) {
        Logger.d(TAG, "onHttpDataComplete : " + req);

        // Replies are ignored when the data is null, mHandler is null, or the activity is already
        // finishing, so a late reply cannot start screens from a closing activity.
        if (httpData == null || mHandler == null || isFinishing()) {
            return;
        }

        switch (req) {
            case Req_Local_Default:
                HttpDataParser.parsingDefaultLocation(this, httpData);
                checkAreaUpdated();
                break;

            case Req_Local_Address:
                // The stamp and the raw reply are saved together, so the next launch with the same
                // stamp can reuse the data in checkAreaUpdated.
                PreferenceUtil.putString(this, "key_area_updated", mAreaUpdated);
                PreferenceUtil.putString(this, "key_area_data", httpData.toString());

                HttpDataParser.parsingLocationAddress(this, httpData);
                goMain();
                break;

            case Req_Version:
                HttpData versionData = HttpDataParser.parsingVersion(this, httpData);

                mVersion = versionData.getStringDataOfKey("key_version_name");

                // A version reply without a version name is treated as a service notice. The
                // service-check dialog is shown and the chain stops here.
                if (mVersion == null) {
                    SystemDialog.showServiceCheckDialog(this
                            , versionData.getStringDataOfKey("key_content")
                            , versionData.getStringDataOfKey("key_date_in")
                            , versionData.getStringDataOfKey("key_date")
                            , versionData.getStringDataOfKey("key_link"));
                    break;
                }

                // The download link depends on where the app was installed: url2 for a T Store
                // install, url1 otherwise.
                if (DeviceInfo.isInstalledFromTStore(this, getPackageName())) {
                    mUpdateUrl = versionData.getStringDataOfKey("key_version_url2");
                } else {
                    mUpdateUrl = versionData.getStringDataOfKey("key_version_url1");
                }

                mAreaUpdated = versionData.getStringDataOfKey("key_area_updated");

                showVersionDialog();
                break;

            case Req_My_Info:
                HttpDataParser.parsingMemberDataWeb(this, httpData);
                HttpDataConnector.getDefaultLocations(mContext, this);
                break;

            default:
                break;
        }
    }

    /**
     * Makes both version names comparable by the dialog. A name with a single dot is treated as
     * "x.yz" and becomes "x.y.z". mVersion must be non-null here, which holds after a Req_Version
     * reply with a version name; the Error_etc path calls this only once mVersion is set.
     */
    private void showVersionDialog() {
        // Example: "1.5" has one dot and one digit after it, so it is padded to "1.50" and split
        // into "1.5.0". "1.23" becomes "1.2.3". "1.2.3" has two dots and is left unchanged.
        // Likewise "1.234" becomes "1.2.34".
        String _curVersion = DeviceInfo.getVersionName(this);
        boolean isOnePointCur = _curVersion.indexOf(".") == _curVersion.lastIndexOf(".")
                ? true : false;

        String _lastVersion = mVersion;
        boolean isOnePointLast = _lastVersion.indexOf(".") == _lastVersion.lastIndexOf(".")
                ? true : false;

        String curVersion = _curVersion;
        String lastVersion = _lastVersion;

        // "x.yz" 형식의 버전을 "x.y.z" 형식으로 맞춘다
        if (isOnePointCur) {

            // Digits after the only dot are counted. Fewer than two gets a "0" appended, so the
            // substring at indexOf(".") + 2 always stays in range.
            if ((curVersion.length() - (curVersion.indexOf(".") + 1)) < 2) {
                curVersion += "0";
            }

            curVersion = curVersion.substring(0, curVersion.indexOf(".") + 2)
                    + "."
                    + curVersion.substring(curVersion.indexOf(".") + 2);
        }

        if (isOnePointLast) {
            if ((lastVersion.length() - (lastVersion.indexOf(".") + 1)) < 2) {
                lastVersion += "0";
            }

            lastVersion = lastVersion.substring(0, lastVersion.indexOf(".") + 2)
                    + "."
                    + lastVersion.substring(lastVersion.indexOf(".") + 2);
        }

        System.out.println("VERSION:INT:" + curVersion + ":" + lastVersion);
        UpdateDialog dialog = new UpdateDialog(this, curVersion, lastVersion);
        dialog.setOnUpdateListener(new UpdateDialog.onUpdateCheckResult() {

            @Override
            public void onUpdateStop(boolean isForceUpdate) {
                // Declining a forced update closes the app. Declining an optional update continues
                // with login.
                if (isForceUpdate) {
                    finish();
                } else {
                    checkLogin();
                }
            }

            @Override
            public void onUpdateStart(boolean isForceUpdate) {
                // The activity finishes whether or not the link could be opened, since any
                // exception from startActivity is swallowed.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUpdateUrl)));
                } catch (Exception e) {

                } finally {
                    finish();
                }
            }

            @Override
            public void onUpdateNone() {
                checkLogin();
            }
        });
        dialog.startUpdateCheck();
    }

    protected void goMain() {
        Handler handler = new Handler();
        // A zero delay still defers the switch until the current message finishes, instead of
        // starting MainActivity from inside the HTTP callback or the parsing code.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                long duringTime = System.currentTimeMillis() - startTime;
                Intent mainIntent = new Intent(IntroActivity.this, MainActivity.class);

                // The launch URI is kept both in preferences and as the key_type extra, so
                // MainActivity gets it either way.
                PreferenceUtil.putString(mContext, "key_kakao_scheme", urlDataStr);
                mainIntent.putExtra("key_type", urlDataStr);
                startActivity(mainIntent);

                finish();
            }
        }, 0);
    }

}
