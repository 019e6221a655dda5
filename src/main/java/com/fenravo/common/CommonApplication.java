/*
 * Application base that also owns analytics: getTracker builds a fresh tracker on every call,
 * while sendEventTracker creates one shared tracker from the resource id on the first event and
 * reuses it for every later event, all under the class lock.
 */
package com.fenravo.common;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenravo.common.event.GAEvent;

/**
 * Base Application of the apps built on this library; it also hands out the Google Analytics
 * trackers.
 */
public class CommonApplication extends Application {

	/**
	 * Application-wide tracker for the id in R.string.key_google_analytics, created on the first
	 * event.
	 */
	private static Tracker sTracker;

	/**
	 * Asks the GoogleAnalytics instance for a new tracker on every call.
	 */
	public static Tracker getTracker(Context context, String trackingId) {
		return GoogleAnalytics.getInstance(context).newTracker(trackingId);
	}

	/**
	 * Sends the event through the application-wide tracker; a non-null screenName is set on the
	 * tracker first.
	 */
	public static synchronized void sendEventTracker(Context context, GAEvent event) {
		if (sTracker == null) {
			// The context is read only here, on the first event; later calls ignore the context
			// they pass.
			sTracker = getTracker(context, context.getString(R.string.key_google_analytics));
		}
		if (event.screenName != null) {
			// The screen name stays on the shared tracker, so a later event without one is sent
			// under the previous name.
			sTracker.setScreenName(event.screenName);
		}
		sTracker.send(new HitBuilders.EventBuilder()
				.setCategory(event.category)
				.setAction(event.action)
				.setLabel(event.label)
				.build());
	}
}
