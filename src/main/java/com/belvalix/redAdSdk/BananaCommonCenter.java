package com.belvalix.redAdSdk;

import android.app.Activity;
import android.util.Log;

/**
 * The ad SDK's entry points. The ad-network calls are plain stand-ins that only log that they were
 * reached: no ad network is reached. showGameRecommend shows the real more-apps popup.
 */
public class BananaCommonCenter {
	public static Activity activity;

	public static void initAd(Activity activity) {
		BananaCommonCenter.activity = activity;
	}

	/** The popup fetches its entry and adds itself to the activity when there is one. */
	public static void showGameRecommend() {
		new MoreAppView(activity);
	}

	public static void showBananaADView(int y) {
		reached("showBananaADView");
	}

	public static void setButton() {
		reached("setButton");
	}

	public static void ShowChartBoostForInterval(int interval) {
		reached("ShowChartBoostForInterval");
	}

	public static void onStart() {
		reached("onStart");
	}

	public static void onPause() {
		reached("onPause");
	}

	public static void onResume() {
		reached("onResume");
	}

	public static void onStop() {
		reached("onStop");
	}

	public static void onDestroy() {
		reached("onDestroy");
	}

	private static void reached(String call) {
		Log.i("BananaCommonCenter", call);
	}
}
