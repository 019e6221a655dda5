/*
 * Configures a JSON request on top of NetworkAsyncTaskOfApache. Each constructor stores the
 * context and sets the URL, using a parameter for non-GET calls or the delete form for
 * TYPE_DELETE. It then sets the protocol type where given, the JSON response type and the
 * callback, and adds the standard headers last. The header step reads the context, so it must run
 * after context is assigned.
 */
package com.rallaren.fenravo.nativeapp.net;

import android.content.Context;

import com.fenravo.common.net.INetworkCallback;
import com.fenravo.common.net.NetworkAsyncTask;
import com.fenravo.common.net.NetworkAsyncTaskOfApache;
import com.fenravo.common.system.DeviceInfo;

import java.util.HashMap;

public class SenderTask extends NetworkAsyncTaskOfApache {

	/**
	 * Sent as the Access-Token header value on every request built here.
	 */
	private static final String TOKEN = "YOUR_ACCESS_TOKEN";
	private Context context;

	// Get
	public SenderTask(Context c, String url, INetworkCallback callback) {
		context = c;
		setRequestData(url); // 전송할 URL을 입력한다.
		setResponseDataType(NetworkAsyncTask.DataType.TYPE_JSON); // 응답값을 입력한다.
		setRequestCallback(callback);
		setHeader();
	}

	// Post
	public SenderTask(Context c, String url, Object param, INetworkCallback callback, NetworkAsyncTask.HttpType type) {
		context = c;
		// Only TYPE_DELETE takes the delete path; every other HttpType goes through setRequestData
		// with the param.
		if (type == NetworkAsyncTask.HttpType.TYPE_DELETE) {
			setRequestDataForDelete(url, param); // 전송할 URL을 입력한다.
		} else {
			setRequestData(url, param); // 전송할 URL을 입력한다.
		}
		setResponseDataType(NetworkAsyncTask.DataType.TYPE_JSON); // 응답값을 입력한다.

		setRequestCallback(callback);
		setHeader();
	}
	
	public SenderTask(Context c, String url, Object param, INetworkCallback callback, NetworkAsyncTask.HttpType type, NetworkAsyncTask.ProtocolType e) {
		context = c;
		if (type == NetworkAsyncTask.HttpType.TYPE_DELETE) {
			setRequestDataForDelete(url, param); // 전송할 URL을 입력한다.
		} else {
			setRequestData(url, param); // 전송할 URL을 입력한다.
		}
		setProtocolType(e);
		setResponseDataType(NetworkAsyncTask.DataType.TYPE_JSON); // 응답값을 입력한다.

		setRequestCallback(callback);
		setHeader();
	}

	public void setHeader() {

		HashMap<String, String> requestHeaderPair = new HashMap<String, String>();
		try {
			requestHeaderPair.put("Access-Token", TOKEN);
			// If a DeviceInfo call throws, the headers put before it stay and setRequestHeader
			// still runs with that partial map.
			requestHeaderPair.put("DUID", DeviceInfo.getDeviceSerialNumber());
			requestHeaderPair.put("version", DeviceInfo.getVersionName(context));

		} catch (Exception e) {
			e.printStackTrace();
		}

		setRequestHeader(requestHeaderPair); // 헤더를 세팅한다.
		setCharsetName("UTF-8"); // 응답은 UTF-8로 읽는다.
	}

	/**
	 * Writes the three standard headers into the caller's map, replacing same-named entries, and
	 * installs that same map as the request header; unlike setHeader it does not set the charset.
	 */
	public void appendHeader(HashMap<String, String> requestHeaderPair) {
		try {
			requestHeaderPair.put("Access-Token", TOKEN);
			requestHeaderPair.put("DUID", DeviceInfo.getDeviceSerialNumber());
			requestHeaderPair.put("version", DeviceInfo.getVersionName(context));

		} catch (Exception e) {
			e.printStackTrace();
		}

		setRequestHeader(requestHeaderPair); // 헤더를 세팅한다.

	}

	/**
	 * onPreExecute method
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

	}

	/**
	 * AsyncTask가 취소된 경우
	 * */
	@Override
	protected void onCancelled() {
		super.onCancelled();

	}
}
