/*
 * Uploads collected log lines, together with the app version and device details, to a log server.
 * setLoggerTransferKey stores a key on the shared instance, and connectDebug reads it when it
 * builds the request, so the key has to be set first. connectDebug builds form fields, with one
 * title[], message[] and gubun[] value per entry, and hands them to NetworkAsyncTaskOfApache. Its
 * callback only writes the outcome to Logger.
 */
package com.fenravo.common.log;

import android.os.Build;

import com.fenravo.common.net.INetworkCallback;
import com.fenravo.common.net.NetworkAsyncTask;
import com.fenravo.common.net.NetworkAsyncTaskOfApache;
import com.fenravo.common.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoggerTransfer {
    /**
     * Equals the simple class name, which LoggerTable's export uses to leave this class's own log
     * lines out of uploads.
     */
    private final String TAG = LoggerTransfer.class.getSimpleName();

    /**
     * Sent as the mode field: DEBUG_MODE when Logger.IS_DEBUG is true, RELEASE_MODE otherwise.
     */
    private final String DEBUG_MODE = "1";
    private final String RELEASE_MODE = "0";

    /**
     * 로그를 전송할 프로젝트 키입니다.
     */
    private String mTransferKey;

    /**
     * Strongly held singleton, so the transfer key set earlier is kept for later calls.
     */
    public static LoggerTransfer getInstance() {
        if (s_Instance == null) {
            s_Instance = new LoggerTransfer();
        }
        return s_Instance;
    }

    private static LoggerTransfer s_Instance = null;

    public void setLoggerTransferKey(String transferKey) {
        mTransferKey = transferKey;
        Logger.d(TAG, "TransferKey -> " + mTransferKey);
    }

    public String getLoggerTransferKey() {
        return mTransferKey;
    }

    public void connectDebug(String versionName, ArrayList<String> title, ArrayList<String> msg, ArrayList<String> gubun) {
        // The fenravo.server system property overrides the base address; the path /android/api_in
        // is always appended.
        String url = System.getProperty("fenravo.server", "https://logs.example") + "/android/api_in"; // fenravo.server: 로컬 서버 주소
        Logger.i(TAG, "Url : " + url);
        Logger.d(TAG, "TransferKey -> " + mTransferKey);

        // 디바이스 정보를 가져옵니다.
        StringBuffer deviceInfo = new StringBuffer();
        // Each line is a label, tabs, a dash and a Build value, for example "Version Sdk \t- 30"
        // followed by a newline.
        deviceInfo.append("Brand \t\t- " + Build.BRAND).append("\n");
        deviceInfo.append("Model \t\t- " + Build.MODEL).append("\n");
        deviceInfo.append("Version \t\t- " + Build.VERSION.RELEASE).append("\n");
        deviceInfo.append("Version Sdk \t- " + Build.VERSION.SDK_INT).append("\n");
        deviceInfo.append("Manufacture \t- " + Build.MANUFACTURER).append("\n");
        deviceInfo.append("Product \t\t- " + Build.PRODUCT).append("\n");
        deviceInfo.append("Codename \t- " + Build.VERSION.CODENAME).append("\n");

        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // 앱 버전, 디바이스 정보, 로그 목록 전송
        try {
            params.add(new BasicNameValuePair("version", versionName));
            params.add(new BasicNameValuePair("device", deviceInfo.toString()));
            // Null if setLoggerTransferKey was never called.
            params.add(new BasicNameValuePair("project", mTransferKey));
            params.add(new BasicNameValuePair("mode", Logger.IS_DEBUG ? DEBUG_MODE : RELEASE_MODE));

            // Titles and messages go through CommonUtil.encode, while gubun values are sent as
            // they are. Because each name repeats with [], the server receives three lists that
            // match by index.
            for (String value : title) {
                params.add(new BasicNameValuePair("title[]", CommonUtil.encode(value)));
            }

            for (String value : msg) {
                params.add(new BasicNameValuePair("message[]", CommonUtil.encode(value)));
            }

            for (String value : gubun) {
                params.add(new BasicNameValuePair("gubun[]", value));
            }

            Logger.i(TAG, "Params : " + params);

        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the method returns and nothing is sent.
            Logger.i(TAG, "UnsupportedEncodingException : " + e.getLocalizedMessage());
            e.printStackTrace();
            return;
        }
        // The request runs asynchronously, so connectDebug returns before any response arrives.
        NetworkAsyncTaskOfApache netAsync = new NetworkAsyncTaskOfApache();
        netAsync.setRequestData(url, params);
        netAsync.setCharsetName("UTF-8");
        netAsync.setResponseDataType(NetworkAsyncTask.DataType.TYPE_JSON);

        // The response data is never read; success and error only write a log line, which
        // LoggerTable's export then leaves out by tag.
        netAsync.setRequestCallback(new INetworkCallback() {
            @Override
            public void onNetworkStart() {

            }

            @Override
            public void onNetworkError(String msg) {
                Logger.i(TAG, "onNetworkError : " + msg);
            }

            @Override
            public void onNetworkComplete(Object data) {
                try {
                    Logger.i(TAG, "Debug Transfer Complete!");
                } catch (Exception e) {
                    Logger.e(TAG, "Error parsing data " + e.getLocalizedMessage());
                }
            }
        });
        netAsync.execute();
    }

}
