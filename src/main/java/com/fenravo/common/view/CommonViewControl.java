/*
 * Stateless static helpers. The three hideKeypad overloads funnel from a view id or a view down to
 * the window-token version, and getLocalImageData reads the external image store into ImageData
 * rows.
 */
package com.fenravo.common.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenravo.common.imageloader.CommonLocalImageData.ImageData;

import java.util.ArrayList;

/**
 * Static view helpers: hiding the soft keypad, and listing the device gallery images.
 */
public class CommonViewControl {

	/**
	 * Hides the keypad shown for the window the token belongs to; a null token does nothing.
	 */
	public static void hideKeypad(Context context, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && windowToken != null) {
			imm.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	public static void hideKeypad(Context context, View view) {
		if (view != null) {
			hideKeypad(context, view.getWindowToken());
		}
	}

	public static void hideKeypad(Activity activity, int viewResId) {
		View view = activity.findViewById(viewResId);
		// A missing view id yields null, which the View overload ignores.
		hideKeypad(activity, view);
	}

	/**
	 * Lists the MediaStore images, newest first, as id, orientation and file path.
	 */
	public static ArrayList<ImageData> getLocalImageData(ContentResolver resolver) {
		ArrayList<ImageData> list = new ArrayList<ImageData>();
		// The column order here fixes the indexes read below: 0 is the id, 1 the orientation and 2
		// the path.
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATA };
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			// A null cursor from the resolver gives an empty list rather than an exception.
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				list.add(new ImageData(cursor.getInt(0), cursor.getInt(1), cursor.getString(2)));
			}
		} finally {
			// Closed in finally, so a failing row read still releases the cursor.
			cursor.close();
		}
		return list;
	}
}
