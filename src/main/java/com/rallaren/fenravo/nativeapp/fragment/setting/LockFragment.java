/*
 * A four-digit lock screen that either sets a new code, entered twice and matched, or, when a lock
 * is already stored, checks the entered code and clears that lock. Digit taps fill the first '*'
 * slot of a four-slot input array and select the matching indicator, while the back button empties
 * the last filled slot. When the fourth slot fills, the code is assembled and compared either with
 * the stored code or with the first entry. On success the preferences are updated, mResultCode is
 * set and the activity is asked to remove the fragment.
 */
package com.rallaren.fenravo.nativeapp.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.utils.PreferenceUtil;
import com.fenravo.common.log.Logger;
import com.fenravo.common.map.naver.CommonNMapFragment;

/**
 * Instance of Screen Lock Fragment
 */
public class LockFragment extends CommonNMapFragment {
	
	public final static String TAG = LockFragment.class.getSimpleName();

	private TextView tvHint;
	/**
	 * Indicator buttons: index i is selected exactly while input[i] holds a digit.
	 */
	private ImageButton[] inputView;
	/**
	 * Entered characters, where '*' marks an empty slot; slots are filled from left to right.
	 */
	private Character[] input;
	
	/**
	 * In set-lock mode, true while waiting for the first of the two entries.
	 */
	private boolean isFirstInput;
	private boolean isLockMode;
	private String firstInput;
	private String secondInput;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ya_lock, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d(TAG, "================== Start "+ TAG +"==================");
		init();
	}
	
	/*
	 * Initialize 
	 */
	@Override
	public void init() {
		firstInput = "";
		secondInput = "";
		// Defaults to false, so without a stored flag the screen starts in set-lock mode rather
		// than unlock mode.
		isLockMode = PreferenceUtil.getBool(mAct.getApplicationContext(), "PREF_PW_SHOW", false);
		isFirstInput = true;
		
		// initUI must run first, because initUIData calls clearInputView, which uses the inputView
		// entries it looks up.
		initUI();
		initUIData();
		setUIListener();
	}
	
	/**
	 * This method for UI Object initialization
	 */
	private void initUI() {
		tvHint = (TextView) mView.findViewById(R.id.tv_lock_hint);
		
		inputView = new ImageButton[4];
		inputView[0] = (ImageButton) mView.findViewById(R.id.tv_lock_1);
		inputView[1] = (ImageButton) mView.findViewById(R.id.tv_lock_2);
		inputView[2] = (ImageButton) mView.findViewById(R.id.tv_lock_3);
		inputView[3] = (ImageButton) mView.findViewById(R.id.tv_lock_4);
	}
	
	/**
	 * This method for handle with UI Data
	 */
	private void initUIData() {
		tvHint.setText(getRes().getString(R.string.lock_hint_first));
		
		// A new Character array holds nulls, and comparing a null to '*' would unbox it and throw,
		// so clearInputView must fill it at once.
		input = new Character[4];
		clearInputView();
	}

	/**
	 * This method for UI Object Listener Handler
	 */
	private void setUIListener() {
	}
	
	/**
	 * This method for onClick Event with view
	 */
	@Override
	public void onClickView(View v) {
		// -1 means no usable slot; both cases check the range before indexing.
		int inPosition = -1;
		switch (v.getId()) {
		
		case R.id.btn_lock_1:
		case R.id.btn_lock_2:
		case R.id.btn_lock_3:
		case R.id.btn_lock_4:
		case R.id.btn_lock_5:
		case R.id.btn_lock_6:
		case R.id.btn_lock_7:
		case R.id.btn_lock_8:
		case R.id.btn_lock_9:
		case R.id.btn_lock_0:
			// Input Number
			for(int i =0; i < 4; i++){
				if(input[i] == '*'){
					inPosition = i;
					break;
				}
			}
			
			
			if(inPosition > -1 && inPosition < 4){
				Button inButton = (Button) v;
				// The digit is the first character of the tapped button's label.
				input[inPosition] = inButton.getText().charAt(0);
				inputView[inPosition].setSelected(true);
				
				// Filling slot 3 completes the code, e.g. taps 1, 2, 3, 4 give "1234".
				if(inPosition == 3){
					String secretCode = "";
					for(int i = 0; i < 4; i++)
						secretCode += input[i];
					
					if(isLockMode){
						// 잠금 풀기
						if(secretCode.equals(PreferenceUtil.getString(mAct.getApplicationContext(), "PREF_PW", ""))){
							clearLock();
							notifyNRemoveFragment();
						}else{
							Toast.makeText(mAct, getRes().getString(R.string.lock_incorrect), Toast.LENGTH_SHORT).show();
							clearInputView();
						}
						
					}else{
						// 잠금 설정
						if(isFirstInput){
							isFirstInput = false;
							firstInput = secretCode;
							tvHint.setText(getRes().getString(R.string.lock_hint_second));
							clearInputView();
						}else{
							secondInput = secretCode;
							if(firstInput.equals(secondInput)){
								setLock(secretCode);
								notifyNRemoveFragment();
							}else{
								Toast.makeText(mAct, getRes().getString(R.string.lock_incorrect), Toast.LENGTH_SHORT).show();
								// On a mismatch both entries are discarded, so the user must start
								// over from the first prompt.
								isFirstInput = true;
								firstInput = "";
								secondInput = "";
								tvHint.setText(getRes().getString(R.string.lock_hint_first));
								clearInputView();
							}
						}
					}
				}
			}
			break;
			
		case R.id.btn_lock_back:
			// Keeps the last non-empty index: with "12**" it ends at 1 and the '2' is removed;
			// with all slots empty it stays -1.
			for(int i =0; i < 4; i++){
				if(input[i] != '*'){
					inPosition = i;
				}
			}
			
			if(inPosition > -1 && inPosition < 4){
				input[inPosition] = '*';
				inputView[inPosition].setSelected(false);
			}
			break;
		}
	}
	
	private void clearInputView(){
		
		for(int i = 0; i < 4; i++){
			input[i] = '*';
			inputView[i].setSelected(false);
		}
	}
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}
	
	/**
	 * Storing the flag together with the code makes the next init open in unlock mode.
	 */
	private void setLock(String pw){
		PreferenceUtil.putBool(mAct.getApplicationContext(), "PREF_PW_SHOW", true);
		PreferenceUtil.putString(mAct.getApplicationContext(), "PREF_PW", pw);
	}

	private void clearLock(){
		PreferenceUtil.putBool(mAct.getApplicationContext(), "PREF_PW_SHOW", false);
		PreferenceUtil.putString(mAct.getApplicationContext(), "PREF_PW", "");
	}
	
	/**
	 * Result code 1000 is set before the activity removes this fragment.
	 */
	private void notifyNRemoveFragment(){
		mResultCode = 1000;
		mAct.removeFragment();
	}
	
}
