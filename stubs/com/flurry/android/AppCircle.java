package com.flurry.android;

/** Stand-in for Flurry's AppCircle: nothing of it is called. */
public class AppCircle {
}
