/*
 * Base class for the app's Robolectric tests. Each test gets a new ApiServer, whose base URL the
 * app reads from a system property. AsyncTasks run on the real thread pool but are counted as they
 * are handed over, which is how settle() tells that network work has finished. Helpers build the
 * usual start state (a returning user, MainActivity, a login), then tap views and read what is on
 * screen.
 */
package com.rallaren.fenravo.nativeapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenravo.common.db.PreferenceDB;
import com.fenravo.common.fragment.CommonFragment;
import com.fenravo.common.observer.ObserverManager;
import com.rallaren.fenravo.nativeapp.net.HttpDataConnector;
import com.rallaren.fenravo.nativeapp.net.HttpDataParser;
import com.rallaren.fenravo.nativeapp.net.IHttpDataCallback;
import com.rallaren.fenravo.nativeapp.utils.LoginUtilsWeb;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.ApiServer;

/**
 * Runs the app against the stand-in server on a free port of 127.0.0.1, the way a device would reach its hosts
 * through the fenravo.server setting. Static singletons of the app are cleared after each test, since Robolectric
 * keeps one class loader for all tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Replaced in some tests after a stop, so subclasses read it through this field rather than
	 * keeping their own copy.
	 */
	protected ApiServer server;

	/** AsyncTasks handed to the pool and not yet done, counted from the hand-over, before a pool thread starts them. */
	private final AtomicInteger mPending = new AtomicInteger();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, so tests never clash over one.
		server = new ApiServer().start(0);
		System.setProperty("fenravo.server", server.getBaseUrl());
		// Every AsyncTask the app starts passes through here.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// The count rises before the hand-over, so there is never a moment when the task is in
			// no counter at all.
			mPending.incrementAndGet();
			AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					// The decrement is in finally, so a task that throws still counts as done and
					// settle() doesn't wait for it until its timeout.
					mPending.decrementAndGet();
				}
			});
		});
	}

	@After
	public void stopServer() throws Exception {
		// Work still in flight is allowed to finish before the server goes away and the statics
		// are cleared beneath it.
		settle();
		server.stop();
		System.clearProperty("fenravo.server");
		PreferenceDB.release();
		ObserverManager.release();
		// Static singletons of these classes would otherwise carry one test's state into the next.
		for (String name : new String[] { "com.fenravo.common.fragment.FragmentController",
				"com.rallaren.fenravo.nativeapp.utils.LocationUtils", "com.rallaren.fenravo.nativeapp.factory.ModelFactory",
				"com.rallaren.fenravo.nativeapp.utils.LoginUtils", "com.rallaren.fenravo.nativeapp.utils.LoginUtilsWeb",
				"com.rallaren.fenravo.nativeapp.utils.GoogleTrackerUtils", "com.rallaren.fenravo.nativeapp.utils.LocationSummaryUtil",
				"com.rallaren.fenravo.nativeapp.utils.AddressSummaryUtil", "com.rallaren.fenravo.nativeapp.db.FenravoSubwayDBHelper",
				"com.fenravo.common.dialog.SystemDialog" }) {
			for (Field field : Class.forName(name).getDeclaredFields()) {
				int mod = field.getModifiers();
				// public statics are initialised tables and defaults (naviLabels, DEFAULT_LAT), not state
				if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !Modifier.isPublic(mod) && !field.getType().isPrimitive()
						&& !field.getType().isArray() && field.getType() != String.class) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	/** Preferences of a user who has seen the tutorial, agreed to location use and set a location in Seoul. */
	protected void returningUser() {
		PreferenceDB.init(RuntimeEnvironment.getApplication());
		PreferenceDB.putBool("PREF_TUTORIAL", true);
		PreferenceDB.putBool("PREF_LOCATION_APPROVE", true);
		PreferenceDB.putBool("LOCATION_POPUP", true);
		PreferenceDB.putString("PREF_LOCATION_MANUAL_LAT", "37.4979");
		PreferenceDB.putString("PREF_LOCATION_MANUAL_LNG", "127.0276");
	}

	/**
	 * Logs member 1001 (테스터, tester@fenravo.example) in, before or after startMain(): posts the web login page's form to
	 * the stand-in server with auto-login on, keeps the cookies it sets in the WebView's CookieManager (as the WebView
	 * does), then takes the app's own next step, as MainActivity does for Req_My_Info: getMemberData with those cookies,
	 * parsingMemberDataWeb, saveAutoLoginCookie and the login observers (the drawer header).
	 */
	protected void login() throws Exception {
		// %40 is the form encoding of @, because the id is placed in the form body exactly as
		// given.
		login("tester%40fenravo.example", "test1234");
	}

	/** Logs a member in as login() does, with a form-encoded id and a password. */
	protected void login(String id, String passwd) throws Exception {
		String page = server.getBaseUrl() + "/member/login?isApp=Y";
		HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
		// Redirects are not followed, so the Set-Cookie headers read below are those of the login
		// response itself.
		form.setInstanceFollowRedirects(false);
		form.setDoOutput(true);
		form.getOutputStream().write(("id=" + id + "&passwd=" + passwd + "&autoLogin=on").getBytes(StandardCharsets.UTF_8));
		// Header index 0 is the status line and has a null key, so the scan starts at 1 and stops
		// at the first missing key. Each Set-Cookie is stored on its own, because a response can
		// set several.
		for (int i = 1; form.getHeaderFieldKey(i) != null; i++) {
			if (form.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")) CookieManager.getInstance().setCookie(page, form.getHeaderField(i));
		}
		form.disconnect();
		final Context app = RuntimeEnvironment.getApplication();
		// The member data request goes out with the cookies now stored in CookieManager.
		HttpDataConnector.getMemberData(app, new IHttpDataCallback() {
			@Override
			public void onHttpDataComplete(Request req, Object data) {
				if (HttpDataParser.parsingMemberDataWeb(app, data)) {
					LoginUtilsWeb.saveAutoLoginCookie(app);
					ObserverManager.getInstance().notifyOfLogin();
				}
			}

			@Override
			public void onHttpDataError(Request req, Error err, String msg) {
				// A failed member request fails the test straight away.
				fail("member data: " + msg);
			}
		});
		// The callback only runs once the request's AsyncTask and the main looper have been
		// driven.
		settle();
	}

	/** MainActivity as IntroActivity starts it, with its first network work done. */
	protected MainActivity startMain() {
		returningUser();
		// setup() takes the activity through create, start and resume. settle() then lets its
		// first requests finish.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return controller.get();
	}

	/** Runs the main looper and waits for the app's AsyncTasks until both are quiet. */
	protected void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Three quiet checks in a row are needed; any busy check resets the count to 0. Each round
		// idles the looper by 50 ms and sleeps 40 ms, so the shortest possible settle is about
		// three rounds. After 15 s the test fails.
		int quiet = 0;
		long end = System.currentTimeMillis() + 15000;
		while (quiet < 3) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (mPending.get() == 0 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
				quiet++;
			} else {
				quiet = 0;
			}
			// a task handed to an idle pool thread is neither queued nor active until that thread wakes up
			sleep(40);
			if (System.currentTimeMillis() > end) {
				fail("the app's network work did not finish");
			}
		}
	}

	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		// The condition is checked before any idling, so a condition that is already true returns
		// at once.
		while (!condition.call()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(20);
			if (System.currentTimeMillis() > end) {
				fail("condition not met");
			}
		}
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that Thread.sleep cleared, so callers can still see it.
			Thread.currentThread().interrupt();
		}
	}

	/** The fragment on top of MainActivity's stack. */
	protected CommonFragment top(MainActivity activity) {
		return activity.getCurrentFragment();
	}

	/** Taps a row of a list or grid the way a finger on it does. */
	protected void itemClick(AdapterView<?> list, int position) {
		// The child index is the position minus the first visible position, because a list only
		// has child views for its rows on screen. The position must therefore be visible.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		settle();
	}

	protected static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String message(AlertDialog dialog) {
		// android.R.id.message is the TextView that shows an AlertDialog's message.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** The URL the top screen's WebView was last given. */
	protected String lastUrl(MainActivity activity, int webView) {
		// Returns the URL the shadow recorded on the last loadUrl call.
		return shadowOf((WebView) top(activity).getView().findViewById(webView)).getLastLoadedUrl();
	}

	/** Clicks a view the way the XML onClick or a listener gets it. */
	protected void click(View view) {
		view.performClick();
		settle();
	}

	/** The texts of the visible TextViews under a view, in layout order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// An invisible or gone view is skipped with its whole subtree, even a child that is itself
		// VISIBLE.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Empty and null texts are left out, so blank labels add no entries.
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
