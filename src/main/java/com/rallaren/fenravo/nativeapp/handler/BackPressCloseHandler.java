/*
 * Shows an exit dialog on back press and closes the host activity on a second back press.
 * onBackPressed drives a two-step state held in isEnd: the first call sets it and shows the
 * dialog, and the next call finishes the activity through dismiss. The dialog's button clears
 * isEnd, may open another app, then dismisses, which only hides the dialog and redraws it through
 * setView. init runs from the constructor and must come first, because setView and both listeners
 * use the views it looks up.
 */
package com.rallaren.fenravo.nativeapp.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.dialog.LocationSelectDialog;

public class BackPressCloseHandler  extends Dialog {
	private String TAG = BackPressCloseHandler.class.getSimpleName();

	/**
	 * True while the dialog is shown and waiting for a second back press; dismiss reads it to
	 * choose between finishing the activity and only hiding.
	 */
	private boolean isEnd;
	private int[] _Img = {
		R.drawable.endingpage_bg_01
	,	R.drawable.endingpage_bg_02
	,	R.drawable.endingpage_bg_03
	,	R.drawable.endingpage_bg_04
	,	R.drawable.endingpage_bg_05
	,	R.drawable.endingpage_bg_06
	,	R.drawable.endingpage_bg_07
	,	R.drawable.endingpage_bg_08
	};
	/**
	 * Message strings loaded in init; setView indexes this with _RandomCount, so the resource
	 * array needs at least eight entries.
	 */
	private String[] _Ment;
	private int _RandomCount;

	private TextView _MentText;

	private Button _EndBT;
	private ImageView _EndBg;

	private Activity activity;

	public BackPressCloseHandler(Activity activity) {
		super(activity, R.style.dialog_no_title);

		this.activity = activity;
		init();
	}

	private void init(){
		_Ment = activity.getResources().getStringArray(R.array.ending_ment);

		// The content view must be set before the findViewById calls below, or they return null.
		super.setContentView(R.layout.end_toast);

		_MentText = (TextView)findViewById(R.id.end_ment);
		_EndBT = (Button)findViewById(R.id.end_back);

		_EndBg = (ImageView)findViewById(R.id.ending_bg);

		_EndBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cleared first so the dismiss call at the end of this handler only hides the
				// dialog instead of finishing the activity.
				isEnd = false;

				//나우
				if(_RandomCount == 7){
					Intent startLink = activity.getPackageManager().getLaunchIntentForPackage("co.kr.fenravo.now");
					// A null launch intent means that package is not installed, so the store page
					// is opened instead; a device with no app for the store link is silently
					// ignored.
					if(startLink == null) {
						// not installed: open the market page
						
						Uri uri = Uri.parse("market://details?id="+"co.kr.fenravo.now");
						
						Intent it = new Intent(Intent.ACTION_VIEW, uri);    
						try {
							activity.startActivity(it);
						} catch (ActivityNotFoundException e) {
							// No app on this device can open the store link.
						}
						
					} else {
						//나우 가기
						Intent now = new Intent(Intent.ACTION_VIEW, Uri.parse("yanoljanow://app.fenravo.com/"));
						activity.startActivity(now);
					}
				}
				
				BackPressCloseHandler.this.dismiss();
			}
		});

		_EndBT.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(_RandomCount == 7){
						_EndBT.setBackgroundResource(R.drawable.endingpage_btn_02_sel);
					}else{
						_EndBT.setBackgroundResource(R.drawable.endingpage_btn_01_sel);
					}
					_EndBT.setTextColor(activity.getResources().getColor(R.color.white));
					break;
				case MotionEvent.ACTION_UP:
					if(_RandomCount == 7){
						_EndBT.setBackgroundResource(R.drawable.endingpage_btn_02_nor);
						_EndBT.setTextColor(activity.getResources().getColor(R.color.fenravo_now_color));
					}else{
						_EndBT.setBackgroundResource(R.drawable.endingpage_btn_01_nor);
						_EndBT.setTextColor(activity.getResources().getColor(R.color.theme_color));
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener still runs
				// after these background swaps.
				return false;
			}
		});
		setView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/*
	 * 백버튼 이벤트에 따라 토스트창 출력 또는 Activity 종료
	 */
	public void onBackPressed(LocationSelectDialog dialog) {
		// First press marks and shows. A second press while still marked closes the given dialog
		// if there is one, then dismisses, which finishes the activity because isEnd is still
		// true.
		if (!isEnd) {
			isEnd = true;
			show(); // 토스트
		} else {
			if (dialog != null) {
				dialog.exit();
			}
			dismiss();
		}
	}

	/**
	 * bg and logo are drawable ids, while text and textColor are resource ids resolved here, not
	 * literal text or colour values.
	 */
	private void setEndButton(int bg, int text , int textColor, int logo) {
		_EndBT.setBackgroundResource(bg);
		_EndBT.setText(activity.getString(text));
		_EndBT.setTextColor(activity.getResources().getColor(textColor));

		ImageView logoView = (ImageView) findViewById(R.id.ending_logo);
		logoView.setImageResource(logo);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		// isEnd true means the second-back-press path, so the activity is finished; otherwise the
		// dialog is hidden and rebuilt through setView for its next showing.
		if (isEnd) {
			activity.finish();
			super.dismiss();
		} else {
			super.dismiss();
			setView();
		}
	}

	private void setView(){
		// With eight images this is always 7, so the message, button and background all use the
		// entries for index 7.
		_RandomCount = _Img.length -1;
		_MentText.setText(_Ment[_RandomCount]);

		if(_RandomCount == 7){ //NOW
			setEndButton(R.drawable.endingpage_btn_02_nor, R.string.dialog_end_go_now , R.color.fenravo_now_color, R.drawable.endingpage_logo_02);
		}
		//야놀자
		else{
			setEndButton(R.drawable.endingpage_btn_01_nor, R.string.dialog_end_go_yanoja , R.color.theme_color, R.drawable.endingpage_logo_01);
		}

		_EndBg.setImageResource(_Img[_RandomCount]);
	}
}
