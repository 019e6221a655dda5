/*
 * Crash screen started by the common activities' uncaught-exception handlers. It reads the error
 * text from the intent, sends it with the app version through LoggerTransfer, and shows the
 * application-failure dialog in a finally block, so the dialog appears even if reading or sending
 * throws.
 */
package com.fenravo.common.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenravo.common.R;
import com.fenravo.common.dialog.SystemDialog;
import com.fenravo.common.log.Logger;
import com.fenravo.common.log.LoggerTransfer;
import com.fenravo.common.system.DeviceInfo;

import java.util.ArrayList;

public class CommonErrorActivity extends Activity { 
	private final String	TAG = CommonErrorActivity.class.getSimpleName();
	private final String TITLE = "Cause Exception By [ Android Release User ]";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.e(this.TAG, "*************** Start " + this.TAG + "***************");
		setContentView(R.layout.common_error);
		try {
			String errorMsg = this.getIntent().getStringExtra("error");
			// The version label joins name and code; for example, name "2.1" and code 14 give "2.1
			// (Code.14)".
			String versionInfo = DeviceInfo.getVersionName(this)+ " (Code."+ DeviceInfo.getVersionCode(this)+")";
			
			// The three lists are parallel, with one entry per message at the same index; here
			// each holds exactly one entry.
			ArrayList<String> title = new ArrayList<String>();
			ArrayList<String> msg = new ArrayList<String>();
			ArrayList<String> gubun = new ArrayList<String>();
			Logger.e(this.TAG, "Transfer_Message -> "+errorMsg);
			title.add(this.TITLE);
			msg.add(errorMsg);
			gubun.add("E");
			LoggerTransfer.getInstance().setLoggerTransferKey(this.getString(R.string.key_logger));
			LoggerTransfer.getInstance().connectDebug(versionInfo, title, msg, gubun);
		} catch (Exception e) {
		} finally {
			SystemDialog.failApplicationRuning(this);
		}
	}
}
