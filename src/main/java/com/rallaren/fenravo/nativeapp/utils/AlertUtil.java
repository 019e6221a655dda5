/*
 * Builds and shows simple native message and confirm dialogs. Every public method ends in the
 * seven-argument alertOkCancel, which builds the dialog, shows it, and then hands it to
 * DialogUtils.setCustomDivider for styling.
 */
package com.rallaren.fenravo.nativeapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Simple message and confirm dialogs. As in DialogUtils, the affirmative label and listener sit on
 * the negative button.
 */
public class AlertUtil {

	/**
	 * Passing no cancel label leaves a single button, and with no listener that button only closes
	 * the dialog.
	 */
	public static void alert(Context context, String message) {
		alertOkCancel(context, null, message, "확인", null, null, null);
	}

	public static void alertNoTitleOkCancel(Context context, String message, DialogInterface.OnClickListener okListener) {
		// Both button labels are fixed here, so callers choose only the message and the OK action.
		alertOkCancel(context, null, message, "확인", "취소", okListener);
	}

	/**
	 * Cancel only closes the dialog.
	 */
	public static void alertOkCancel(Context context, String title, String message, String okText, String cancelText,
			DialogInterface.OnClickListener okListener) {
		alertOkCancel(context, title, message, okText, cancelText, okListener, null);
	}

	/**
	 * A null title shows none, a null cancelText no cancel button; a null listener only closes the
	 * dialog.
	 */
	public static void alertOkCancel(Context context, String title, String message, String okText, String cancelText,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		// Back closes the dialog without calling either button listener, because no cancel
		// listener is set.
		alert.setCancelable(true);
		if (title != null) {
			alert.setTitle(title);
		}
		alert.setMessage(message);
		alert.setNegativeButton(okText, okListener);
		if (cancelText != null) {
			alert.setPositiveButton(cancelText, cancelListener);
		}
		// setCustomDivider gets the dialog only after show() has built it.
		AlertDialog dialog = alert.show();
		DialogUtils.setCustomDivider(context, dialog);
	}
}
