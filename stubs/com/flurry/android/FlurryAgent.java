package com.flurry.android;

import android.content.Context;

/** Stand-in for the Flurry analytics service: the calls are reached and do nothing. */
public class FlurryAgent {
	public static void enableAppCircle() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static AppCircle getAppCircle() {
		return new AppCircle();
	}

	public static void onEndSession(Context context) {
	}
}
