/*
 * Lets a signed-in member write a question about one item, identified by the "key_idx" argument,
 * and send it to the server. Setup runs once the activity exists: it reads that argument, sets a
 * failure result code, binds the views and attaches a category dialog that keeps the category
 * button's label current. Clicks toggle the secret flag, open the category dialog, or check the
 * title and content and then start the write request. The HTTP callbacks turn off the loading
 * indicator, and a successful write sets the success result code and closes the fragment.
 */
package com.rallaren.fenravo.nativeapp.fragment.motel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.dialog.DetailQnaCategoryDialog;
import com.rallaren.fenravo.nativeapp.listener.OnSelectionChangedListener;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

public class QNAWriteFragment extends CommonNMapFragment implements IHttpDataCallback {

	public static final String TAG = QNAWriteFragment.class.getSimpleName();

	private TextView tvTitle;
	private Button btnTitleOption;
	private Button btnSecret;
	private EditText etTitle;
	private EditText etContent;
	private Button btnCategory;

	/**
	 * Taken from the "key_idx" argument and sent unchanged with every write request.
	 */
	private String motelIdx;
	private DetailQnaCategoryDialog categoryDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_qna, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG + "==================");
		// getArguments() returns null when the fragment was created without arguments, so this
		// line needs them to be set.
		motelIdx = getArguments().getString("key_idx");
		init();
	}

	@Override
	public void init() {
		// Stays -1000 unless a write completes, which sets it to 1000.
		mResultCode = -1000;
		initUI();
		initUIData();
		setUIListener();
	}

	private void initUI() {
		tvTitle = (TextView) mView.findViewById(R.id.tv_title);
		btnTitleOption = (Button) mView.findViewById(R.id.btn_title_right_option);
		btnSecret = (Button) mView.findViewById(R.id.cb_detail_qna_secret);
		btnCategory = (Button) mView.findViewById(R.id.btn_detail_qna_category);
		etTitle = (EditText) mView.findViewById(R.id.et_detail_qna_title);
		etContent = (EditText) mView.findViewById(R.id.et_detail_qna_content);
		
		categoryDialog = new DetailQnaCategoryDialog(mAct);
		categoryDialog.setCancelable(true);
		categoryDialog.setCanceledOnTouchOutside(false);
		
		// Each selection change relabels the button, and the call below sets its first label
		// before any selection is made.
		categoryDialog.setSelectionChangedListener(new OnSelectionChangedListener() {
			
			@Override
			public void onSelectionChanged(int... position) {
				btnCategory.setText(categoryDialog.getSelectionString());
			}
		});
		
		btnCategory.setText(categoryDialog.getSelectionString());
	}

	private void initUIData() {
		tvTitle.setText(getRes().getString(R.string.detail_qna_title));
		btnTitleOption.setText(getRes().getString(R.string.detail_qna_send));
		
		// The secret flag is the button's selected state itself, and that state is what gets sent.
		btnSecret.setSelected(false);
	}

	private void setUIListener() {
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		mAct.setLoading(false);
		// Any other Error value only turns off the loading indicator.
		if (err == Error.Error_network) {
			failNetworkAccess();
		} else if (err == Error.Error_parsing) {
			failNetworkData();
		}
	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		// When the fragment is being removed, this skips the toast, the result code and the
		// loading reset.
		if (!isRemoveRunning()) {
			switch (req) {
			case Req_Detail_Qna_Write:
				Toast.makeText(mAct, "질문이 등록되었습니다", Toast.LENGTH_SHORT).show();
				// Set before removeFragment() so the success code is already in place when the
				// fragment closes.
				mResultCode = 1000;
				mAct.removeFragment();
				break;
			}
			mAct.setLoading(false);
		}

	}

	@Override
	public void onClickView(View v) {
		switch (v.getId()) {
		case R.id.btn_detail_qna_category:
			categoryDialog.show();
			break;
		case R.id.cb_detail_qna_secret:
			btnSecret.setSelected(!btnSecret.isSelected() ? true : false);
			break;
		case R.id.btn_title_right_option: // 질문하기 요청
			String title = etTitle.getText().toString();
			String content = etContent.getText().toString();
			// Only empty strings are rejected; text of spaces alone still passes.
			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
				Toast.makeText(mAct, "문의하실 내용을 입력해주세요", Toast.LENGTH_SHORT).show();
				break;
			}
			// When the network check fails, no request is sent and loading is never turned on.
			if (DialogUtils.isNetworkConnected(mAct, this, false)) {
				mAct.setLoading(true);
				// The category code and the secret flag are read at click time, so the request
				// sends the latest choices.
				HttpDataConnector.addDetailQnaWrite(mAct, this, motelIdx, LoginUtils.getMemberNo(),
						LoginUtils.getLoginUserEmail(), title, content,categoryDialog.getSelectionCode(),btnSecret.isSelected());
			}
			break;
		}

	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

}
