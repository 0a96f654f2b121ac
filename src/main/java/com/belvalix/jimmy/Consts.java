/*
 * Holds the shared constants: sequential animation ids, frame counts and frame durations for each
 * animation, and mutable screen-layout values. Ids run from BLINK = 0 to RANDOM = 19, so the 20
 * ids match animNum and can index the per-animation arrays.
 */
package com.belvalix.jimmy;

public class Consts {

	public static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";

	/**
	 * Each id is the previous one plus one, so inserting an id shifts every id after it and any
	 * code or array indexed by them.
	 */
	public static final int BLINK = 0;
	public static final int BELLY = BLINK + 1;
	public static final int HEAD = BELLY + 1;
	public static final int MOUTH = HEAD + 1;
	public static final int NECK = MOUTH + 1;
	public static final int WING = NECK + 1;
	public static final int LEFT_FOOT = WING + 1;
	public static final int RIGHT_FOOT = LEFT_FOOT + 1;
	public static final int DANCE = RIGHT_FOOT + 1;
	public static final int BOMB = DANCE + 1;

	public static final int CHOCOLATE = BOMB + 1;
	public static final int BALLOON = CHOCOLATE + 1;
	/**
	 * START_LISTEN, LISTENING and END_LISTEN take ids 12 to 14, between the touch animations and
	 * the talk ids.
	 */
	public static final int START_LISTEN = BALLOON + 1;
	public static final int LISTENING = START_LISTEN + 1;
	public static final int END_LISTEN = LISTENING + 1;

	public static final int TALK1 = END_LISTEN + 1;
	public static final int TALK2 = TALK1 + 1;
	public static final int TALK3 = TALK2 + 1;
	public static final int TALK4 = TALK3 + 1;
	public static final int RANDOM = TALK4 + 1;

	public static final float BELLY_START_NOTOUCH = 0.39f;
	public static final float BELLY_END_NOTOUCH = 8.32f;

	public static final float HEAD_START_NOTOUCH = 0.13f;
	public static final float HEAD_END_NOTOUCH = 3.8999999f;

	public static final int PERSENT = 3;
	public static final int PERSENT_LEVEL = 10000;
	/**
	 * Animation turns elapsed time into a frame index as time divided by duration, so 0.5 at 0.13
	 * gives frame 3.
	 */
	public static final float FRAME_DURATION = 0.13f;
	public static final float TALK_FRAME_DURATION = 0.1f;

	public static final int BG_NUM = 5;
	public static final int animNum = 20;
	/**
	 * Frame counts for each animation, named after the ids above.
	 */
	public static final int blinkNum = 39;
	public static final int bellyNum = 66;
	public static final int headNum = 32;
	public static final int mouthNum = 22;
	public static final int neckNum = 21;
	public static final int wingNum = 29;
	public static final int leftFootNum = 14;
	public static final int rightFootNum = 22;
	public static final int danceNum = 21;

	public static final int bombNum = 45;
	public static final int chocolateNum = 32;
	public static final int balloonNum = 49;
	public static final int startListenNum = 7;
	public static final int listeningNum = 9;
	public static final int endListenNum = 4;

	public static final int talk1Num = 6;
	public static final int talk2Num = 6;
	public static final int talk3Num = 6;
	public static final int talk4Num = 6;
	public static final int randomNum = 25;

	/**
	 * Both arrays are sized animNum, which gives one slot for every id from 0 to 19.
	 */
	public static final float[] time = new float[animNum];
	public static final int[] frameNum = new int[animNum];

	public static final int AD_TIME = 15;

	// position setting
	public static int bScenceBgX;
	public static int bScenceBgY;
	public static int bScenceSwitchW;
	public static int bScenceSwitchH;
	public static int bScenceSwitchX;
	public static int bScenceSwitchY;
	public static int bQuitW;
	public static int bQuitH;
	public static int bQuitX;
	public static int bQuitY;
	public static int bHelpW;
	public static int bHelpH;
	public static int[] animButtonX = new int[4];
	public static int[] animButtonY = new int[4];
	public static int bInterval = 20;
	public static int animButtonW;
	public static int animButtonH;
	public static int bHelpX = 5;
	public static int bHelpY = 5;
}
