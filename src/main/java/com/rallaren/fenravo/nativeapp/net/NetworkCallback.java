/*
 * Adapts the generic INetworkCallback to IHttpDataCallback by tagging every completion or failure
 * with the Request fixed at construction.
 */
package com.rallaren.fenravo.nativeapp.net;

import android.content.Context;

import com.fenravo.common.net.INetworkCallback;

public class NetworkCallback implements INetworkCallback{

	private Context context;
	private IHttpDataCallback.Request request;
	private IHttpDataCallback callback;
	
	public NetworkCallback(Context context, IHttpDataCallback.Request request, IHttpDataCallback callback){
		this.context = context;
		this.request = request;
		this.callback = callback;
	}
	@Override
	public void onNetworkStart() {
		
	}

	@Override
	public void onNetworkComplete(Object data) {
		callback.onHttpDataComplete(request, data);
	}

	@Override
	public void onNetworkError(String msg) {
		// Every failure becomes Error_network whatever its cause; msg is passed through unchanged.
		callback.onHttpDataError(request, IHttpDataCallback.Error.Error_network, msg);	
	}

}
