/*
 * Shows a titled web page in an ObservableWebView, picking the title and URL from the "key_type"
 * argument, with a floating button that scrolls the page back to the top. Without arguments it
 * falls back to the same page as type "0", and type "2" loads the caller's "key_link". A scroll
 * listener shows the button while the vertical offset is above zero and hides it at zero. initUI
 * must run before initUIData and setUIListener, since both use the views it looks up.
 */
package com.rallaren.fenravo.nativeapp.fragment.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.listener.ScrollViewListener;
import com.rallaren.fenravo.nativeapp.net.HttpUrlData;
import com.rallaren.fenravo.nativeapp.utils.WebViewUtils;
import com.rallaren.fenravo.nativeapp.utils.YaWebViewClient;
import com.rallaren.fenravo.nativeapp.view.ObservableWebView;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

public class MembershipHowFragment extends CommonNMapFragment {
	
	public final static String TAG = MembershipHowFragment.class.getSimpleName();

	private ObservableWebView webview;
	private ImageButton btnBottomListTop;
	private TextView tvTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ya_membership_how,
				null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start "+ TAG +"==================");
		// The screen name for tracking is set from a string resource before the views are
		// initialised.
		setTrackingScreenName(R.string.ga_motel_how_membership);
		init();
	}
	
	/*
	 * Initialize
	 */
	@Override
	public void init() {
		initUI();
		initUIData();
		setUIListener();
	}
	
	/**
	 * This method for UI Object initialization
	 */
	private void initUI() {
		tvTitle = (TextView) mView.findViewById(R.id.tv_title);
		webview = (ObservableWebView) mView.findViewById(R.id.wv_membership_how);
		btnBottomListTop = (ImageButton)mView.findViewById(R.id.btn_bottom_list_top);
	}
	
	/**
	 * This method for handle with UI Data
	 */
	private void initUIData() {
		// If key_type matches none of "0", "1" or "2", the title and URL both keep these initial
		// values.
		String urlTitle = "";
		String url = "";

		if(getArguments() != null){
			if(getArguments().getString("key_type").equals("0")){
				urlTitle = getRes().getString(R.string.detail_membership_how_title);;
				url = HttpUrlData.get("v2/webview/members/manual");
			}else if(getArguments().getString("key_type").equals("1")){
				urlTitle = getRes().getString(R.string.detail_membership_balloon_title);;
				// Unlike the other types, type "1" passes a complete address to HttpUrlData.host
				// instead of a path to HttpUrlData.get.
				url = HttpUrlData.host("http://m.stay.example/event.php?t=balloon&isApp=ANDROID");
			}else if(getArguments().getString("key_type").equals("2")){
				// Type "2" loads the caller-supplied link exactly as given.
				url = getArguments().getString("key_link");
				urlTitle = getRes().getString(R.string.detail_membership_balloon_title);
			}
		}else{
			urlTitle = getRes().getString(R.string.detail_membership_how_title);;
			url = HttpUrlData.get("v2/webview/members/manual");
		}
		
		tvTitle.setText(urlTitle);
		

		// The clients and settings are applied before loadUrl, so the first load already uses
		// them.
		webview.setWebViewClient(new YaWebViewClient(mAct));

		WebViewUtils.initWebView(mAct, webview);
		webview.setWebChromeClient(new WebChromeClient());

		Log.d("jdoe","url : " + url);
		webview.loadUrl(url);
	}

	/**
	 * This method for UI Object Listener Handler
	 */
	private void setUIListener() {
		
		webview.setOnScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {
				// Any positive offset counts as scrolled, so the button shows as soon as the page
				// leaves the top.
				if(y > 0)
					btnBottomListTop.setVisibility(View.VISIBLE);
				else
					btnBottomListTop.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * This method for onClick Event with view
	 */
	@Override
	public void onClickView(View v) {
		switch (v.getId()) {
		
		case R.id.btn_bottom_list_top :
			// Returns the page to the top-left offset.
			webview.scrollTo(0,0);
			break;
		}
	}
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}

}
