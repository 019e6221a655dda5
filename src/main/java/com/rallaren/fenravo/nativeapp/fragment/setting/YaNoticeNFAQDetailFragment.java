/*
 * Shows one notice page in a web view. onActivityCreated reads the title, idx and link from the
 * arguments Bundle, using the keys the list screen puts there, then init sets the title,
 * configures the web view and loads the link. A scroll listener on the web view shows the
 * back-to-top button whenever the vertical offset is above zero and hides it at the top; clicking
 * the button scrolls the page back to the origin.
 */
package com.rallaren.fenravo.nativeapp.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.listener.ScrollViewListener;
import com.rallaren.fenravo.nativeapp.utils.WebViewUtils;
import com.rallaren.fenravo.nativeapp.utils.YaWebViewClient;
import com.rallaren.fenravo.nativeapp.view.ObservableWebView;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

public class YaNoticeNFAQDetailFragment extends CommonNMapFragment {
	public static final String TAG = YaNoticeNFAQDetailFragment.class.getSimpleName();
	
	private TextView 		tvTitle;
	private ObservableWebView wv;
	private ImageButton btnBottomListTop;
	
	private String title;
	private String idx;
	private String link;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ya_notice_detail, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG + "==================");
		
		// Arguments must be set before this fragment is shown.
		Bundle bundle = getArguments();
		title = bundle.getString("key_title");
		idx = bundle.getString("key_idx");
		link = bundle.getString("key_link");
		
		// The screen name is set only when the title equals the winner list title, which
		// YaFreeWinnerListFragment passes; other titles get no screen name here.
		if (getRes().getString(R.string.free_winner_list_title).equals(title)) {
			setTrackingScreenName(R.string.ga_free_notice_view);
		}
		
		init();
	}
	
	@Override
	public void init() {
		initUI();
		initUIData();
		setUIListener();
	}
	
	private void initUI() {
		tvTitle						= (TextView)				mView.findViewById(R.id.tv_title);
		wv							= (ObservableWebView)		mView.findViewById(R.id.wv_notice);
		btnBottomListTop			= (ImageButton)	mView.findViewById(R.id.btn_bottom_list_top);
	}
	
	private void initUIData() {
		tvTitle.setText(title);
		wv.setWebViewClient(new YaWebViewClient(mAct));
		WebViewUtils.initWebView(mAct, wv);
		// Both clients are attached before loadUrl, so the first navigation already goes through
		// them.
		wv.setWebChromeClient(new WebChromeClient());
		
		wv.loadUrl(link);
	}
	
	private void setUIListener() {
		wv.setOnScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {
				// y is the vertical scroll offset in pixels; 0 means the page is at its top.
				if (y > 0) {
					btnBottomListTop.setVisibility(View.VISIBLE);
					return;
				}
				
				btnBottomListTop.setVisibility(View.GONE);
			}
		});
		
	}
	
	@Override
	public void onClickView(View v) {
		switch (v.getId()) {
		case R.id.btn_bottom_list_top:
			wv.scrollTo(0, 0);
			break;
		}
	}
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
