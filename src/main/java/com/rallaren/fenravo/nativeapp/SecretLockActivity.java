package com.rallaren.fenravo.nativeapp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.rallaren.fenravo.nativeapp.utils.PreferenceUtil;
import com.fenravo.common.activity.CommonActivity;

/**
 * <PRE>
 * 1. ClassName : SecretLockActivity
 * 2. Description : 보안 잠금 화면
 * </PRE>
 */
public class SecretLockActivity extends CommonActivity {

	/** Member Variables */
	private Character[] input;
	private ImageButton[] inputView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The saved state is not passed to the superclass, so the screen always starts with empty
		// input.
		super.onCreate(null);

		// 레이아웃 파일 지정
		setContentView(R.layout.activity_secret_lock);

		// Clears the background flag as soon as the lock screen opens.
		PreferenceUtil.putBool(getApplicationContext(),
				"IS_APP_WENT_TO_BG", false);

		// UI 초기화
		initUI();

		// 데이터 초기화
		initUIData();
	}

	/**
	 * <PRE>
	 * 1. MethodName : initUI
	 * 2. ClassName  : SecretLockActivity
	 * 3. Comment	 : UI 초기화
	 * </PRE>
	 */
	private void initUI() {
		inputView = new ImageButton[4];
		inputView[0] = (ImageButton) findViewById(R.id.tv_lock_1);
		inputView[1] = (ImageButton) findViewById(R.id.tv_lock_2);
		inputView[2] = (ImageButton) findViewById(R.id.tv_lock_3);
		inputView[3] = (ImageButton) findViewById(R.id.tv_lock_4);
	}

	/**
	 * <PRE>
	 * 1. MethodName : initUIData
	 * 2. ClassName  : SecretLockActivity
	 * 3. Comment    : UI 데이터 초기화
	 * </PRE>
	 */
	private void initUIData() {
		// '*' marks an empty slot. The digit handlers find the next free slot and the last filled
		// slot by looking for this marker.
		input = new Character[4];
		for (int i = 0; i < input.length; i++) {
			input[i] = '*';
			inputView[i].setSelected(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * <PRE>
	 * 1. MethodName : onClickView
	 * 2. ClassName  : SecretLockActivity
	 * 3. Comment	 : 버튼 클릭 이벤트 처리
	 * </PRE>
	 * 
	 * @param view
	 */
	public void onClickView(View view) {

		switch (view.getId()) {

		// 숫자버튼 목록
		case R.id.btn_lock_1:
		case R.id.btn_lock_2:
		case R.id.btn_lock_3:
		case R.id.btn_lock_4:
		case R.id.btn_lock_5:
		case R.id.btn_lock_6:
		case R.id.btn_lock_7:
		case R.id.btn_lock_8:
		case R.id.btn_lock_9:
		case R.id.btn_lock_0: {
			// 현재 포인트 얻기
			int idx = -1;
			// The first empty slot is where the next digit goes. If all four are filled, idx stays
			// -1 and the press is ignored.
			for (int i = 0; i < input.length; i++) {
				if (input[i] == '*') {
					idx = i;
					break;
				}
			}

			// 포인트 데이터 입력
			if (idx > -1 && idx < 4) {
				Button btnLock = (Button) view;
				// The digit comes from the button's label, so each lock button's text must start
				// with its digit.
				input[idx] = btnLock.getText().charAt(0);
				inputView[idx].setSelected(true);

				// 4자리 채웠을 시 검사
				if (idx == 3) {

					// Joins the four slots in order, for example '1','2','3','4' becomes "1234",
					// to compare with the stored value.
					String code = "";
					for (int i = 0; i < input.length; i++) {
						code += input[i];
					}

					if (code.equals(PreferenceUtil.getString(
							getApplicationContext(), "PREF_PW", ""))) {
						// Closing this screen is the only way out, because back presses are
						// ignored.
						finish();

					} else {
						Toast.makeText(SecretLockActivity.this,
								"비밀번호를 잘못 입력하셨습니다", Toast.LENGTH_SHORT)
								.show();

						// 데이터 초기화
						for (int i = 0; i < input.length; i++) {
							// On a wrong code, all slots and indicators are reset so the next
							// attempt starts from the first slot.
							input[i] = '*';
							inputView[i].setSelected(false);
						}
					}

				}
			}
			break;
		}

		// 'X' 버튼 클릭 시, 입력란 초기화, 지우기
		case R.id.btn_lock_back: {

			// 현재 포인트 얻기
			int idx = -1;
			// Keeps the last filled slot, so delete removes the most recent digit. With no input,
			// nothing changes.
			for (int i = 0; i < input.length; i++) {
				if (input[i] != '*') {
					idx = i;
				}
			}

			// 입력 데이터 초기화
			if (idx > -1 && idx < 4) {
				input[idx] = '*';
				inputView[idx].setSelected(false);
			}
			break;
		}

		default:
			break;
		}

	}

	/**
	 * Back is swallowed, so the user cannot leave without entering the code.
	 */
	@Override
	public void onBackPressed() {
		// 뒤로가기 버튼 무시
	}

}
