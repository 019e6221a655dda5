/*
 * Shows a login screen that checks the id and password fields, sends them through
 * HttpDataConnector.login and handles the reply in the IHttpDataCallback methods.
 * onActivityCreated calls init, which runs initUi to look up the views and register this fragment
 * as the click and focus listener, so onClick, onFocusChange and hasFragmentDepth depend on those
 * fields being set. A successful reply saves auto-login preferences, notifies login observers and
 * removes the fragment. The find-id screen is started for a result so that the id it returns can
 * be filled in, and one control toggles the keyboard image on and off.
 */
package com.rallaren.fenravo.nativeapp.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.LoginUtils;
import com.fenravo.common.db.PreferenceDB;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;
import com.fenravo.common.observer.ObserverManager;
import com.fenravo.common.util.CommonUtil;
import com.fenravo.common.view.CommonToast;
import com.fenravo.common.view.CommonViewControl;

public class LoginFragment extends CommonNMapFragment implements IHttpDataCallback, View.OnClickListener, View.OnFocusChangeListener {

	
	public static final String TAG = LoginFragment.class.getSimpleName();
	
	/**
	 * Request code given to startFragmentForResult for the find-id screen; onFragmentForResult
	 * reads returned data only for this code.
	 */
	private final int FIND_ID_REQUEST = 1000;
	
	private EditText _Id;
	private EditText _Pw;
	
	private TextView _PcKeyboard;
	private ImageView _KeyboardImg;
	
	private Button _LoginButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// With a null root the layout is inflated without attaching it to the container, so the
		// container's layout params are not applied to its root view.
		return inflater.inflate(R.layout.fragment_my_login, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		Logger.d(TAG, "================== Start " + TAG + "==================");
		init();
	}


	@Override
	public void init() {
		initUi();
	}

	
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		// A focused field gets the pink border and a field losing focus goes back to the gray one.
		if(hasFocus) {
			v.setBackgroundResource(R.drawable.background_radius_pink_stroke_7);
		}else {
			v.setBackgroundResource(R.drawable.background_radius_gray_cc_stroke_7);
		}
	}
	
	@Override
	public void onFragmentForResult(int requestCode, int resultCode, Bundle bundle) {
		
		if(requestCode == FIND_ID_REQUEST) {
			// Result code 1 is taken as success: the returned key_id fills the id field, and focus
			// moves to the password field for the next entry.
			if(resultCode == 1) {
				Logger.e(TAG, "id = "+bundle.getString("key_id"));
				_Id.setText(bundle.getString("key_id"));
				_Pw.requestFocus();
			}
		}
	
		// The superclass is called after local handling, for every request code.
		super.onFragmentForResult(requestCode, resultCode, bundle);
	}
	
	
	/**
	 * initialize ui
	 */
	private void initUi() {
		
		TextView title = (TextView)mView.findViewById(R.id.tv_title);
		
		title.setText(getRes().getString(R.string.login_text));
		
		_Id = (EditText)mView.findViewById(R.id.login_id);
		_Pw = (EditText)mView.findViewById(R.id.login_pw);
		_LoginButton = (Button)mView.findViewById(R.id.login_button);
		
		_PcKeyboard = (TextView)mView.findViewById(R.id.pc_keyboard);
		_KeyboardImg = (ImageView)mView.findViewById(R.id.keyboard_img);
		
		_Id.setOnFocusChangeListener(this);
		_Pw.setOnFocusChangeListener(this);
		
		_LoginButton.setOnClickListener(this);
		_PcKeyboard.setOnClickListener(this);
		_KeyboardImg.setOnClickListener(this);
		
		mView.findViewById(R.id.btn_title_x).setOnClickListener(this);
		mView.findViewById(R.id.btn_title_back).setVisibility(View.GONE);
		
		mView.findViewById(R.id.find_id).setOnClickListener(this);
		mView.findViewById(R.id.find_pw).setOnClickListener(this);
		
		mView.findViewById(R.id.btn_title_back).setOnClickListener(this);
		mView.findViewById(R.id.join_button).setOnClickListener(this);
	}
	

	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.login_button :
			// A request is sent only when both fields are non-empty; loading is turned on here and
			// turned off in either callback.
			if(loginCheck()) {
				mAct.setLoading(true);
				HttpDataConnector.login(mAct,LoginFragment.this, _Id.getText().toString(),_Pw.getText().toString());
			}
			break;
		case R.id.pc_keyboard :
			// The current visibility is passed in, so a shown image gets hidden and a hidden one
			// gets shown.
			setKeyboardVisibility(_KeyboardImg.isShown());
			break;
		case R.id.btn_title_x :
		case R.id.btn_title_back :
			mAct.removeFragment();
			break;
		// The find-id and find-password buttons open the same factory fragment with key_type true
		// or false; only find-id is started for a result.
		case R.id.find_id :{
				Bundle bundleFindId = new Bundle();
				bundleFindId.putBoolean("key_type", true);
				mAct.startFragmentForResult(FragmentFactory.getFragment(8002,bundleFindId), FIND_ID_REQUEST);
			break;
		}
		case R.id.find_pw : {
				Bundle bundlePw = new Bundle();
				bundlePw.putBoolean("key_type", false);
				mAct.startFragment(FragmentFactory.getFragment(8002,bundlePw));
			break;
		}
		case R.id.join_button :
			mAct.startFragment(FragmentFactory.getFragment(8001));
			break;
		}
	}
	
	/**
	 * 키보드 표출 뷰 세팅
	 * @param state 원래 상태값
	 */
	private void setKeyboardVisibility(boolean state) {
		
		// When state is true the image was showing, so it is hidden and the login button and find
		// links come back. Otherwise they are made INVISIBLE, which keeps their layout space while
		// the image shows.
		if(state) {
			_PcKeyboard.setCompoundDrawablesWithIntrinsicBounds (0, 0, R.drawable.arrow_down, 0);  
			_KeyboardImg.setVisibility(View.GONE);
			_LoginButton.setVisibility(View.VISIBLE);
			mView.findViewById(R.id.find_layout).setVisibility(View.VISIBLE);
		}else {
			_PcKeyboard.setCompoundDrawablesWithIntrinsicBounds (0, 0, R.drawable.arrow_up, 0);   
			_KeyboardImg.setVisibility(View.VISIBLE);
			_LoginButton.setVisibility(View.INVISIBLE);
			mView.findViewById(R.id.find_layout).setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 로그인 정보가 옳바른지 체크
	 * @return id, pw가 옳은지 여부
	 */
	private boolean loginCheck() {
		boolean flag = false;
		
		// The id is checked first, so with both fields empty only the id hint is shown.
		if(_Id.length() <= 0) {
			CommonToast.show(mAct,getString(R.string.login_id_hint));
		}else if(_Pw.length() <= 0) {
			CommonToast.show(mAct,getString(R.string.login_pw_hint));
		}else {
			// The keypad is closed for both fields only after both checks pass.
			CommonViewControl.hideKeypad(mAct, _Id);
			CommonViewControl.hideKeypad(mAct, _Pw);
			flag = true;
		}
		return flag;
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
	
	@Override
	public boolean hasFragmentDepth() {
		boolean result = false;
		
		// Returns true when this call hid the keyboard image, and false when nothing was shown. It
		// changes neither the arrow icon nor the login button.
		if(_KeyboardImg.isShown()) {
			_KeyboardImg.setVisibility(View.GONE);
			result = true;
		}
		
		return result;
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		
		Logger.d(TAG, "onHttpDataError : " + errMsg);
		
		mAct.setLoading(false);
		
		// A fixed code (100) is appended to the error toast, whatever errMsg holds.
		CommonToast.show(mAct, getString(R.string.login_error_ment)+"(100)");
	}


	@Override
	public void onHttpDataComplete(Request req, Object obj) {
		
		Logger.d(TAG, "onHttpDataComplete : " + req);
		// The parser returns a status string: SUCCESS, old_member, or any other text, which is
		// then shown as the message.
		String result = HttpDataParser.parsingMemberData(mAct, obj);
		mAct.setLoading(false);
		
		if(result.equals("SUCCESS")) {
			
			// The id and the CommonUtil.sha256 result of the password are read from the fields
			// when the reply arrives, not when the request was sent.
			PreferenceDB.putBool("PREF_LOGIN_AUTO", true);
			PreferenceDB.putString("key_user_id", _Id.getText().toString());
			PreferenceDB.putString("key_user_pw", CommonUtil.sha256(_Pw.getText().toString()));
			
			ObserverManager.getInstance().notifyOfLogin();
			mAct.removeFragment();
		}else if(result.equals("old_member")) {
			Logger.e(TAG, "올드하다 올드해!!!");
			Bundle bundle = new Bundle();
			// The id and nickname come from LoginUtils rather than the fields, and the bundle goes
			// to factory fragment 8001, the same one the join button opens.
			bundle.putString("key_id", LoginUtils.getLoginUserId());
			bundle.putString("key_name", LoginUtils.getLoginUserNick());
			mAct.startFragment(FragmentFactory.getFragment(8001,bundle));
		}else {
			CommonToast.show(mAct, result);
		}
	}
}
