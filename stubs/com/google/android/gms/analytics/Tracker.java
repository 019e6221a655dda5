// Stand-in for the Google Analytics SDK (not served by any registry): a tracker keeps its fields
// (property id, app name and version, screen name) and stores every hit, with those fields, in hits.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final Map<String, String> mFields = new HashMap<String, String>();

	/** Every hit sent through this tracker, oldest first. */
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		mFields.put("&tid", trackingId);
	}

	public void setAppName(String appName) {
		mFields.put("&an", appName);
	}

	public void setAppVersion(String appVersion) {
		mFields.put("&av", appVersion);
	}

	public void setScreenName(String screenName) {
		mFields.put("&cd", screenName);
	}

	/**
	 * Keeps the hit in hits and sends nothing; the Analytics SDK queues each hit for dispatch
	 * instead.
	 */
	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(mFields);
		hit.putAll(params);
		hits.add(hit);
	}
}
