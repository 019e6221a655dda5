/*
 * Renders the inquiry form in settings and submits it to the server. The form has email, title and
 * content fields, and the email starts out as the logged-in user's address. Pressing the title
 * bar's right button checks the fields and the network, shows a loading state, and sends the
 * request through HttpDataConnector. The two callbacks end the loading state. A success shows a
 * toast and closes the screen, and an error goes to the network or data failure handlers.
 */
package com.rallaren.fenravo.nativeapp.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.DialogUtils;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.system.DeviceInfo;

public class YaQNAFragment  extends CommonNMapFragment implements IHttpDataCallback {

	public final static String TAG	= YaQNAFragment.class.getSimpleName();
	public String getFragmentTag() {
		return TAG;
	}
	
	private TextView	tvTitle;
	private Button		btnWrite;
	
	private EditText	etEmail;
	private EditText	etTitle;
	private EditText	etContent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ya_qna, null);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG + "==================");
		setTrackingScreenName(R.string.ga_ya_qna);
		
		// Called after super.onActivityCreated so that initUI can read mView and getRes().
		init();
	}

	@Override
	public void init() {
		initUI();
	}

	private void initUI() {
		
		etEmail		= (EditText) mView.findViewById(R.id.et_qna_email);
		etTitle		= (EditText) mView.findViewById(R.id.et_qna_title);
		etContent	= (EditText) mView.findViewById(R.id.et_qna_content);
		
		tvTitle		= (TextView) mView.findViewById(R.id.tv_title);
		btnWrite	= (Button) mView.findViewById(R.id.btn_title_right_option);
		
		tvTitle.setText(getRes().getString(R.string.setting_qna_comment));
		btnWrite.setText("보내기");
		
		// Only a starting value; the user can still edit the email before sending.
		etEmail.setText(LoginUtils.getLoginUserEmail());
		
	}
	
	/**
	 * 네트워크 에러
	 */
	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		mAct.setLoading(false);
		
		// Error kinds other than network and parsing only clear the loading state.
		if(err == Error.Error_network) {
			this.failNetworkAccess();
		} else if(err == Error.Error_parsing) {
			this.failNetworkData();
		}
	}

	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + req);

		// Returning here skips the setLoading(false) at the end, so the loading state stays on
		// while the fragment is being removed.
		if(this.isRemoveRunning() == true) return;
		
		switch(req) {
			case Req_Ya_Qna: 

				Toast.makeText(mAct, "문의가 등록되었습니다", Toast.LENGTH_SHORT).show();
				mAct.removeFragment();

				break;
		}
		
		// Runs for every completed request, including those with no case above.
		mAct.setLoading(false);
	}
	
	@Override
	public void onClickView(View v) {
		switch(v.getId()) {
			case R.id.btn_title_right_option:
				String email	= etEmail.getText().toString();
				String title	= etTitle.getText().toString();
				String content	= etContent.getText().toString();
				
				
				// Only exactly empty text is rejected, so a title of " " passes and is sent.
				if("".equals(email) || "".equals(title) || "".equals(content)) {
					Toast.makeText(mAct, "빈 항목을 입력해주세요", Toast.LENGTH_SHORT).show();
				} else {
					// If the network check returns false, no request is made and loading is never
					// turned on.
					if(DialogUtils.isNetworkConnected(mAct, this, false) == true) {
						mAct.setLoading(true);
						// The version is sent as name(code), so name 1.2.3 with code 45 becomes
						// "1.2.3(45)".
						HttpDataConnector.registYaQna(mAct, this, LoginUtils.getMemberNo(), email, title, content, String.format("%s(%s)", DeviceInfo.getVersionName(mAct), DeviceInfo.getVersionCode(mAct)) );
					}
				}
				
				
				break;
		}
	}
	
	
}
