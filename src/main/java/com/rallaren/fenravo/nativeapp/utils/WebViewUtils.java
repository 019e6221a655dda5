/*
 * Configures a WebView with JavaScript, DOM storage and no caching, then attaches a bridge that
 * page scripts reach as the global "android". Through the bridge, pages can open a URL in an
 * external app or hand login tokens back. setWebCookies validates those tokens on its own thread
 * and saves them as a slash-joined preference. It then replays them through
 * LoginUtilsWeb.restoreAutoLoginCookie and requests member data for the current LoginFragmentWeb.
 * Failures post a toast and reload the login page on the WebView's UI thread.
 */
package com.rallaren.fenravo.nativeapp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rallaren.fenravo.nativeapp.MainActivity;
import com.rallaren.fenravo.nativeapp.fragment.my.LoginFragmentWeb;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpUrlData;
import com.fenravo.common.log.Logger;
import com.fenravo.common.view.CommonToast;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewUtils {
	
	@SuppressLint("NewApi")
	public static void initWebView(Context context, WebView webview){
		WebSettings set = webview.getSettings();
		set.setJavaScriptEnabled(true);
		set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setBuiltInZoomControls(false);
        set.setPluginState(WebSettings.PluginState.ON_DEMAND);
        set.setSupportMultipleWindows(true);
        set.setSupportZoom(false);
        set.setBlockNetworkImage(false);   //  네트워크로 이미지 리소스를 로드하는 것을 금지할지 여부를 설정합니다.
        set.setLoadsImagesAutomatically(true);
        set.setUseWideViewPort(true);
        // LOAD_NO_CACHE sends every load to the network rather than the cache.
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        set.setDatabaseEnabled(true);
        set.setDomStorageEnabled(true);
        set.setGeolocationEnabled(true);
        
        addJavaScriptInteface(context, webview);
	}
	
	public static void addJavaScriptInteface(Context context, WebView webview){
		// Pages call the bridge as android.methodName(...); the bridge keeps the context and
		// WebView it was created with.
		webview.addJavascriptInterface(new AndroidDefaultBridge(context, webview), "android");
	}
	
	static class AndroidDefaultBridge{
		public Context context;
		public WebView webview;
		public AndroidDefaultBridge(Context context, WebView webview) {
			this.context = context;
			this.webview = webview;
		}
		
		@JavascriptInterface
		public void callAppBrowerView(String url){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		}
		
		private void showLoginFail(final String msg){
			// Bridge calls arrive off the main thread, so the toast and reload are posted to run
			// on the WebView's UI thread.
			webview.post(new Runnable() {
				@Override
				public void run() {
					CommonToast.show(context, msg);
					webview.loadUrl(HttpUrlData.host("http://m.member.service.example/member/login?isApp=Y"));
				}
			});
		}
		
		@JavascriptInterface
		public void setWebCookies(final String autoLogin, final String memberNo, final String requestToken, final String accessToken){
			// Each call starts a new thread. The tokens are checked in a fixed order: memberNo,
			// then requestToken, then accessToken. The first empty one ends the call with code
			// 1000, 1001 or 1002. autoLogin is not checked.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if(memberNo == null || memberNo.equals("")) {
						showLoginFail("로그인에 실패하였습니다(1000)");
						return;
					}
					if(requestToken == null || requestToken.equals("")) {
						showLoginFail("로그인에 실패하였습니다(1001)");
						return;
					}
					
					if(accessToken == null || accessToken.equals("")) {
						showLoginFail("로그인에 실패하였습니다(1002)");
						return;
					}

					// For example "on/42/r1/a1". restoreAutoLoginCookie splits on "/" and keeps
					// the data only when exactly four parts result.
					String data = autoLogin + "/" + memberNo + "/" + requestToken + "/" + accessToken;

					Logger.e("WebViewUtils", "login data = " + autoLogin + "/" + memberNo);
					PreferenceUtil.putString(context, "PREF_LOGIN_GINGERBREAD", data);

					// 쿠키
					LoginUtilsWeb.restoreAutoLoginCookie(context);

					// The casts require that the context is a MainActivity whose current fragment
					// is a LoginFragmentWeb; otherwise a ClassCastException ends the thread.
					HttpDataConnector.getMemberData(null, (LoginFragmentWeb)((MainActivity)context).getCurrentFragment());
				}
			}).start();
		}
	}
}
