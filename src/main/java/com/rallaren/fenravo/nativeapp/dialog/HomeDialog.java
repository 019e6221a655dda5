/*
 * Shows the web page at link in a scrollable web view, with a scroll-to-top button that appears
 * whenever the page is scrolled down. Closing stores idx under PREF_HOME_DIALOG_IDX_REF, and the
 * no-show button first stores it under PREF_HOME_DIALOG_IDX as well. Every dismissal turns off the
 * host activity's loading state, so the context must be a CommonFragmentActivity.
 */
package com.rallaren.fenravo.nativeapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.ImageButton;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.listener.ScrollViewListener;
import com.rallaren.fenravo.nativeapp.utils.PreferenceUtil;
import com.rallaren.fenravo.nativeapp.utils.WebViewUtils;
import com.rallaren.fenravo.nativeapp.utils.YaWebViewClient;
import com.rallaren.fenravo.nativeapp.view.ObservableWebView;
import com.fenravo.common.activity.CommonFragmentActivity;

public class HomeDialog extends Dialog implements View.OnClickListener {

	public Context mContext;
	public String idx;
	public String link;
	private ImageButton btnListTop;
	private ObservableWebView webview;

	public HomeDialog(Context context, String idx, String link) {
		super(context, R.style.dialog_no_title);
		this.mContext = context;
		this.idx = idx;
		this.link = link;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_home_popup);

		Button btnClose = (Button) findViewById(R.id.btn_dialog_home_popup_close);
		btnClose.setOnClickListener(this);
		Button btnNoShow = (Button) findViewById(R.id.btn_dialog_home_popup_no_show);
		btnNoShow.setOnClickListener(this);
		btnListTop = (ImageButton) findViewById(R.id.btn_bottom_list_top);
		btnListTop.setOnClickListener(this);

		webview = (ObservableWebView) findViewById(R.id.wv_home_popup);
		// The web view client is set before loadUrl, so the first page load already goes through
		// it.
		webview.setWebViewClient(new YaWebViewClient(
				(CommonFragmentActivity) mContext));

		WebViewUtils.initWebView(mContext, webview);
		webview.setWebChromeClient(new WebChromeClient());
		webview.loadUrl(link);
		webview.setOnScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(View scrollView, int x, int y,
					int oldx, int oldy) {
				// y is the vertical scroll offset: 0 hides the button and any positive value shows
				// it.
				if (y > 0) {
					btnListTop.setVisibility(View.VISIBLE);
				} else {
					btnListTop.setVisibility(View.GONE);
				}
			}
		});
		// This runs on every dismissal, including back-press, not only on the button paths.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				((CommonFragmentActivity) mContext).setLoading(false);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_dialog_home_popup_no_show:
			PreferenceUtil.putString(mContext, "PREF_HOME_DIALOG_IDX", idx);
			// falls through to also record the shown popup and close
		case R.id.btn_dialog_home_popup_close:
			PreferenceUtil.putString(mContext, "PREF_HOME_DIALOG_IDX_REF", idx);
			dismiss();
			break;
		case R.id.btn_bottom_list_top:
			// Scrolls the page back to its top-left corner.
			webview.scrollTo(0, 0);
			break;
		}
	}
}
