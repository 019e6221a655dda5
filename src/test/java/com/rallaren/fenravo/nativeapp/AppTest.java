package com.rallaren.fenravo.nativeapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenravo.common.db.PreferenceDB;
import com.fenravo.common.fragment.CommonFragment;
import com.fenravo.common.observer.ObserverManager;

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

	protected ApiServer server;

	/** The app's AsyncTasks from hand-over to end: the pool does not count a task that no thread has picked up yet. */
	private static final AtomicInteger sPending = new AtomicInteger();

	@Before
	public void startServer() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			sPending.incrementAndGet();
			AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					sPending.decrementAndGet();
				}
			});
		});
		server = new ApiServer().start(0);
		System.setProperty("fenravo.server", server.getBaseUrl());
	}

	@After
	public void stopServer() throws Exception {
		settle();
		server.stop();
		System.clearProperty("fenravo.server");
		PreferenceDB.release();
		ObserverManager.release();
		for (String name : new String[] { "com.fenravo.common.fragment.FragmentController",
				"com.rallaren.fenravo.nativeapp.utils.LocationUtils", "com.rallaren.fenravo.nativeapp.factory.ModelFactory",
				"com.rallaren.fenravo.nativeapp.utils.LoginUtils", "com.rallaren.fenravo.nativeapp.utils.LoginUtilsWeb",
				"com.rallaren.fenravo.nativeapp.utils.GoogleTrackerUtils", "com.rallaren.fenravo.nativeapp.utils.LocationSummaryUtil",
				"com.rallaren.fenravo.nativeapp.utils.AddressSummaryUtil", "com.rallaren.fenravo.nativeapp.db.FenravoSubwayDBHelper" }) {
			for (Field field : Class.forName(name).getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive() && !field.getType().isArray()) {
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

	/** MainActivity as IntroActivity starts it, with its first network work done. */
	protected MainActivity startMain() {
		returningUser();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return controller.get();
	}

	/** Runs the main looper and waits for the app's AsyncTasks until both are quiet. */
	protected void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		long end = System.currentTimeMillis() + 15000;
		while (quiet < 3) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (sPending.get() == 0 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
				quiet++;
			} else {
				quiet = 0;
			}
			sleep(10);
			if (System.currentTimeMillis() > end) {
				fail("the app's network work did not finish");
			}
		}
	}

	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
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
			Thread.currentThread().interrupt();
		}
	}

	/** The fragment on top of MainActivity's stack. */
	protected CommonFragment top(MainActivity activity) {
		return activity.getCurrentFragment();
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
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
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
