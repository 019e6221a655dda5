/*
 * Shows a notice or event page in a web view. The key_type argument picks the title and the
 * analytics screen name, and key_link gives the URL to load. Any type other than NOTICE is treated
 * as an event. A scroll listener shows a back-to-top button whenever the page is scrolled down,
 * and clicking that button scrolls the web view back to the top.
 */
package com.rallaren.fenravo.nativeapp.fragment.motel;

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

/**
 * 공지 event 
 */
public class NoticeNEventFragment extends CommonNMapFragment {
	
	public static final String TAG = NoticeNEventFragment.class.getSimpleName();
	
	public static final String TYPE_NOTICE = "NOTICE";
	public static final String TYPE_EVENT = "EVENT";
	
	// ||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||
	// Fragment datas
	//||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||
	private String type;
	private String link;
	
	//topBar
	private TextView tvTitle;
	
	//link 
	private ObservableWebView webview;
	private ImageButton btnBottomWebViewTop;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_notice_n_event, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Logger.d(TAG, "================== Start " + TAG + "==================");

		Bundle bundle = getArguments();
		// type and link must be set before init, because dummy reads them.
		this.type = bundle.getString("key_type");
		this.link = bundle.getString("key_link");
		
		// Any type other than NOTICE, including null, is tracked as the event screen.
		setTrackingScreenName(TYPE_NOTICE.equals(this.type) ? R.string.ga_motel_notice : R.string.ga_motel_event);
		
		this.init();

	}

	@Override
	public void init() {

		initUI();

		// initUI must run first so that webview and the top button exist when the listener is
		// attached.
		setUIListener();
		
		dummy();

	}
	
	private void dummy() {
		
		// Only an exact NOTICE match gets the notice title; every other value falls through to the
		// event title.
		if(TYPE_NOTICE.equals(type))	{
			tvTitle.setText(getRes().getString(R.string.detail_notice_title));
		} else {
			tvTitle.setText(getRes().getString(R.string.detail_event_title));
		}
		
		// The link is loaded as given, after initUI has applied the client and the WebViewUtils
		// settings.
		webview.loadUrl(link);
		
	}

	private void initUI() {
		tvTitle = (TextView)mView.findViewById(R.id.tv_title);
		webview = (ObservableWebView)mView.findViewById(R.id.wv_detail_event);
		btnBottomWebViewTop = (ImageButton)mView.findViewById(R.id.btn_bottom_list_top);
		
		webview.setWebViewClient(new YaWebViewClient(mAct));
		WebViewUtils.initWebView(mAct, webview);
		webview.setWebChromeClient(new WebChromeClient());
	}

	private void setUIListener() {
		webview.setOnScrollViewListener(new ScrollViewListener() {
			public void onScrollChanged(View view, int left, int top, int oldLeft, int oldTop) {
				// Any vertical offset above 0 shows the button; back at the top, GONE removes it
				// from the layout.
				if(top > 0) { btnBottomWebViewTop.setVisibility(View.VISIBLE); 
				} else 		{ btnBottomWebViewTop.setVisibility(View.GONE); }
			}
		});
	}

	@Override
	public void onClickView(View v) {
		switch (v.getId()) {
		case R.id.btn_bottom_list_top :
			// Jumps without animation to the top-left corner of the page.
			webview.scrollTo(0, 0);
			break;
		default:	break;
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

}
