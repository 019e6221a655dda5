/*
 * Runs one GET or POST through HttpURLConnection and reports the outcome to the callback inherited
 * from NetworkAsyncTask. setRequestData keeps a String body in mParams. doInBackground sends it
 * and returns the response text, or null with mErrorMsg set, and onPostExecute turns that into
 * JSON, raw text or an error call. Cookies are not supported here, and both cookie getters return
 * null.
 */
package com.fenravo.common.net;

import com.fenravo.common.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkAsyncTaskOfURL extends NetworkAsyncTask {
	private final String TAG = NetworkAsyncTaskOfURL.class.getSimpleName();

	/**
	 * Body text written on POST; it is set only when setRequestData receives a String, so other
	 * types leave the previous value.
	 */
	private String mParams;
	private String mErrorMsg;
	
	@Override
	public void setResponseDataType(DataType dataType) {
		super.setResponseDataType(dataType);
	}
	
	@Override
	public void setProtocolType(ProtocolType value) {
		super.setProtocolType(value);
	}
	
	@Override
	public void setRequestData(String url) {
		super.setRequestData(url);
	}
	
	@Override
	public void setRequestData(String url, Object params) {
		super.setRequestData(url, params);
		
		if (params != null && params instanceof String) {
			mParams =(String) params;
		}
	}
	
	@Override
	public void setRequestHeader(HashMap<String, String> header) {
		super.setRequestHeader(header);
	}
	
	@Override
	public void setRequestCallback(INetworkCallback callback) {
		super.setRequestCallback(callback);
	}
	
	@Override
	public void setRequestRetryCount(int count) {
		super.setRequestRetryCount(count);
	}
	
	@Override
	public List<Cookie> getCookies() {
		return null;
	}
	
	@Override
	public List<Cookie> getCookies(String url) {
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mCallback.onNetworkStart();
	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		StringBuilder sb = new StringBuilder();

		try {

			URL url = new URL(mUrl);
			HttpURLConnection connect = (HttpURLConnection)url.openConnection();
			// Only the connect timeout is set here, at 10 seconds; reading uses the connection's
			// default.
			connect.setConnectTimeout(10000);
			PrintWriter pw = null;
			// Any type other than POST, DELETE included, is sent as a GET with no body.
			if (mHttpType == HttpType.TYPE_POST) {
				connect.setDoOutput(true);
				connect.setRequestMethod("POST");
				// mParams is written as UTF-8 before the response code is requested, because the
				// body has to go out first.
				pw = new PrintWriter(new OutputStreamWriter(connect.getOutputStream(), HTTP.UTF_8));
				pw.write(mParams);
				pw.flush();
			} else {
				connect.setDoOutput(false);
				connect.setRequestMethod("GET");
			}
			// Only 200 is accepted here; 201, 204 and 503 all fall into the error branch, unlike
			// the Apache-based task.
			if (connect.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = connect.getInputStream();
				// Response text is decoded with the charset set through setCharsetName.
				BufferedReader br = new BufferedReader(new InputStreamReader(connect.getInputStream(), mCharsetName), 8);
				while (true) {
			        String line = br.readLine();
			        if(line == null)
			            break;
			        sb.append(line+"\n");
			    }

				is.close();
				br.close();

				if (pw != null) {
					pw.close();
				}
				result = sb.toString();
			} else {
				// result stays null, so onPostExecute reports this message.
				mErrorMsg = "Network Server Error!";
			}
		} catch (SocketTimeoutException ex) {
			// Each exception leaves result null and keeps its message for onPostExecute.
			ex.printStackTrace();
			mErrorMsg = ex.getMessage();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			mErrorMsg = ex.getMessage();
		} catch (IOException ex) {
			ex.printStackTrace();
			mErrorMsg = ex.getMessage();
		} catch (Exception ex) {
			ex.printStackTrace();
			mErrorMsg = ex.getMessage();
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// An empty string is treated like null and reported as an error, TYPE_JSON_SMART reaches
		// no callback, and the task is not cancelled after an error.
		if (result != null && result.length() > 0) {
			if (mDataType == DataType.TYPE_JSON) {
				try {
					JSONObject json = new JSONObject(result);
					mCallback.onNetworkComplete(json);
				} catch (JSONException e) {
					mCallback.onNetworkError("Make json Error!!!");
				}

			} else if (mDataType == DataType.TYPE_JSON_SMART) {

			} else {
				mCallback.onNetworkComplete(result);
			}
		} else if (mErrorMsg != null) {
			mCallback.onNetworkError(mErrorMsg);
		} else {
			mCallback.onNetworkError("Data is Null!!!");
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		Logger.d(TAG, "onCancelled!!!");
	}
}
