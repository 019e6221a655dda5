/*
 * Shows one review in a web view loaded from the link passed in the fragment arguments, and lets a
 * logged-in member post a reply to it. Arguments are read in onActivityCreated, then init binds
 * views, configures and loads the web view, and attaches the scroll listener. A reply click sends
 * a request through HttpDataConnector with this fragment as callback. A completed reply request
 * bumps the stored review count, puts the updated arguments in mResultData, and reloads the same
 * link. The loading indicator is switched on before the request and off in either callback.
 */
package com.rallaren.fenravo.nativeapp.fragment.motel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.listener.ScrollViewListener;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.rallaren.fenravo.nativeapp.utils.WebViewUtils;
import com.rallaren.fenravo.nativeapp.utils.YaWebViewClient;
import com.rallaren.fenravo.nativeapp.view.ObservableWebView;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

public class ReviewDetailFragment extends CommonNMapFragment implements IHttpDataCallback{
	public static final String TAG = ReviewDetailFragment.class.getSimpleName();

	//[s]Data
	private String motelIdx;
	private String reviewIdx;
	private String reviewLink;
	private String reviewCount;
	//[e]Data

	//[s]UI
	private TextView tvTitle;
	private ImageButton btnBottomListTop;
	private ObservableWebView webview;
	private EditText etReply;
	//[e]UI

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the root view's layout parameters from the XML are not applied.
		return inflater.inflate(R.layout.motel_review_detail_fragment, null);
	}
	@Override
	public void onPause() {
		// Hides the keyboard before the fragment stops.
		hideKeyboard();
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Logger.d(TAG, "================== Start "+TAG+"==================");
		setTrackingScreenName(R.string.ga_motel_review_detail);

		// Stays -1000 unless a reply is posted, at which point refresh sets it to 1000.
		mResultCode = -1000;
		
		Bundle bundle = getArguments();
		// All four values are read as strings, so reviewCount must hold digits for refresh to
		// increment it.
		reviewLink = bundle.getString("key_link");
		reviewIdx = bundle.getString("key_idx");
		motelIdx = bundle.getString("key_idx_ref");
		reviewCount = bundle.getString("key_review_count");

		init();
	}

	@Override
	public void init() {
		initUI();
		initUIData();
		setUIListener();
	}

	private void initUI(){
		tvTitle = (TextView) mView.findViewById(R.id.tv_title);
		webview = (ObservableWebView) mView.findViewById(R.id.wv_review_detail);
		btnBottomListTop = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top);
		etReply = (EditText) mView.findViewById(R.id.et_detail_review_detail_reply);
	}

	private void initUIData(){
		tvTitle.setText(getRes().getString(R.string.detail_review_list_title));
		webview.setWebViewClient(new YaWebViewClient(mAct));
		WebViewUtils.initWebView(mAct, webview);
		webview.setWebChromeClient(new WebChromeClient());

		webview.loadUrl(reviewLink);
	}

	private void setUIListener(){
		webview.setOnScrollViewListener(new ScrollViewListener(){
			@Override
			public void onScrollChanged(View v, int l, int t, int oldl, int oldt) {
				// t is the vertical scroll offset: any scroll below the top shows the jump-to-top
				// button, and offset 0 hides it.
				if(t > 0){
					btnBottomListTop.setVisibility(View.VISIBLE);
				}else{
					btnBottomListTop.setVisibility(View.GONE);
				}
			}
		});
	}

	// 키보드 숨기기
	private void hideKeyboard(){
		// etReply is null until initUI assigns it.
		if(etReply != null){
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etReply.getWindowToken(), 0);
		}
	}

	// 리프레시
	private void refresh(){
		try{
			Toast.makeText(mAct, "댓글이 작성되었습니다", Toast.LENGTH_SHORT).show();
			mResultCode = 1000;
			// For example, "7" becomes "8". A null or non-numeric count throws here and skips the
			// remaining steps, after the toast has shown and mResultCode is already 1000.
			reviewCount = String.valueOf(Integer.valueOf(reviewCount)+1);
			// Writes the new count back into the same arguments bundle, which is then handed over
			// as mResultData.
			getArguments().putString("key_review_count", reviewCount);
			mResultData = getArguments();
			hideKeyboard();
			etReply.setText("");
			// Reloads the review page so the new reply appears.
			webview.loadUrl(reviewLink);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClickView(View v) {
		switch(v.getId()){
		case R.id.btn_detail_review_detail_reply:
			if(LoginUtils.isLogin()){
				// Trimming makes whitespace-only input count as empty.
				String reply = etReply.getText().toString().trim();
				if(TextUtils.isEmpty(reply)){
					Toast.makeText(mAct, "댓글 내용을 입력해주세요", Toast.LENGTH_SHORT).show();
				}else{
					// The request is sent only when the network is up. Loading is switched on here
					// and switched off in onHttpDataComplete or onHttpDataError.
					if(DialogUtils.isNetworkConnected(mAct, this, false)){
						mAct.setLoading(true);
						HttpDataConnector.addDetailReviewReply(mAct, this, motelIdx, reviewIdx,
								LoginUtils.getMemberNo(), reply);
					}
				}
			}else{
				// Not logged in: no request is sent.
				DialogUtils.askLogin(mAct);
			}
			break;
		case R.id.btn_bottom_list_top:
			// Scrolling to the top fires onScrollChanged with t = 0, which hides this button
			// again.
			webview.scrollTo(0, 0);
			break;
		}
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : "+errMsg);
		mAct.setLoading(false);
		// Error kinds other than network and parsing only turn off loading, with no message.
		if(err == Error.Error_network){
			failNetworkAccess();
		}else if(err == Error.Error_parsing){
			failNetworkData();
		}
	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : "+req);
		mAct.setLoading(false);
		// Loading is turned off first, so it is cleared even when the result is dropped here.
		if(isRemoveRunning()) return;

		// Only the reply request is handled; other request kinds are ignored.
		switch(req){
		case Req_Detail_Review_Reply:
			refresh();
			break;
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
