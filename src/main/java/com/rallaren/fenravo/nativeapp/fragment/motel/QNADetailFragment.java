/*
 * Shows one Q&A entry as a web page loaded from the link passed in the fragment arguments, and
 * offers admin users a reply box. onActivityCreated reads the arguments before init runs, because
 * initUI needs the admin flag and initUIData needs the link. Replies go out through
 * HttpDataConnector with this fragment as the callback. On success the reply box is cleared and
 * the same link is reloaded so the page shows the new reply.
 */
package com.rallaren.fenravo.nativeapp.fragment.motel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

public class QNADetailFragment extends CommonNMapFragment implements IHttpDataCallback {
	public static final String TAG = QNADetailFragment.class.getSimpleName();

	private ObservableWebView webview;
	private TextView tvTitle;
	private EditText etReply;
	private ImageButton btnBottomListTop;
	private LinearLayout replyContainer;
	private String motelIsAdmin;
	private String motelIdx;
	private String qnaIdx;
	private String link;
	
	public QNADetailFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.motel_qna_detail_fragment, null);
       return view;
	}

	public void onPause() {
		// 키보드 숨김
		hideKeyboard();

		super.onPause();
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG + "==================");
		
		// These keys must match the ones set by whoever opens this fragment, or the fields stay
		// null.
		Bundle bundle = getArguments();
		motelIdx = bundle.getString("key_idx_ref");
		qnaIdx = bundle.getString("key_idx");
		link = bundle.getString("key_link");
		motelIsAdmin = bundle.getString("key_is_admin");
		
		init();
	}
	
	@Override
	public void init() {
		initUI();
		initUIData();
		setUIListener();
	}

	private void initUI() {
		tvTitle = (TextView) mView.findViewById(R.id.tv_title);
		webview = (ObservableWebView) mView.findViewById(R.id.wv_qna_detail);
		replyContainer = (LinearLayout) mView.findViewById(R.id.replyContainer);
		etReply = (EditText) mView.findViewById(R.id.et_detail_qna_detail_reply);
		btnBottomListTop = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top);

		// The flag is lowercased first, so "Y" and "y" both show the reply box. A null flag throws
		// here, the exception is caught, and the container keeps the visibility given by the
		// layout.
		try {
			int visibility = motelIsAdmin.toLowerCase().equals("y") ? View.VISIBLE
					: View.GONE;
			replyContainer.setVisibility(visibility);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initUIData() {
		tvTitle.setText(getRes().getString(R.string.detail_qna_title));

		webview.setWebViewClient(new YaWebViewClient(mAct));
		WebViewUtils.initWebView(mAct, webview);
		webview.setWebChromeClient(new WebChromeClient());
		// The page is loaded last, after the client and settings are in place.
		webview.loadUrl(link);
	}
	
	private void setUIListener() {
		webview.setOnScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy) {
				// The top button appears once the page scrolls down at all. For example, y=1 shows
				// it and y=0 hides it again.
				if (y > 0) {
					btnBottomListTop.setVisibility(View.VISIBLE);
				} else {
					btnBottomListTop.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void hideKeyboard() {
		// etReply is assigned only in initUI, so this skips the call when the views were never
		// bound.
		if (etReply != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etReply.getWindowToken(), 0);
		}
	}
	
	@Override
	public void onClickView(View v) {
		switch (v.getId()) {
		case R.id.btn_bottom_list_top:
			webview.scrollTo(0,0);
			break;

		// Three checks run in order before any request: login, non-empty text, then network. Each
		// failed check leaves the switch with no request sent. Text is trimmed first, so "   "
		// counts as empty and shows the prompt.
		case R.id.btn_detail_qna_detail_reply:			
			if (!LoginUtils.isLogin()) {
				DialogUtils.askLogin(mAct);
				break;
			}
			String reply = etReply.getText().toString().trim();
			if (TextUtils.isEmpty(reply)) {
				Toast.makeText(mAct, "댓글 내용을 입력해주세요", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if(!DialogUtils.isNetworkConnected(mAct, this, false))
				break;

			// Loading is switched on here and switched off again in both callbacks below.
			mAct.setLoading(true);
			HttpDataConnector.addDetailQnaReply(mAct, this, motelIdx, qnaIdx,
        			LoginUtils.getMemberNo(), reply);

    		break;

		default:
			break;
		}
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		mAct.setLoading(false);

		// Other error kinds only clear the loading state.
		if (err == Error.Error_network)
			failNetworkAccess();
		else if (err == Error.Error_parsing)
			failNetworkData();
	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		mAct.setLoading(false);

		// Loading is cleared before this check, so the indicator does not stay on when the result
		// is ignored during removal.
		if(isRemoveRunning())
			return;
		
		switch (req) {
		case Req_Detail_Qna_Reply:
			// 댓글 등록 정상 처리
			Toast.makeText(mAct, "댓글이 작성되었습니다", Toast.LENGTH_SHORT).show();
			// The field is cleared only after the server accepts the reply, so failed text stays
			// for another try.
			if (etReply != null) {
				etReply.setText("");
				hideKeyboard();
			}

			// 웹뷰 리프레쉬
			webview.loadUrl(link);
			break;

		default:
			break;
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
