// Stand-in for the Google Analytics SDK (not served by any registry): hands out trackers that keep
// the hits they are sent in memory; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics sInstance;

	private GoogleAnalytics() {}

	/**
	 * In this stub the context is ignored, while the real SDK uses it to set itself up.
	 */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) sInstance = new GoogleAnalytics();
		return sInstance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
