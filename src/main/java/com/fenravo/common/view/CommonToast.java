/*
 * Static toast helper that keeps the last Toast in a static field. Each request is posted to the
 * main looper, where the previous toast is cancelled before the new one is made, so sToast is only
 * touched on the main thread.
 */
package com.fenravo.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts that may be asked for from any thread: the toast is shown from the main looper,
 * and a new message replaces the one on screen instead of queueing behind it.
 */
public class CommonToast {

	private static Toast sToast;

	public static void show(Context context, int stringResId) {
		show(context, context.getString(stringResId));
	}

	public static void show(Context context, final String msg) {
		// The application context is captured so the posted runnable does not hold an activity.
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sToast != null) {
					sToast.cancel();
				}
				sToast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
				sToast.show();
			}
		});
	}
}
