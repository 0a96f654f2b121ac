/*
 * Turns a string resource id into text using BananaCommonCenter's stored activity.
 */
package com.belvalix.redAdSdk;

import android.app.Activity;

public class Other {
	public static String getStringForId(int id){
		Activity act = BananaCommonCenter.activity;
		return (String)act.getResources().getText(id);
	}
}
