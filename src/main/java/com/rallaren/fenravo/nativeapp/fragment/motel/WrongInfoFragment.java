/*
 * Presents a form for reporting wrong information about one motel and sends it to the server. The
 * motel index and name come from the fragment arguments, and the logged-in user's nickname and
 * email prefill the form. Tapping the title option button checks that email, title and content are
 * non-empty before calling HttpDataConnector.notifyWrongInfo. The result arrives back through the
 * IHttpDataCallback methods, which clear the loading indicator; on success the fragment removes
 * itself.
 */
package com.rallaren.fenravo.nativeapp.fragment.motel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.rallaren.fenravo.nativeapp.view.ObservableScrollView;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

public class WrongInfoFragment extends CommonNMapFragment implements IHttpDataCallback {

	public static final String TAG = WrongInfoFragment.class.getSimpleName();

	private ImageButton btnBottomListTop;
	private ObservableScrollView contentScrollView;
	
	private TextView tvTitle;
	private Button btnTitleOption;
	private TextView tvName;
	private TextView etId;
	private EditText etEmail;
	private EditText etTitle;
	private EditText etContent;
	
	private String motelIdx;
	private String motelName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_detail_wrong_info, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start "+ TAG +"==================");
		
		setTrackingScreenName(R.string.ga_motel_wrong_info);

		// getArguments() must be non-null here, or the next line throws; a missing key leaves the
		// field null.
		Bundle extras = getArguments();
		motelIdx = extras.getString("key_idx");
		motelName = extras.getString("key_name");
		
		init();
	}
	
	@Override
	public void init() {
		// initUI must run first, because initUIData and setUIListener dereference the views it
		// looks up.
		initUI();
		initUIData();
		setUIListener();
	}
	
	private void initUI() {
		contentScrollView = (ObservableScrollView)mView.findViewById(R.id.sv_detail_wrong_info_content);
		btnBottomListTop = (ImageButton)mView.findViewById(R.id.btn_bottom_list_top);
		
		tvTitle = (TextView)mView.findViewById(R.id.tv_title);
		btnTitleOption = (Button)mView.findViewById(R.id.btn_title_right_option);
		tvName = (TextView)mView.findViewById(R.id.tv_detail_wrong_info_name);
		etId = (TextView)mView.findViewById(R.id.et_detail_wrong_info_id);
		etEmail = (EditText)mView.findViewById(R.id.et_detail_wrong_info_email);
		etTitle = (EditText)mView.findViewById(R.id.et_detail_wrong_info_title);
		etContent = (EditText)mView.findViewById(R.id.et_detail_wrong_info_content);
	}
	
	private void initUIData() {
		tvTitle.setText(getRes().getString(R.string.detail_wrong_info_title));
		btnTitleOption.setText(getRes().getString(R.string.detail_wrong_info_send));
		tvName.setText(motelName);
		// Nickname and email come from LoginUtils; the email stays editable and is re-read when
		// sending.
		etId.setText(LoginUtils.getLoginUserNick());
		etEmail.setText(LoginUtils.getLoginUserEmail());
	}
	
	private void setUIListener() {
		contentScrollView.setOnScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(View scrollView, int x, int y, int oldX, int oldY) {
				// Reads the view's own scroll offset rather than the y parameter: any offset above
				// 0 shows the back-to-top button, and exactly 0 hides it.
				int scrollY = scrollView.getScrollY();
	            if (scrollY > 0)
	            	btnBottomListTop.setVisibility(View.VISIBLE);
	            else
	            	btnBottomListTop.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void onHttpDataError(Request request, Error errorType, String errMsg) {
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		// Loading is cleared for every error type, but only network and parsing errors get a
		// dedicated failure handler.
		mAct.setLoading(false);
		if(errorType == Error.Error_network)
			failNetworkAccess();
		else if(errorType == Error.Error_parsing)
			failNetworkData();
	}	
	
	@Override
	public void onHttpDataComplete(Request request, Object obj) {
		Logger.d(TAG, "onHttpDataComplete : " + request);
		// Returns early while isRemoveRunning() reports true, so no toast or removal runs then.
		if(isRemoveRunning()) return;
		
		switch (request) {
		// Only the wrong-info request is handled; any other request just falls through to clearing
		// the loading flag.
		case Req_Detail_Wrong:
			Toast.makeText(mAct, "정상적으로 등록되었습니다. 감사합니다", Toast.LENGTH_SHORT).show();
			mAct.removeFragment();
			break;
		}
		
		mAct.setLoading(false);
	}

	@Override
	public void onClickView(View v) {
		
		switch(v.getId()){
		case R.id.btn_bottom_list_top:
			contentScrollView.scrollTo(0, 0);
			break;
			
		case R.id.btn_title_right_option:
			String email = etEmail.getText().toString();
			String title = etTitle.getText().toString();
			String content = etContent.getText().toString();
			// If any of the three fields is empty, for example a blank title, only a toast is
			// shown and no request is made.
			if(TextUtils.isEmpty(email) || TextUtils.isEmpty(title) || TextUtils.isEmpty(content)){
				Toast.makeText(mAct, "빈 항목을 입력해주세요", Toast.LENGTH_SHORT).show();
			}
			else{
				// The request is sent only when isNetworkConnected returns true; loading is
				// switched on first and is switched off by one of the two callbacks.
				if(DialogUtils.isNetworkConnected(mAct, this, false)) {
					mAct.setLoading(true);
					// The member number is read from LoginUtils at send time, while motelIdx comes
					// from the arguments read at creation.
					HttpDataConnector.notifyWrongInfo(mAct, this, motelIdx, LoginUtils.getMemberNo(), email, title, content);
				}
			}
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
