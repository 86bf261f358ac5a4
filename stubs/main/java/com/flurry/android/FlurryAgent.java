/*
 * Stand-in for Flurry's analytics agent (the served versions lack onStartSession(Context, String)):
 * it keeps a session open between the first start and the last end, and logs both; nothing is sent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static int sSessions = 0;
	private static String sApiKey;

	public static synchronized void onStartSession(Context context, String apiKey) {
		sSessions++;
		if (sSessions == 1) {
			sApiKey = apiKey;
			Log.i(TAG, "session opened with key " + apiKey);
		}
	}

	public static synchronized void onEndSession(Context context) {
		if (sSessions == 0) {
			return;
		}
		sSessions--;
		if (sSessions == 0) {
			Log.i(TAG, "session closed with key " + sApiKey);
		}
	}
}
