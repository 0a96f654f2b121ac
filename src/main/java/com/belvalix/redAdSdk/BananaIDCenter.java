package com.belvalix.redAdSdk;

/** The ad SDK's addresses. */
public class BananaIDCenter {
	public static String urlPath;
}
