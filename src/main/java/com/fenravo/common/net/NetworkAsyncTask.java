package com.fenravo.common.net;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 네트워크 처리를 담당하는 AsyncTask
 */
public abstract class NetworkAsyncTask extends AsyncTask<Void, Void, String> {
	public enum DataType {
		TYPE_STR, TYPE_JSON, TYPE_JSON_SMART
	}

	public enum ProtocolType {
		TYPE_HTTP, TYPE_HTTPS
	}

	// network type
	public enum HttpType {
		TYPE_GET, TYPE_POST, TYPE_PUT, TYPE_DELETE
	}

	// 1. for network
	protected String mUrl;                          // 요청URL
	protected HashMap<String, String> mHeader;      // HTTP Request 헤더
	protected ProtocolType mProtocolType;           // HTTP / HTTPS
	protected HttpType mHttpType;                   // HTTP 요청 방식 설정
	/**
	 * Defaults to 3 in the constructor.
	 */
	public int retry;                               // 최대 재시도 횟수
	protected INetworkCallback mCallback;           // 응답이 왔을 때 수신자에게 통보

	// 2. for data
	protected DataType mDataType;                   // 예상되는 결과 타입
	protected String mCharsetName;                  // 캐릭터셋 이름 설정
	protected boolean mIsUrlDecoding;               // 수신된 데이터가 URL 인코딩되어 있는지 여부를 설정

	public NetworkAsyncTask() {
		mProtocolType = ProtocolType.TYPE_HTTP;
		mHttpType = HttpType.TYPE_GET;
		mDataType = DataType.TYPE_STR;
		// The default charset is ISO-8859-1 unless setCharsetName changes it.
		mCharsetName = "iso-8859-1";
		mIsUrlDecoding = true;
		retry = 3;
	}

	// 응답데이터 타입
	public void setResponseDataType(DataType dataType) {
		mDataType = dataType;
	}

	// 응답데이터 캐릭터셋
	public void setCharsetName(String charsetName) {
		mCharsetName = charsetName;
	}

	// 응답데이터 URL디코딩 여부
	public void setUrlDecoding(boolean isUrlDecoding) {
		mIsUrlDecoding = isUrlDecoding;
	}

	// http/https 설정
	public void setProtocolType(ProtocolType value) {
		mProtocolType = value;
	}

	// URL과 RequestType을 설정하면 execute로 돌릴 준비 됨
	public void setRequestData(String url) {
		mHttpType = HttpType.TYPE_GET;
		mUrl = url;
	}

	/**
	 * Only the method and URL are stored here; params is not kept.
	 */
	public void setRequestData(String url, Object params) {
		mHttpType = HttpType.TYPE_POST;
		mUrl = url;
	}

	/**
	 * params is not kept here either; only the method and URL are stored.
	 */
	public void setRequestDataForDelete(String url, Object params) {
		mHttpType = HttpType.TYPE_DELETE;
		mUrl = url;
	}

	// 응답 수신 콜백 설정
	public void setRequestCallback(INetworkCallback callback) {
		mCallback = callback;
	}

	// 요청시 헤더 설정
	public void setRequestHeader(HashMap<String, String> header) {
		mHeader = header;
	}

	//  재시도 횟수 지정
	public void setRequestRetryCount(int retryCount) {
		retry = retryCount;
	}

	// 전체 Cookie 얻기
	public abstract List<Cookie> getCookies();

	public abstract List<Cookie> getCookies(String domain);

	/**
	 * Written in the on* callbacks, which run on the main thread, and read by
	 * NetworkAsyncPool.isAliveInTask.
	 */
	public boolean mIsRunning = false;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mIsRunning = true;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mIsRunning = false;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Cleared on cancel as well, because onPostExecute does not run for a cancelled task.
		mIsRunning = false;
	}
}
