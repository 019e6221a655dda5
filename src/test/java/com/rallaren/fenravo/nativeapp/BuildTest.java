/*
 * Uses reflection to check that every field in each nested class of the common R matches the
 * same-named field in the app's R, counting the matches so an empty comparison cannot pass. It
 * then shows the common update dialog on a bare activity and records the listener callback through
 * a one-element array.
 */
package com.rallaren.fenravo.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.fenravo.common.dialog.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** The build: the checked-in com.fenravo.common.R agrees with aapt's R, and a common dialog shows through it. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {

	@Test
	public void checkedInCommonRMatchesGeneratedR() throws Exception {
		// The counter keeps the test from passing when no fields match at all; more than 80 must
		// be compared.
		int compared = 0;
		for (Class<?> common : com.fenravo.common.R.class.getClasses()) {
			// The app's nested class with the same simple name, such as R$string, is looked up;
			// Class.forName throws and fails the test if the app has no such class.
			Class<?> app = Class.forName(R.class.getName() + "$" + common.getSimpleName());
			for (Field field : common.getFields()) {
				Field twin;
				try {
					twin = app.getField(field.getName());
				} catch (NoSuchFieldException notDefinedInRes) {
					continue;
				}
				Object expected = field.get(null);
				Object actual = twin.get(null);
				// Array fields are compared through their text form, because assertEquals on two
				// arrays compares their identity.
				if (expected instanceof int[]) {
					assertEquals(field.toString(), java.util.Arrays.toString((int[]) expected), java.util.Arrays.toString((int[]) actual));
				} else {
					assertEquals(field.toString(), expected, actual);
				}
				compared++;
			}
		}
		assertTrue(compared > 80);
	}

	@Test
	public void updateDialogOffersAnOptionalUpdate() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The one-element array lets the anonymous listener record a result. It becomes true only
		// when onUpdateStop reports an update that is not forced.
		final boolean[] stopped = new boolean[1];
		UpdateDialog dialog = new UpdateDialog(activity, "1.0.0", "1.0.1");
		dialog.setOnUpdateListener(new UpdateDialog.onUpdateCheckResult() {
			public void onUpdateStop(boolean isForce) { stopped[0] = !isForce; }
			public void onUpdateStart(boolean isForce) { }
			public void onUpdateNone() { }
		});
		dialog.startUpdateCheck();

		AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.update_alert_choose),
				((TextView) shown.findViewById(android.R.id.message)).getText().toString());
		Button cancel = shown.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(activity.getString(com.fenravo.common.R.string.str_cancel), cancel.getText().toString());
		assertEquals(activity.getString(com.fenravo.common.R.string.str_version_update),
				shown.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The main looper is idled after the cancel click so any posted callback reaches the
		// listener before the check.
		cancel.performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(stopped[0]);
	}
}
