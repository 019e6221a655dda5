/*
 * Lets the user choose between a position-based setting and a region pick, through two buttons
 * whose listeners the caller supplies. On each show, the position button becomes an agree button
 * wired to positionListener2 when GPS is on and PREF_LOCATION_APPROVE is false. Otherwise it stays
 * a location button wired to positionListener. dismiss closes the dialog only when PreferenceDB's
 * LOCATION_POPUP is true or setApperve(true) was called; otherwise it defers to the back-press
 * handler. exit always closes it.
 */
package com.rallaren.fenravo.nativeapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallaren.fenravo.nativeapp.R;
import com.rallaren.fenravo.nativeapp.handler.BackPressCloseHandler;
import com.rallaren.fenravo.nativeapp.utils.PreferenceUtil;
import com.fenravo.common.db.PreferenceDB;
import com.fenravo.common.system.DeviceInfo;

public class LocationSelectDialog extends Dialog {

	private String TAG = LocationSelectDialog.class.getSimpleName();

	private Context mContext;
	private Button _Local;

	private Button _Position;
	private TextView _Ment;

	private View.OnClickListener positionListener;
	private View.OnClickListener positionListener2;
	private View.OnClickListener localListener;
	private boolean isApperve;
	private BackPressCloseHandler backPressCloseHandler;

	public LocationSelectDialog(Context context, BackPressCloseHandler v) {
		super(context, R.style.dialog_no_title);
		this.mContext = context;
		this.backPressCloseHandler = v;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_local);
		_Position = (Button) findViewById(R.id.position_bt);
		_Local = (Button) findViewById(R.id.local_bt);
		_Ment = (TextView) findViewById(R.id.title1);

		// The listeners are read here, when the dialog is first shown, so setLocalListener must be
		// called before the first show. show then rewires the position button again anyway.
		_Position.setOnClickListener(positionListener);
		_Local.setOnClickListener(localListener);

	}
	

	@Override
	public void show() {
		// super.show runs first because it triggers onCreate on the first show, and setApprove and
		// setLocal need the views found there.
		super.show();
		// For example, GPS on without stored approval gives setApprove, while GPS off gives
		// setLocal whatever the approval preference says.
		if (DeviceInfo.isGpsEnabled(mContext)) {
			if (!PreferenceUtil.getBool(mContext, "PREF_LOCATION_APPROVE",
					false)) {
				setApprove();
			} else {
				setLocal();
			}
		} else {
			setLocal();
		}
	}

	public void setPositionListener(View.OnClickListener positionListener) {
		this.positionListener = positionListener;
	}

	public void setPositionListener2(View.OnClickListener positionListener) {
		this.positionListener2 = positionListener;
	}

	public void setLocalListener(View.OnClickListener localListener) {
		this.localListener = localListener;
	}

	/**
	 * Uses views found in onCreate, so it is only valid after the first show.
	 */
	public void setApprove() {
		_Ment.setText(mContext.getString(R.string.dialog_local_ment2));
		_Position.setOnClickListener(positionListener2);
		_Position.setText("동의하기");
	}

	public void setLocal() {
		_Ment.setText(mContext.getString(R.string.dialog_local_ment));
		_Position.setOnClickListener(positionListener);
		_Position.setText("위치설정");
	}

	public void setApperve(boolean isApperve) {
		this.isApperve = isApperve;
	}

	@Override
	public void dismiss() {
		// Every dismiss request comes here. When neither condition holds the dialog stays open and
		// the handler receives it.
		if (PreferenceDB.getBool("LOCATION_POPUP", false) || isApperve) {
			super.dismiss();
		} else {
			backPressCloseHandler.onBackPressed(this);
		}
	}

	public void exit() {
		// Closes without the checks in dismiss.
		super.dismiss();
	}
}
