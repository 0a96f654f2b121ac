package com.mobclick.android;

import android.content.Context;

/** Stand-in for the Mobclick analytics service: the calls are reached and do nothing. */
public class MobclickAgent {
	public static void onError(Context context) {
	}

	public static void update(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
