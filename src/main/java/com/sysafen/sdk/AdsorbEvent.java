/*
 * Writes ad impression events to the Android log under one tag. logImpression makes a tracker with
 * a new id and logs its "start" event, and every later event for that impression carries the same
 * id.
 */
package com.sysafen.sdk;

import android.util.Log;

import com.sysafen.adsorb.tracking.ImpressionTracker;

// The SDK's analytics log: one line in the Android log per event of an impression
public class AdsorbEvent
{
	private static final	String CLASS_TAG = "FGLSDK::AdsorbEvent";

	public static ImpressionTracker logImpression(String adType, String network) {
		ImpressionTracker tracker = new ImpressionTracker(adType, network);
		logEvent(tracker, "start");
		return tracker;
	}

	public static void logEvent(ImpressionTracker tracker, String event) {
		logEvent(tracker, event, null);
	}

	public static void logEvent(ImpressionTracker tracker, String event, String param) {
		// The format is event, then " [param]" only when param is non-null, then id, type and
		// network: "display_fail [Unavailable] impression 4 (video, net)".
		Log.i(CLASS_TAG, event + (param != null ? " [" + param + "]" : "") + " impression " + tracker.id + " (" + tracker.adType + ", " + tracker.network + ")");
	}
}
