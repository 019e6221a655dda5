/*
 * Runs the sign-up screen as three panels in one layout: the input form, phone certification and a
 * success summary. setChangeView switches between them. The next button sends every form field to
 * HttpDataConnector.joinAllCheck. When that succeeds, the certification panel opens. There,
 * certify_button requests an SMS code and next_button2 verifies it. A successful verification
 * immediately sends the join request, and a successful join shows the success panel. All server
 * replies come back through onHttpDataComplete, keyed by request type. The fields shared across
 * these steps are _OldMember, taken from the arguments, and _PhoneNumber, captured when the code
 * is requested.
 */
package com.rallaren.fenravo.nativeapp.fragment.my;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.fragment.FragmentFactory;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.AlertUtil;
import com.rallaren.fenravo.nativeapp.utils.ColorUtil;
import com.rallaren.fenravo.nativeapp.utils.SMSRecvBroadCastReceiver;
import com.fenravo.common.db.PreferenceDB;
import com.fenravo.common.fragment.CommonFragment;
import com.fenravo.common.log.Logger;
import com.fenravo.common.observer.ObserverManager;
import com.fenravo.common.system.DeviceInfo;
import com.fenravo.common.util.CommonUtil;
import com.fenravo.common.view.CommonToast;
import com.fenravo.common.view.CommonViewControl;

import java.util.regex.Pattern;

/** 회원가입 화면 */
public class JoinFragment extends CommonFragment implements IHttpDataCallback, View.OnClickListener, android.view.View.OnFocusChangeListener {
	public static final String TAG = JoinFragment.class.getSimpleName();

	/**
	 * Values for key_type on the terms fragment. clause_text passes TYPE_JOIN, while the personal
	 * and position links pass the literals 1 and 2, which equal the other two constants.
	 */
	public static final int TYPE_JOIN 	 = 0;
	public static final int TYPE_FIND_ID = 1;
	public static final int TYPE_FIND_PW = 2;

	private ImageButton btnBottomListTop, _BtnTopRight;
	private TextView tvTitle;

	/**
	 * _FocusET holds the last field other than the ID field that gained focus. It is the view
	 * handed to hideKeypad before a certification request or a panel change.
	 */
	private EditText _Id, _Pw, _Pwc, _Nick, _CertifyNum_EditText, _PhoneNum_EditText, _FocusET;
	private TextView _ErrorID, _ErrorPW, _ErrorNick, _ErrorCertify;
	private ScrollView _ScrollView;
	private Button _NextButton, _NextButton2;
	private boolean isJoinSuccess;

	/**
	 * _CertifyNum is filled by smsCatch. _PhoneNumber is captured when the code is requested and
	 * is the number later sent with the join request.
	 */
	private String _CertifyNum, _PhoneNumber;
	/**
	 * Either "Y" or "N", set in init from whether arguments were given, and sent with both
	 * joinAllCheck and join.
	 */
	private String _OldMember;
	private BroadcastReceiver myReceiver;

	/**
	 * One watcher is shared by the ID, nickname, password and confirmation fields, so typing in
	 * any of them re-runs every check below against the current text.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Passwords are compared only once both fields are non-empty, so clearing one field
			// leaves the last mismatch message as it was.
			if (getTextString(R.id.join_pw).length() != 0 && getTextString(R.id.join_pwc).length() != 0) {
				if (getTextString(R.id.join_pw).equals(getTextString(R.id.join_pwc))) {
					_ErrorPW.setVisibility(View.GONE);
				} else {
					errorTextView(_ErrorPW, getString(R.string.join_pw_error_check));
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only hides errors once input becomes valid and never shows one; showing is left to
			// focus loss and server replies.
			if (isEmail(getTextString(R.id.join_id))) {
					_ErrorID.setVisibility(View.GONE);
			}

			if(isNick(getTextString(R.id.join_nick))) {
				_ErrorNick.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Message.obtain leaves what at 0, so every message posted by scrollto lands in case 0 and
	 * scrolls to its arg1.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				_ScrollView.smoothScrollTo(0, msg.arg1);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_join, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start " + TAG + "==================");
		init();
	}

	@Override
	public void init() {
		/** Bottom **/
		btnBottomListTop = (ImageButton) mView.findViewById(R.id.btn_bottom_list_top);

		_BtnTopRight = (ImageButton) mView.findViewById(R.id.btn_title_x);
		_BtnTopRight.setImageResource(R.drawable.btn_info);
		_BtnTopRight.setOnClickListener(this);
		tvTitle = (TextView) mView.findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.join_title));

		initJoinUI();

		initCertifyUI();

		initSms();

		/* 이전회원 확인으로 회원가입할 때 데이터 셋팅
		 * 기존멤버인 경우 ID는 고정된 상태로 출력됨
		 * */
		_OldMember = "N";
		// Arguments mean a returning member: the ID is filled in and locked, the nickname
		// prefilled, focus moved to the password field, and _OldMember set to "Y". This runs after
		// initJoinUI because it uses the fields found there.
		Bundle bundle = getArguments();
		if (bundle != null) {
			_Id.setText(bundle.getString("key_id"));
			_Id.setEnabled(false);
			_Nick.setText(bundle.getString("key_name"));
			_Pw.requestFocus();
			_OldMember = "Y";
		}
	}

	private void initJoinUI() {
		_ScrollView = (ScrollView) mView.findViewById(R.id.join_form_scroll);

		// Starts empty until smsCatch extracts a code.
		_CertifyNum = "";

		_Id = (EditText) mView.findViewById(R.id.join_id);
		_Pw = (EditText) mView.findViewById(R.id.join_pw);
		_Pwc = (EditText) mView.findViewById(R.id.join_pwc);
		_Nick = (EditText) mView.findViewById(R.id.join_nick);
		_Id.setOnFocusChangeListener(this);
		_Nick.setOnFocusChangeListener(this);
		_Pw.setOnFocusChangeListener(this);
		_Pwc.setOnFocusChangeListener(this);

		_Id.addTextChangedListener(mTextWatcher);
		_Nick.addTextChangedListener(mTextWatcher);
		_Pw.addTextChangedListener(mTextWatcher);
		_Pwc.addTextChangedListener(mTextWatcher);

		_ErrorID = (TextView) mView.findViewById(R.id.error_id);
		_ErrorNick = (TextView) mView.findViewById(R.id.error_nick);
		_ErrorPW = (TextView) mView.findViewById(R.id.error_pw);
		_ErrorCertify = (TextView) mView.findViewById(R.id.error_certify);

		_Pwc.setImeOptions(EditorInfo.IME_ACTION_DONE);
		_Pwc.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false after hiding the keypad leaves the action unconsumed, so normal
				// editor handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					CommonViewControl.hideKeypad(mAct, _Pwc);
				}
				return false;
			}
		});

		// 약관동의 팝업창 이벤트 리스너
		mView.findViewById(R.id.clause_check).setSelected(true);
		// The required-terms box starts selected. Clicking either box toggles its selection, and
		// next_button proceeds only while clause_check is selected.
		mView.findViewById(R.id.clause_check).setOnClickListener(this);
		mView.findViewById(R.id.position_check).setOnClickListener(this);
		mView.findViewById(R.id.position_text).setOnClickListener(this);
		mView.findViewById(R.id.clause_text).setOnClickListener(this);
		mView.findViewById(R.id.personal_text).setOnClickListener(this);
		mView.findViewById(R.id.join_to_login).setOnClickListener(this);
		mView.findViewById(R.id.join_popup_x).setOnClickListener(this);
		mView.findViewById(R.id.join_go).setOnClickListener(this);
		((TextView) mView.findViewById(R.id.assent_text1)).setText(ColorUtil.getTextColor(" 동의 (필수)", 3, -44682));
		((TextView) mView.findViewById(R.id.assent_text2)).setText(ColorUtil.getTextColor(" 동의 (선택)", 3, -44682));
	}

	private void initCertifyUI() {
		_PhoneNum_EditText = (EditText) mView.findViewById(R.id.tel_num);
		_CertifyNum_EditText = (EditText) mView.findViewById(R.id.certify_edittext);
		_PhoneNum_EditText.setOnFocusChangeListener(this);
		_CertifyNum_EditText.setOnFocusChangeListener(this);

		_NextButton = (Button) mView.findViewById(R.id.next_button);
		_NextButton2 = (Button) mView.findViewById(R.id.next_button2);

		_NextButton.setOnClickListener(this);
		_NextButton2.setOnClickListener(this);
		mView.findViewById(R.id.certify_button).setOnClickListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
        // Every field but the ID gets the pink outline while focused and gray otherwise, and
        // becomes _FocusET when focused.
        if (v.getId() != R.id.join_id) {
    		if (hasFocus) {
        		_FocusET = ((EditText) v);
        		v.setBackgroundResource(R.drawable.background_radius_pink_stroke_7);
        	} else {
        		v.setBackgroundResource(R.drawable.background_radius_gray_cc_stroke_7);
        	}
        }

		switch (v.getId()) {
		case R.id.join_id:
			// The ID is checked only on focus loss and only when non-empty, so leaving it blank
			// shows no error here.
			if (!hasFocus && getTextString(R.id.join_id).length() > 0) {
				if (!isEmail(getTextString(R.id.join_id))) {
					errorTextView(_ErrorID, getString(R.string.join_nick_id_empty));
				} else {
					_ErrorID.setVisibility(View.GONE);
				}
			}
			break;

		case R.id.join_nick:
			// The nickname is checked on every focus loss, including when empty, since isNick("")
			// is false.
			if (!hasFocus) {
				if (!isNick(getTextString(R.id.join_nick))) {
					errorTextView(_ErrorNick, getString(R.string.join_nick_error_length));
				} else {
					_ErrorNick.setVisibility(View.GONE);
				}
			} else {
				scrollto(v);
			}

			break;

		case R.id.join_pw:
		case R.id.join_pwc:
			if (hasFocus) {
				scrollto(v);
			}
			break;
		}
	}

	private void scrollto(View v) {
		Message msg = Message.obtain();
		// Targets the field's top minus DeviceInfo.setDpToPixel(mAct, 10), posted 400 ms later
		// through mHandler.
		msg.arg1 = v.getTop() - DeviceInfo.setDpToPixel(mAct, 10);
		mHandler.sendMessageDelayed(msg, 400);
	}

	private void errorTextView(TextView t, String errorMsg) {
		// An empty message hides the view, and the text is set either way. Server messages from
		// result[1] pass through here, so an empty reply clears a shown error.
		if(!errorMsg.equals("")) {
			t.setVisibility(View.VISIBLE);
		} else {
			t.setVisibility(View.GONE);
		}
		
		t.setText(errorMsg);
	}

	/**
	 * SMS로 받은 인증번호 자동 입력
	 * */
	public void smsCatch(String sms) {
		// Only messages containing "fenravo" are used. The code is the text between the last '['
		// and the final character, so "...[123456]" yields "123456". With no '[' present,
		// lastIndexOf gives -1, and the whole message minus its last character is taken.
		if (sms != null && sms.length() > 0 && sms.contains("fenravo")) {
			_CertifyNum = sms.substring(sms.lastIndexOf("[") + 1, sms.length() - 1);
			_CertifyNum_EditText.setText(_CertifyNum);
			CommonViewControl.hideKeypad(mAct, _CertifyNum_EditText);
			_CertifyNum_EditText.setSelection(_CertifyNum_EditText.length());
			_ErrorCertify.setVisibility(View.GONE);
		}
	}

	/**
	 * 가입 폼, 인증번호 입력, 가입 완료 화면 사이를 전환하고 헤더를 맞춰줌.
	 * */
	public void setChangeView(int form, int certify, int join_ok) {
		// Callers pass View visibility constants. The branches below are tried in the order
		// success, certification, form, so the first visible panel decides the header.
		mView.findViewById(R.id.join_form_scroll).setVisibility(form);
		mView.findViewById(R.id.certify_layout).setVisibility(certify);
		mView.findViewById(R.id.join_success_layout).setVisibility(join_ok);

		// 회원가입이 완료됨
		if (join_ok == View.VISIBLE) {
			tvTitle.setText(getString(R.string.join_ok_title));

			setTextString(R.id.join_ok_id, getTextString(R.id.join_id)); 	// 아이디
			setTextString(R.id.join_ok_nick, getTextString(R.id.join_nick));// 별명
			setTextString(R.id.join_ok_tel, getTextString(R.id.tel_num)); 	// 전화번호
		}
		// 아직 회원가입중임, 인증번호 입력하는 UI라면 헤더의 타이틀을 변경해야함.
		else if (certify == View.VISIBLE) {
			tvTitle.setText(getString(R.string.join_sms_title));
			_BtnTopRight.setImageResource(R.drawable.title_x_pink);
		}
		// 회원가입이 시작됨
		else if (form == View.VISIBLE) {
			tvTitle.setText(getString(R.string.join_title));
			_BtnTopRight.setImageResource(R.drawable.btn_info);
			// Returning to the form clears and hides the code field; it reappears only after
			// certify_button.
			_CertifyNum_EditText.setText("");
			_CertifyNum_EditText.setVisibility(View.INVISIBLE);
		}
	}

	private void initSms() {
		myReceiver = new SMSRecvBroadCastReceiver();

		// One receiver handles screen on/off, boot-completed and SMS_RECEIVED broadcasts at
		// priority 9999 and is registered on mAct. onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		intentFilter.setPriority(9999);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		mAct.registerReceiver(myReceiver, intentFilter);
	}

	private boolean isEmail(String email) {
		if (email == null)
			return false;
		boolean b = Pattern.matches("[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+", email.trim());
		return b;
	}

	private boolean isNick(String nick) {
		if(nick == null) {
			return false;
		}
		// Only a length of at least two characters is required; the content is not checked.
		if (nick.length() < 2) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 약관동의 팝업창
		case R.id.clause_check:
		case R.id.position_check:
			v.setSelected(!v.isSelected());
			break;

		// 회원가입 약관보기 팝업창
		case R.id.clause_text: {
			Bundle b = new Bundle();
			b.putInt("key_type", TYPE_JOIN);
			// All three terms links open the fragment FragmentFactory returns for 7005 and differ
			// only in key_type.
			mAct.startFragment(FragmentFactory.getFragment(7005, b));
		}
			break;

		// 회원가입 개인정보 약관보기 팝업창
		case R.id.personal_text: {
			Bundle b = new Bundle();
			b.putInt("key_type", 1);
			mAct.startFragment(FragmentFactory.getFragment(7005, b));
		}
			break;

		// 회원가입 위치 약관보기 팝업창
		case R.id.position_text:
			Bundle b = new Bundle();
			b.putInt("key_type", 2);
			mAct.startFragment(FragmentFactory.getFragment(7005, b));
			break;

		// 이용약관 동의 - 다음 버튼
		case R.id.next_button:
			// position_check is optional; only clause_check gates this step. All four form fields
			// go in one request, answered under Req_My_ALL_CHECK.
			if (mView.findViewById(R.id.clause_check).isSelected()) {
				mAct.setLoading(true);
				Logger.e(TAG, "id : " + getTextString(R.id.join_id) + " nick : "
						+ getTextString(R.id.join_nick) + " _OldMember : " + _OldMember);
				HttpDataConnector.joinAllCheck(mAct, this, getTextString(R.id.join_id), getTextString(R.id.join_nick), getTextString(R.id.join_pw), getTextString(R.id.join_pwc), _OldMember);
			} else {
				AlertUtil.alert(mAct, getString(R.string.join_clause_error));
			}

			break;

		// 전화번호 인증요청
		case R.id.certify_button:
			// Any text of ten or more characters is accepted, with no digit check. For example,
			// "0101234567" has 10 characters and passes, while 9 characters show the phone error.
			// The number is stored in _PhoneNumber at this moment.
			if (_PhoneNum_EditText.getText().toString().length() >= 10) {
				_CertifyNum_EditText.setVisibility(View.VISIBLE);
				_PhoneNumber = _PhoneNum_EditText.getText().toString();
				CommonViewControl.hideKeypad(mAct, _FocusET);
				((EditText) mView.findViewById(R.id.certify_edittext)).requestFocus();
				mAct.setLoading(true);
				HttpDataConnector.smsSend(mAct, this, "", _PhoneNum_EditText.getText().toString(), "1");
			} else {
				errorTextView(_ErrorCertify, getString(R.string.join_phone_error));
			}

			break;

		// 인증하기
		case R.id.next_button2: {
			// Verification sends the current tel_num text with the code, while join later uses
			// _PhoneNumber saved at request time.
			if (getTextString(R.id.certify_edittext).length() > 0) {
				mAct.setLoading(true);
				HttpDataConnector.phoneCertify(mAct, this, "", getTextString(R.id.tel_num), getTextString(R.id.certify_edittext), "1", "2");
			} else {
				errorTextView(_ErrorCertify, getString(R.string.join_phone_certify_error));
			}
		}
			break;

		case R.id.join_to_login:
			mAct.setLoading(true);
			// Logs in with the ID and password still held in the form fields.
			HttpDataConnector.login(mAct, this, _Id.getText().toString(), _Pw.getText().toString());
			break;
		case R.id.join_popup_x:
		case R.id.join_go:
			mView.findViewById(R.id.layout_join).setVisibility(View.GONE);
			break;

		case R.id.btn_title_x: // 우측 상단 버튼: 가입 폼이면 안내 팝업 노출, 아니면 화면 닫기

			// The top-right button shows the info popup while the form is on screen and otherwise
			// closes the fragment.
			if (mView.findViewById(R.id.join_form_scroll).isShown()) {
				mView.findViewById(R.id.layout_join).setVisibility(View.VISIBLE);
			} else {
				mAct.removeFragment();
			}
			break;
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public boolean hasFragmentDepth() {
		// Returns true when it handled a back step itself: certification returns to the form, and
		// an open popup is closed. Other cases defer to CommonFragment. The isJoinSuccess check
		// comes first.
		if(isJoinSuccess) {
			return false;
		}
		
		if (mView.findViewById(R.id.certify_layout).isShown()) {
			setChangeView(View.VISIBLE, View.GONE, View.GONE);
			_CertifyNum_EditText.setText("");
			return true;
		} else if (mView.findViewById(R.id.layout_join).isShown()) {
			mView.findViewById(R.id.layout_join).setVisibility(View.GONE);
			return true;
		}
		
		return super.hasFragmentDepth();
	}

	// Handling SMS
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initSms.
		mAct.unregisterReceiver(myReceiver);
	}

	@Override
	public void onHttpDataError(Request req, Error err, String errMsg) {
		// Only clears the loading state; no message is shown and field errors stay as they were.
		mAct.setLoading(false);
		Logger.d(TAG, "onHttpDataError : " + errMsg);
	}

	@Override
	public void onHttpDataComplete(Request req, Object data) {
		Logger.d(TAG, "onHttpDataComplete : " + req);
		Logger.e(TAG, "data : " + data.toString());

		mAct.setLoading(false);

		// Parsed once for every branch. Index 0 is compared with "SUCCESS", index 1 is the message
		// shown, and for the full check index 2 names the failing field.
		String[] result = HttpDataParser.parsingValidData(mAct, data);

		// 회원가입 데이터 처리

		switch (req) {
		case Req_My_Info:
			String resultlogin = HttpDataParser.parsingMemberData(mAct, data);
			// On "SUCCESS" this enables auto-login, stores the ID and the password passed through
			// CommonUtil.sha256, notifies login observers and removes LoginFragment. Otherwise the
			// returned string is shown as a toast.
			if (resultlogin.equals("SUCCESS")) {
				PreferenceDB.putBool("PREF_LOGIN_AUTO", true);
				PreferenceDB.putString("key_user_id", _Id.getText().toString());
				PreferenceDB.putString("key_user_pw", CommonUtil.sha256(_Pw.getText().toString()));
				ObserverManager.getInstance().notifyOfLogin();
				mAct.removeFragment(LoginFragment.TAG);
			} else {
				CommonToast.show(mAct, resultlogin);
			}
			break;

		case Req_My_JOIN:
			// 회원가입성공
			if (result[0].equals("SUCCESS")) {
				// Only a successful join reaches the success panel, which copies the ID, nickname
				// and phone from the form.
				setChangeView(View.GONE, View.GONE, View.VISIBLE);
			} else {
				CommonToast.show(mAct, result[1]);
			}
			break;

		case Req_My_EMAIL_CHECK: // 아이디
			// Server check messages go straight to the field's error view; an empty message hides
			// it.
			errorTextView(_ErrorID, result[1]);
			break;

		case Req_My_NICK_CHECK: // 별명
			errorTextView(_ErrorNick, result[1]);
			break;

		case Req_My_PW_CHECK: // 비밀번호
			errorTextView(_ErrorPW, result[1]);
			break;

		case Req_My_ALL_CHECK:
			if (result[0].equals("SUCCESS")) {
				CommonViewControl.hideKeypad(mAct, _FocusET);
				// The keypad is hidden before the panel change so that it does not stay over the
				// certification panel.
				setChangeView(View.GONE, View.VISIBLE, View.GONE);
			} else {
				String msg = result[2];

				// 아이디
				if (msg.equals("email")) {
					errorTextView(_ErrorID, result[1]);
				}
				// 별명
				else if (msg.equals("nickName")) {
					errorTextView(_ErrorNick, result[1]);
				}
				// 비밀번호
				else if (msg.equals("passwd")) {
					errorTextView(_ErrorPW, result[1]);
				}
			}
			break;

		case Req_My_PHONE_SMS:
			CommonToast.show(mAct, result[1]);
			break;

		case Req_My_PHONE_CERTIFY: {
			if (result[0].equals("SUCCESS")) { // 전화번호 인증성공
				// Optional location consent is sent as "Y" or "N" from the check box state.
				String position = (mView.findViewById(R.id.position_check).isSelected()) ? "Y" : "N";
				CommonViewControl.hideKeypad(mAct, _PhoneNum_EditText);
				CommonViewControl.hideKeypad(mAct, _CertifyNum_EditText);

				// 회원가입
				mAct.setLoading(true);
				// The join request is chained to certification success and carries _PhoneNumber
				// and _OldMember; its reply returns under Req_My_JOIN.
				HttpDataConnector.join(mAct, this, getTextString(R.id.join_id), getTextString(R.id.join_pw), getTextString(R.id.join_pwc), _PhoneNumber, getTextString(R.id.join_nick), position, _OldMember);
			} else {
				CommonToast.show(mAct, result[1]);
			}
		}
			break;

		}

	}
}
