package com.rallaren.fenravo.nativeapp.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.fenravo.common.activity.CommonFragmentActivity;
import com.fenravo.common.log.Logger;

/**
 * Shows the activity's loading state while a page loads, and runs the app's toapp:// links.
 */
public class YaWebViewClient extends WebViewClient {

	private static final String TAG = YaWebViewClient.class.getSimpleName();

	private CommonFragmentActivity mAct;

	public YaWebViewClient(CommonFragmentActivity act) {
		mAct = act;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		mAct.setLoading(true);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		mAct.setLoading(false);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		mAct.setLoading(false);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.e(TAG, "shouldOverrideUrlLoading : " + url);

		// Returning true tells the WebView the app has handled the URL; every branch except the
		// non-toapp one keeps it true.
		boolean ret = true;

		if (url.startsWith("toapp://")) {
			Uri actionUri = Uri.parse(url);

			if ("callAppMenu".equals(actionUri.getHost())) {
				// A view made only to carry the drawer button's id, so onClickView takes the same
				// path as a tap on that button.
				View mView = new View(mAct);
				mView.setId(R.id.btn_drawer);
				mAct.onClickView(mView);
			} else if ("callAppWebviewHistoryBack".equals(actionUri
					.getHost())) {
				mAct.removeFragment();
			} else if ("callAppBalloonCouponView".equals(actionUri
					.getHost())) {
				// The coupon fragment needs a login; without one the user is asked to log in
				// instead.
				if (LoginUtils.isLogin()) {
					mAct.startFragment(FragmentFactory.getFragment(8005));
				} else {
					DialogUtils.askLogin(mAct);
				}
			} else if ("callAppLogin".equals(actionUri.getHost())) {
				mAct.startFragment(FragmentFactory.getFragment(8000));
			} else if ("callAppBrowserView".equals(actionUri.getHost())) {
				String actionData = actionUri.getQueryParameter("url");
				if (!actionData.startsWith("http")) {
					actionData = "http://" + actionData;
				}
				Intent browser = new Intent(Intent.ACTION_VIEW,
						Uri.parse(actionData));
				mAct.startActivity(browser);
			} else if ("callSuccessLogin".equals(actionUri.getHost())) {

			} else {
				// Unknown hosts are handled like callAppBrowserView: the url parameter opens in an
				// outside app.
				String actionData = actionUri.getQueryParameter("url");
				if (!actionData.startsWith("http")) {
					actionData = "http://" + actionData;
				}
				Intent browser = new Intent(Intent.ACTION_VIEW,
						Uri.parse(actionData));
				mAct.startActivity(browser);
			}
			view.goBack();
		} else {
			if (url.startsWith("http://") || url.startsWith("https://")
					|| url.startsWith("file://")) {
				if (url.contains("facebook.com")) {
					view.loadUrl(url);
					return ret;
				}
				view.loadUrl(url);
			}
			ret = false;
		}
		return ret;
	}
}
