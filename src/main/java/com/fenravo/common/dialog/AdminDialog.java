/*
 * Shows a dimmed, translucent dialog that asks for an admin key and, on a match, toggles a debug
 * mode stored under the "debug_table" preference. The typed text is hashed with CommonUtil.sha256
 * and compared to KEY. A wrong key only shows a toast and leaves the dialog open. Switching on
 * sets LoggerTable's static flag and builds its view on the activity given to the constructor.
 * Switching off clears and releases the table.
 */
package com.fenravo.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenravo.common.R;
import com.fenravo.common.db.PreferenceDB;
import com.fenravo.common.log.LoggerTable;
import com.fenravo.common.util.CommonUtil;
import com.fenravo.common.view.CommonToast;

public class AdminDialog extends Dialog {
	// SHA-256 of the admin key, so the key itself is not in the app
	private final String KEY = "936a3a987415d4050863cd4df67e02e6134a1007bb51e7b75657eed13988d577";
	/**
	 * Kept for LoggerTable.initView, which is given the Activity rather than the dialog's own
	 * context.
	 */
	private final Activity ACT;
	
	public AdminDialog(Activity act) {
		super(act, android.R.style.Theme_Translucent_NoTitleBar);
		ACT = act;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);
		setContentView(R.layout.common_admin_dialog);
		
		final EditText edit = (EditText) findViewById(R.id.admin_edit);
		TextView modeText = (TextView) findViewById(R.id.admin_mode);
		Button btnOk = (Button) findViewById(R.id.btn_admin_ok);
		Button btnCancel = (Button) findViewById(R.id.btn_admin_cancel);
		
		// The label names the mode a correct key will switch to, so it shows the opposite of the
		// current flag.
		modeText.setText(PreferenceDB.getBool("debug_table", false) ? R.string.admin_normal_mode : R.string.admin_debug_mode);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				String input = edit.getText().toString();
				if (CommonUtil.sha256(input).equals(KEY)) {
					// The stored flag is read again at click time, so this flag decides the
					// direction, not the label set when the dialog was created.
					boolean isDebugMode = PreferenceDB.getBool("debug_table", false);
					if (isDebugMode) {
						CommonToast.show(getContext(), R.string.admin_normal_mode_msg);
						PreferenceDB.putBool("debug_table", false);
						LoggerTable.sShowLoggerTable = false;
						LoggerTable.getInstance().clear();
						LoggerTable.release();
					} else {
						CommonToast.show(getContext(), R.string.admin_debug_mode_msg);
						PreferenceDB.putBool("debug_table", true);
						LoggerTable.sShowLoggerTable = true;
						LoggerTable.getInstance().initView(ACT);
					}
					// The dialog closes only after a correct key, once the mode has been switched.
					dismiss();
				} else {
					CommonToast.show(getContext(), R.string.admin_password_wrong_msg);
				}
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
