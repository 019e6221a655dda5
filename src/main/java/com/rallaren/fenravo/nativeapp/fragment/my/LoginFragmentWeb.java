/*
 * Runs the member login, find-account and join pages inside a WebView and turns a finished web
 * login into an app login. A shared WebViewClient watches every page start: once the user counts
 * as logged in, it stops loading and requests member data, and the HTTP callbacks either save the
 * login and close the fragment with result code 1000 or log out and show a toast. Pages that open
 * new windows get child WebViews, kept as a stack and shown in a container over the login view.
 * Back presses go first through that stack and then through the main history, and the fragment
 * closes only when nothing is left.
 */
package com.rallaren.fenravo.nativeapp.fragment.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.HttpUrlData;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtilsWeb;
import com.rallaren.fenravo.nativeapp.utils.WebViewUtils;
import com.rallaren.fenravo.nativeapp.utils.YaWebViewClient;
import com.igaworks.adbrix.IgawAdbrix;
import com.tnkfactory.ad.TnkSession;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.observer.ObserverManager;
import com.fenravo.common.view.CommonContentWebView;

import java.util.ArrayList;
import java.util.List;

public class LoginFragmentWeb extends CommonNMapFragment implements
		IHttpDataCallback {
	public static final String TAG = LoginFragmentWeb.class.getSimpleName();
	private WebView wvLogin;
	private TextView tvTitle;
	private ImageButton btnBack;
	/**
	 * Set true only on the pre-API-11 profile redirect and cleared after member data parses; while
	 * true, onPageFinished leaves the loading indicator on.
	 */
	private boolean isLogdinCheck;

	/**
	 * The close icon shown on the login page; every other page uses the back arrow.
	 */
	private final int imgResourceX = R.drawable.title_x_pink;
	private final int imgResourceBack = R.drawable.title_back;

	/**
	 * Holds the top popup WebView; hasFragmentDepth reads its child count to tell whether a popup
	 * is on screen.
	 */
	private LinearLayout layout;

	/**
	 * Stack of popup WebViews in opening order; child is always the top one, the one displayed and
	 * the one handed to a new window.
	 */
	private List<WebView> children;
	private WebView child;

	/**
	 * The same client instance is set on the main view and on every popup, so login detection and
	 * title updates also run for popup pages.
	 */
	private WebViewClient viewClient;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_login_web, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG + "==================");
		init();
	}

	@Override
	public void init() {
		children = new ArrayList<WebView>();
		viewClient = new YaWebViewClient(mAct) {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logger.e(TAG, "url = " + url + " version = "
						+ android.os.Build.VERSION.SDK_INT + "       11");

				// Pre-API-11 path: a load of the profile page means login succeeded, so both views
				// stop, the login view is hidden and the page's getWebCookies script is run with
				// the spinner left on.
				if (android.os.Build.VERSION.SDK_INT < 11) {
					if (url.contains("/member/profile")) {
						view.stopLoading();
						wvLogin.stopLoading();
						isLogdinCheck = true;
						mAct.setLoading(true);
						wvLogin.setVisibility(View.GONE);
						wvLogin.loadUrl("javascript:getWebCookies()");
					} else if (url
							.equals(HttpUrlData.host("http://m.member.example/member/login?isApp=Y"))) {
						wvLogin.setVisibility(View.VISIBLE);
					}

				} else {
					// Flushes WebView cookies before the login check. When it passes, loading
					// stops and member data is requested; the answer comes back in
					// onHttpDataComplete or onHttpDataError.
					CookieSyncManager.createInstance(mAct).sync();

					if (LoginUtils.isLogin()) {
						view.stopLoading();
						wvLogin.stopLoading();
						mAct.setLoading(true);
						HttpDataConnector.getMemberData(mAct, LoginFragmentWeb.this);
					} else {

						Uri uri = Uri.parse(url);
						// Title comes from the last path segment, with the back arrow unless the
						// page is login. For example, ".../member/find?type=pw" gives segment
						// "find" and first parameter value "pw", which picks the password title.
						// An unmatched segment keeps the previous title.
						int btnBackResourceId = R.drawable.title_back;

						if (TextUtils.equals(uri.getLastPathSegment(), "login")) {
							btnBackResourceId = imgResourceX;
							tvTitle.setText("로그인");
						} 
						else if (TextUtils.equals(uri.getLastPathSegment(),
								"id_fail")) {
							tvTitle.setText("아이디찾기 실패");
						} else if (TextUtils.equals(uri.getLastPathSegment(),
								"id_success")) {
							tvTitle.setText("아이디찾기 성공");
						} else if (TextUtils.equals(uri.getLastPathSegment(),
								"find")) {
							if (TextUtils.equals(firstParamValue(uri),
									"id")) {
								tvTitle.setText("아이디찾기");
							} else if (TextUtils.equals(firstParamValue(uri),
									"pw")) {
								tvTitle.setText("비밀번호찾기");
							} else {
								tvTitle.setText("아이디/비밀번호 찾기");
							}
						} else if (TextUtils.equals(uri.getLastPathSegment(),
								"joinEmailAddInput")) {
							tvTitle.setText("환영합니다");
						} else if (TextUtils.equals(uri.getLastPathSegment(),
								"join")) {
							tvTitle.setText("이용 약관 동의");
						} 
						else if (TextUtils.equals(uri.getLastPathSegment(),
								"changePasswd")) {
							tvTitle.setText("비밀번호 변경");
						}
						else if (TextUtils.equals(uri.getLastPathSegment(),
								"change")) {
							tvTitle.setText("회원 정보확인");
						}
						else if (TextUtils.equals(uri.getLastPathSegment(),
								"phoneCertify")) {
							tvTitle.setText("폰번호 인증");
						}
						else if (TextUtils.equals(uri.getLastPathSegment(),
								"dormancy")) {
							tvTitle.setText("휴면 계정 안내");
						}

						btnBack.setImageResource(btnBackResourceId);
						mAct.setLoading(true);
						// The base client's page-start handling runs only here, so it is skipped
						// when the login check takes over.
						super.onPageStarted(view, url, favicon);
					}
				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Uri uri = Uri.parse(url);

				// Clearing history on the login page means back cannot return to earlier pages, so
				// hasFragmentDepth finds nothing to go back to and lets the fragment close.
				if(TextUtils.equals(uri.getLastPathSegment(), "login"))
				{
					wvLogin.clearHistory();
					
				}

				// The spinner stays up during the pre-11 cookie step, which is closed by the
				// member-data callback.
				if (!isLogdinCheck)
					mAct.setLoading(false);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				// A load error sets result code -1000. hasFragmentDepth also steps back or closes
				// a popup as a side effect, and the fragment is removed only when it reports
				// nothing left.
				mHasRequestCode = true;
				mResultCode = -1000;
				if (!hasFragmentDepth()) {
					mAct.removeFragment();
				}
				mAct.setLoading(false);
			};

		};

		initUI();
		initUIData();
	}

	private void initUI() {
		btnBack = (ImageButton) mView.findViewById(R.id.btn_title_back);
		tvTitle = (TextView) mView.findViewById(R.id.tv_title);

		wvLogin = (WebView) mView.findViewById(R.id.wv_my_login);
		layout = (LinearLayout) mView
				.findViewById(R.id.my_login_web_child_container);

		WebViewUtils.initWebView(mAct, wvLogin);
		// JavaScript must be on for the page to call the bridge registered below as the global
		// "Android".
		wvLogin.getSettings().setJavaScriptEnabled(true);
		wvLogin.addJavascriptInterface(
				new AndroidJoinBridge(mAct, wvLogin), "Android");
		wvLogin.setWebViewClient(viewClient);
		wvLogin.setWebChromeClient(new YaWebChromeClient());
		wvLogin.loadUrl(HttpUrlData.host("http://m.member.example/member/login?isApp=Y"));
		wvLogin.setFocusable(true);
		wvLogin.setFocusableInTouchMode(true);

		// Requests focus on touch down and up so page input fields can take the keyboard;
		// returning false lets the WebView still handle the touch.
		wvLogin.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});
	}

	private void initUIData() {
		Logger.e(TAG, "initUIData");

		tvTitle.setText(getRes().getString(R.string.login_title));
		btnBack.setImageResource(imgResourceX);

		CookieSyncManager.createInstance(mAct).sync();

		if (LoginUtils.isLogin()) {

			HttpDataConnector.getMemberData(mAct, LoginFragmentWeb.this);
		}
	}

	/**
	 * Reads the value of the first query parameter, whatever its name. "find?type=id&x=1" gives
	 * "id", "find?type" gives null, "find?type=" gives "", and a URL without "?" gives null.
	 */
	private static String firstParamValue(Uri uri) {
		String[] parts = String.valueOf(uri).split("\\?");
		if (parts.length < 2) return null;
		String[] pair = parts[1].split("&", -1)[0].split("=", -1);
		return pair.length > 1 ? pair[1] : null;
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public boolean hasFragmentDepth() {
		boolean ret = true;

		if (layout.getChildCount() > 0) {
			if (child.canGoBack()) {
				child.goBack();
			}
			else {
				closeWindowForLogin();
			}
		} else {
			String  url = wvLogin.getUrl();
			Uri uri = Uri.parse(url);
			
			// These result pages go straight back to the login page instead of through history.
			if(TextUtils.equals(uri.getLastPathSegment(), "id_success") 
					|| TextUtils.equals(uri.getLastPathSegment(), "id_fail")
					|| TextUtils.equals(uri.getLastPathSegment(), "changePasswd")
					|| TextUtils.equals(uri.getLastPathSegment(), "change")
					
					)
			{
				wvLogin.loadUrl(HttpUrlData.host("http://m.member.example/member/login?isApp=Y"));
			}
			else if (wvLogin.canGoBack()) {
				wvLogin.goBack();
			}
			else
			{
				mHasRequestCode = true;
				mResultCode = -1000;

				ret = false;
			}
		}
		return ret;
	}

	class AndroidJoinBridge {
		public Context context;
		public WebView webview;

		public AndroidJoinBridge(Context c, WebView w) {
			context = c;
			webview = w;
		}

		@JavascriptInterface
		public void callAppBrowerView(String url) {
			// Opens the URL in an outside app through ACTION_VIEW, leaving this WebView on its
			// current page.
			Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(browser);
		}

		@JavascriptInterface
		public void joinComplete() {
			requestAddBrix();
		}

		// Closes this fragment on the UI thread.
		@JavascriptInterface
		public void successJoin() {
			// The new thread only hands removeFragment to runOnUiThread, because views must change
			// on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mAct.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mAct.removeFragment();
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
		}

		/**
		 * Reports the sign-in event to two analytics SDKs. Exceptions are caught so a failing SDK
		 * does not reach the script call.
		 */
		private void requestAddBrix() {
			Log.d("tester", "requestAddBrix : ");
			try {
				IgawAdbrix.retention("sign_in");
				TnkSession.actionCompleted(mAct);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Replaces script alert and confirm with native dialogs. Every way out of a dialog, button or
	 * cancel, completes the JsResult, so the page script is not left waiting.
	 */
	class YaWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog dialog = new AlertDialog.Builder(mAct)
					.setCancelable(true).setTitle("").setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									result.confirm();
								}
							}).setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									result.confirm();
								}
							}).show();
			DialogUtils.setCustomDivider(mAct, dialog);

			// Returning true tells the WebView the app has taken over the dialog.
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog dialog = new AlertDialog.Builder(mAct)
					.setCancelable(true).setTitle("")
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							result.cancel();
						}
					}).show();

			DialogUtils.setCustomDivider(mAct, dialog);

			return true;
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {

			// The new window's WebView must exist and be pushed before it is passed back through
			// the transport. sendToTarget completes the request, and true reports that a window
			// was created.
			openWindowForLogin();

			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(child);
			resultMsg.sendToTarget();

			return true;
		}

		@Override
		public void onCloseWindow(WebView w) {
			super.onCloseWindow(w);

			// A script window.close() pops the top popup off the stack.
			closeWindowForLogin();
		}
	}

	private void openWindowForLogin() {

		// Each popup gets the shared client and its own chrome client, so it can open nested
		// popups. Its tag is "child" plus the stack size before the push, so the first popup is
		// "child0".
		child = new CommonContentWebView(mAct);
		WebViewUtils.initWebView(mAct, child);
		child.setWebViewClient(viewClient);
		child.setWebChromeClient(new YaWebChromeClient());

		child.setTag("child" + children.size());
		child.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		children.add(child);
		layout.removeAllViews();
		layout.addView(child);
		layout.setVisibility(View.VISIBLE);

	}

	private void closeWindowForLogin() {

		// Pops the top popup, then shows the one below it, or hides the container once the stack
		// is empty.
		layout.removeAllViews();

		if (children.size() > 0) {
			children.remove(children.size() - 1);
		}

		if (children.size() > 0) {
			child = children.get(children.size() - 1);
			layout.addView(child);
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);

		// Only a failed member-data request is handled: logout clears the half-finished login, a
		// toast asks the user to retry, and the spinner is turned off.
		if (req == Request.Req_My_Info) {

			LoginUtilsWeb.logout(mAct);

			Toast.makeText(mAct, "로그인에 실패하였습니다. 재시도해주세요.", Toast.LENGTH_SHORT)
					.show();

			mAct.setLoading(false);
		}
	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);

		// Results with no data, no handler or a fragment being removed are dropped, so nothing
		// touches views that are going away.
		if (obj == null || mHandler == null || isRemoving()) {
			return;
		}

		switch (req) {
		case Req_My_Info:
			// On a successful parse the auto-login cookie is saved and login observers are told
			// before the fragment closes with result 1000. A parse failure takes the same
			// logout-and-toast path as a request error.
			if (HttpDataParser.parsingMemberDataWeb(mAct, obj)) {

				LoginUtilsWeb.saveAutoLoginCookie(mAct);
				ObserverManager.getInstance().notifyOfLogin();

				mAct.setLoading(false);
				isLogdinCheck = false;

				mResultCode = 1000;
				mAct.removeFragment();
			} else {
				LoginUtilsWeb.logout(mAct);

				Toast.makeText(mAct, "로그인에 실패하였습니다. 재시도해주세요.",
						Toast.LENGTH_SHORT).show();
				mAct.setLoading(false);
			}
			break;

		}

	}
}
