/*
 * Decides from an app version and a server version whether to prompt for an update, and shows the
 * prompt. startUpdateCheck runs compareVersion. It shows a forced dialog for a MAJOR or MINOR gap,
 * an optional one for POINT, and otherwise calls onUpdateNone. The dialog reports the pressed
 * button back through the listener. With no listener set, every outcome is silently dropped.
 */
package com.fenravo.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenravo.common.R;
import com.fenravo.common.log.Logger;
import com.fenravo.common.system.DeviceInfo;

public class UpdateDialog {

	private final String TAG = UpdateDialog.class.getSimpleName();

	/**
	 * Result codes of compareVersion; MAJOR, MINOR and POINT double as the index of the first
	 * segment where the app is behind, with POINT also covering every later index.
	 */
	public static final int NONE = -1;
	public static final int MAJOR = 0;
	public static final int MINOR = 1;
	public static final int POINT = 2;

	/**
	 * Callbacks of a check: onUpdateNone when no prompt is shown, otherwise onUpdateStop or
	 * onUpdateStart when a dialog button is pressed, each given whether the prompt was forced.
	 */
	public interface onUpdateCheckResult {
		public void onUpdateStop(boolean isForce);

		public void onUpdateStart(boolean isForce);

		public void onUpdateNone();
	}

	private final Activity ACT;
	private final String APP_VERSION;
	private final String SER_VERSION;

	private onUpdateCheckResult mUpdateListener;

	public UpdateDialog(Activity act, String appVersion, String serVersion) {
		this.ACT = act;
		this.APP_VERSION = appVersion;
		this.SER_VERSION = serVersion;		
	}

	public void setOnUpdateListener(onUpdateCheckResult listener) {
		mUpdateListener = listener;
	}

	public void startUpdateCheck() {

		// Either version being null skips the comparison and counts as no update.
		if(APP_VERSION != null && SER_VERSION != null) {
			// Example: app "1.4.2" vs server "1.4.7" gives POINT and an optional dialog; "2.0" vs
			// "1.9" gives NONE because the app is already ahead.
			int result = compareVersion(APP_VERSION, SER_VERSION);
			
			switch (result) {
			case MAJOR:
			case MINOR:
				// 강제 업데이트 다이얼로그
				showUpdateDialog(true);
				break;
			case POINT:
				// 선택 업데이트 다이얼로그
				showUpdateDialog(false);
				break;
			default:
				if(mUpdateListener != null)
					mUpdateListener.onUpdateNone();
				break;
			}
		}
		else {
			if(mUpdateListener != null)
				mUpdateListener.onUpdateNone();
		}
	}

	private void showUpdateDialog(final boolean isForce) {
		Logger.i(TAG, "checkForUpdate (isForce) -> " + isForce);
		
		// A zero label id leaves the dialog without a title.
		final int labelRes= DeviceInfo.getAppLabel(ACT);

		CharSequence msg = null;
		if(isForce) {
			msg = ACT.getText(R.string.update_alert_force);
		}
		else {
			msg = ACT.getText(R.string.update_alert_choose);
		}

		CharSequence strLeft = ACT.getText(R.string.str_cancel);
		CharSequence strRight = ACT.getText(R.string.str_version_update);

		AlertDialog.Builder dialog = new AlertDialog.Builder(ACT);
		if (labelRes != 0) {
			dialog.setTitle(labelRes);
		}
		// Not cancelable, so back or an outside touch won't close it; only the two buttons dismiss
		// it, and each hands isForce to the listener, leaving what a forced update means to the
		// listener.
		dialog.setCancelable(false);
		dialog.setMessage(msg);
		dialog.setNegativeButton(strLeft, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(mUpdateListener != null)
					mUpdateListener.onUpdateStop(isForce);
			}
		});
		dialog.setPositiveButton(strRight, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(mUpdateListener != null)
					mUpdateListener.onUpdateStart(isForce);
			}
		});
		dialog.show();
	}

	/**
	 * Returns NONE, MAJOR, MINOR or POINT: the index of the first segment where curVersion is
	 * lower, POINT for any later segment. Example: "1.2.3" vs "1.3.0" gives 1 (MINOR). Any
	 * exception, such as a null or non-numeric segment, yields NONE.
	 */
	public static int compareVersion(String curVersion, String otherVersion) {
		int result = UpdateDialog.NONE;

		try {

			String[] curVersionSplit = curVersion.split("\\.");
			String[] otherVersionSplit = otherVersion.split("\\.");

			// Segments are compared one by one; a missing segment counts as 0.
			result = calculateVersion(curVersionSplit, otherVersionSplit);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static int calculateVersion(String curVersionSplit[], String otherVersionSplit[]) {
		int result = UpdateDialog.NONE;

		int maxLoop = Math.max(curVersionSplit.length, otherVersionSplit.length);
		for (int i = 0; i < maxLoop; i++) {

			// A non-numeric segment makes parseInt throw, and compareVersion then returns NONE.
			int cVersion = i < curVersionSplit.length ? Integer.parseInt(curVersionSplit[i]) : 0;
			int oVersion = i < otherVersionSplit.length ? Integer.parseInt(otherVersionSplit[i]) : 0;

			// The first segment where the app is ahead ends the loop with NONE, so later segments
			// can't trigger an update: "1.5.0" vs "1.4.9" stops at index 1.
			if (cVersion > oVersion) {
				break;
			}
			else if (cVersion < oVersion) {
				result = Math.min(i, POINT);
				break;
			}
		}
		return result;
	}
}
