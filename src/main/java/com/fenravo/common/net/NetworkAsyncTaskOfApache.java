/*
 * Runs one HTTP request through the Apache HttpClient and reports the outcome to the callback
 * inherited from NetworkAsyncTask. The setters store the URL, headers, timeout, user agent and
 * body, and paramsProcess turns the body object into a form or multipart entity held in mEntry.
 * doInBackground builds a client, sends a GET, POST or DELETE, and returns the body text, or null
 * with mErrorMsg set. onPostExecute turns that string into a JSON object, raw text or an error
 * call. The setters have to run before execution, because doInBackground only reads the stored
 * fields.
 */
package com.fenravo.common.net;

import com.fenravo.common.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkAsyncTaskOfApache extends NetworkAsyncTask {
	private final String TAG = NetworkAsyncTaskOfApache.class.getSimpleName();
	
	/**
	 * Sent as the User-Agent header by doInBackground; it stays empty unless setUserAgentByVersion
	 * is called.
	 */
	private String version = "";
	/**
	 * Request body built by paramsProcess; it keeps its previous value when the next params are
	 * null or of another type.
	 */
	private HttpEntity mEntry;
	private HttpClient mHttpClient;
	private String mErrorMsg;
	/**
	 * Used as both the connect timeout and the socket-read timeout, in milliseconds; 17000 ms
	 * unless setTimeout changes it.
	 */
	private int mTimeout = 17000;
	
	public void setUserAgentByVersion(String version){
		this.version = version;
	}

	@Override
	public void setResponseDataType(DataType dataType) {
		super.setResponseDataType(dataType);
	}
	
	@Override
	public void setProtocolType(ProtocolType value) {
		super.setProtocolType(value);
		mProtocolType = value;
	}
	
	@Override
	public void setRequestData(String url) {
		super.setRequestData(url);
	}
	
	/**
	 * Takes seconds and stores milliseconds, so setTimeout(5) gives 5000 ms for both timeouts.
	 */
	public void setTimeout(int second) {
		mTimeout = second*1000;
	}

	@Override
	public void setRequestData(String url, Object params) {
		super.setRequestData(url, params);
		paramsProcess(params);
	}
	
	@Override
	public void setRequestDataForDelete(String url, Object params) {
		super.setRequestDataForDelete(url, params);
		paramsProcess(params);
	}
	
	/**
	 * An ArrayList is read as name/value pairs and URL-encoded as UTF-8 form data. A HashMap is
	 * read as part names mapped to bodies and becomes a multipart entity. Any other type leaves
	 * mEntry unchanged.
	 */
	private void paramsProcess(Object params) {
		if (params != null) {
			if (params instanceof ArrayList<?>) {
				try {
					mEntry = new UrlEncodedFormEntity((ArrayList<NameValuePair>)params, HTTP.UTF_8);
				} catch (UnsupportedEncodingException e) {
					// On an encoding failure the error is only logged, and mEntry keeps its
					// earlier value.
					Logger.e(TAG, e.toString());
				}
			} else if (params instanceof HashMap<?, ?>) {
				MultipartEntity entry = new MultipartEntity();
				HashMap<String, ContentBody> data = ((HashMap<String, ContentBody>)params);
				Iterator<String> iter = data.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					ContentBody body = data.get(key);
					entry.addPart(key, body);
				}
				
				mEntry = entry;
			}
		}
	}

	@Override
	public void setRequestCallback(INetworkCallback callback) {
		super.setRequestCallback(callback);
	}
	
	@Override
	public void setRequestHeader(HashMap<String, String> header) {
		super.setRequestHeader(header);
	}
	
	@Override
	public void setRequestRetryCount(int count) {
		super.setRequestRetryCount(count);
	}
	
	@Override
	public List<Cookie> getCookies() {
		// Reads the cookies from whichever client was created last, by doInBackground or by
		// getCookies(url); returns null before any client exists.
		return (mHttpClient != null) ? ((DefaultHttpClient)mHttpClient).getCookieStore().getCookies() : null;
	}
	
	@Override
	public List<Cookie> getCookies(String url) {
		// Runs a blocking GET on a fresh default client, which also replaces mHttpClient, and
		// returns that client's cookie store; any exception yields null.
		List<Cookie> list = null;
		try {
			mHttpClient = new DefaultHttpClient();
			mHttpClient.execute(new HttpGet(url));
			list = ((DefaultHttpClient)mHttpClient).getCookieStore().getCookies();
		} catch (Exception e) {}
		return list;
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
		StringBuilder sb = new StringBuilder();
		String result = null;
		try {
			// TYPE_HTTP gets a plain default client; every other protocol type gets the client
			// from getNewHttpClient, which has an https scheme registered.
			if (mProtocolType == ProtocolType.TYPE_HTTP) {
				mHttpClient = new DefaultHttpClient();
			} else {
				mHttpClient = getNewHttpClient();
			}
			mHttpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, version);
			
			
			// These timeouts are set on the client's own params, so they apply to the request sent
			// below.
			HttpParams param = mHttpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(param, mTimeout); 
			HttpConnectionParams.setSoTimeout(param, mTimeout);
            
			HttpResponse res;
			if (mHttpType == HttpType.TYPE_DELETE) {
				// DELETE is built with HttpDeleteWithEntity so that mEntry can be attached as a
				// body; headers are copied the same way as in the POST branch.
				HttpDeleteWithEntity httpDelete = new HttpDeleteWithEntity(mUrl);
				
				if (mEntry != null) {
					httpDelete.setEntity(mEntry);
				}
				
				if (mHeader != null) {
					Iterator<String> iter = mHeader.keySet().iterator();
					while (iter.hasNext()) {
						String key = iter.next();
						httpDelete.addHeader(key, mHeader.get(key));
					}
					
				}
				
				res = mHttpClient.execute(httpDelete);		
			} else if (mHttpType == HttpType.TYPE_POST) { 
				HttpPost httpPost = new HttpPost(mUrl);
				
				if (mHeader != null) {
					Iterator<String> iter = mHeader.keySet().iterator();
					while (iter.hasNext()) {
						String key = iter.next();
						httpPost.addHeader(key, mHeader.get(key));
					}
					
				}
				
				if (mEntry != null) {
					httpPost.setEntity(mEntry);
				}
				
				res = mHttpClient.execute(httpPost);
			} else {
				// Any type other than DELETE or POST is sent as a GET with headers only, and
				// mEntry is not sent.
				HttpGet httpGet = new HttpGet(mUrl);

				if (mHeader != null) {
					Iterator<String> iter = mHeader.keySet().iterator();
					while (iter.hasNext()) {
						String key = iter.next();
						httpGet.addHeader(key, mHeader.get(key));
					}
				}

				res = mHttpClient.execute(httpGet);
			}
			
			// Statuses 200, 201 and 204 count as success. Each line read gets a trailing newline,
			// so a body of lines a and b separated by CRLF comes back as a, newline, b, newline. A
			// success with no entity returns an empty string rather than null.
			if (res.getStatusLine().getStatusCode() == 200 || res.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED
					|| res.getStatusLine().getStatusCode() == HttpStatus.SC_NO_CONTENT) {
				if (res.getEntity() != null) {
					InputStream is = res.getEntity().getContent();
					
					BufferedReader br = new BufferedReader(new InputStreamReader(is, mCharsetName), 4096);
					while (true) {
						String line = br.readLine();
						if (line == null) {
							break;
						}
						sb.append(line + "\n");
					}
					
					is.close();
					br.close();
					result = sb.toString();
				} else {
					result = "";
				}
				
			} else if (res.getStatusLine().getStatusCode() == 503) {
				// A 503 body is returned just like a success. With no entity, result stays null
				// and mErrorMsg is not set here, so onPostExecute falls back to "Data is Null!!!".
				if (res.getEntity() != null) {
					InputStream is = res.getEntity().getContent();
					
					BufferedReader br = new BufferedReader(new InputStreamReader(is, mCharsetName), 4096);
					while (true) {
						String line = br.readLine();
						if (line == null) {
							break;
						}
						sb.append(line + "\n");
					}
					
					is.close();
					br.close();
					result = sb.toString();
				}		
			} else {
				// Any other status gives a null result with a fixed message.
				mErrorMsg = "Network Server Error!";
				result = null;
			}
		} catch (SocketTimeoutException ex) {
			// Each failure path prints the stack trace and keeps the exception message for
			// onPostExecute; that message can itself be null.
			ex.printStackTrace();
			mErrorMsg = ex.getMessage();
			result = null;
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			mErrorMsg = ex.getMessage();
			result = null;
		} catch (IOException ex) {
			ex.printStackTrace();
			mErrorMsg = ex.getMessage();
			result = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			mErrorMsg = ex.getMessage();
			result = null;
		} catch (OutOfMemoryError ex) {
			// result is not reset here; in the reading paths it is only assigned after the whole
			// body has been built.
			ex.printStackTrace();
			mErrorMsg = ex.getMessage();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// Non-empty text is parsed as JSON or passed through raw; TYPE_JSON_SMART reaches no
		// callback at all.
		if (result != null && result.length() > 0) {
			if (mDataType == DataType.TYPE_JSON) {
				try {
					JSONObject json = new JSONObject(result);
					mCallback.onNetworkComplete(json);
				} catch (JSONException e) {
					Logger.d(TAG, "Result (Error) : " + result);
					mCallback.onNetworkError("Make json Error!!!");
				}
				
			} else if (mDataType == DataType.TYPE_JSON_SMART) {

			} else {
				mCallback.onNetworkComplete(result);
			}
		} else if (result != null) {
			// An empty success body is reported as an empty JSONObject, whatever the data type.
			mCallback.onNetworkComplete(new JSONObject());
		} else {
			// A null result reports the stored message, or a fixed text when none was set, and
			// then cancels the task.
			if (mErrorMsg != null) {
				mCallback.onNetworkError(mErrorMsg);
			} else {
				mCallback.onNetworkError("Data is Null!!!");
			}

			cancel(true);
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		Logger.d(TAG, "onCancelled!!!");
	}
	
	/**
	 * Registers http on port 80 and https on port 443 with the browser-compatible hostname
	 * verifier, HTTP/1.1 and a UTF-8 content charset, behind a thread-safe connection manager. Any
	 * exception while building falls back to a default client.
	 */
	public HttpClient getNewHttpClient() {
	    try {
	        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

	        HttpParams params = new BasicHttpParams();
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", sf, 443));

	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

	        return new DefaultHttpClient(ccm, params);
	    } catch (Exception e) {
	        return new DefaultHttpClient();
	    }
	}
}
