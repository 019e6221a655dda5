/*
 * Runs as a JUnit test under Robolectric in native graphics mode, so the window can be drawn into
 * a real bitmap. The server URL reaches the app through a system property that is set before any
 * activity is built. The finally block stops the server and clears the property even when a step
 * fails. Each step is followed by run(), which alternates looper idling with real sleeps so
 * network replies can land, and show and collect then walk the view tree for visible text.
 */
package com.rallaren.fenravo.nativeapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.ApiServer;

/**
 * Starts the app the way a phone would: the stand-in server, the fenravo.server setting pointing the app at it,
 * a GPS fix in Seoul, and IntroActivity launched from the home screen. On this first run the user skips the
 * tutorial and agrees to location use; the example then prints what the main screen shows and writes a
 * screenshot. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		ApiServer server = new ApiServer().start(0);
		// This must be set before IntroActivity is built so the app's first requests go to this
		// server.
		System.setProperty("fenravo.server", server.getBaseUrl());
		try {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(37.4979);
			fix.setLongitude(127.0276);
			fix.setTime(System.currentTimeMillis());
			shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

			Activity intro = Robolectric.buildActivity(IntroActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
			run();
			Intent next = shadowOf(intro).getNextStartedActivity();
			// MainActivity is built from the intent the intro started, so it gets whatever extras
			// the intro passed on.
			Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			run();
			show("first run", main);

			main.findViewById(R.id.btn_tutorial_skip).performClick();
			run();
			((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			run();
			show("main screen", main);

			View screen = main.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size; a zero width or height would make
			// createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			// Robolectric draws no frames, so the fade-out of the fragments the app replaced never runs to its end:
			// finish those animations as the display would, then draw the screen.
			finishAnimations(screen);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/screenshots/main.png");
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality value 100 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
			System.clearProperty("fenravo.server");
		}
	}

	/** Lets the main thread and the app's network tasks run for a few seconds. */
	private static void run() throws InterruptedException {
		// Forty rounds of 50 ms give the main looper 2 s of clock time and background threads
		// about 2 s of real time.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private static void show(String title, Activity activity) {
		StringBuilder out = new StringBuilder("== ").append(title).append(" ==\n");
		collect(activity.getWindow().getDecorView(), out);
		System.out.println(out);
	}

	private static void finishAnimations(View view) {
		if (view instanceof ViewGroup) {
			((ViewGroup) view).clearDisappearingChildren();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				finishAnimations(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void collect(View view, StringBuilder out) {
		// An INVISIBLE or GONE view is skipped together with everything under it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
