/*
 * Holds static references to the app's images, per-animation music clips and audio objects, all
 * assigned outside the class and read from anywhere. playMusic marks AudioThread.isAnySoundPlaying
 * true, which pauses the microphone loop, then starts the clip for the given animation id. An id
 * with no case here, such as BLINK or TALK1, still sets the flag but starts no clip.
 */
package com.belvalix.jimmy;

import com.badlogic.gdx.audio.transform.SoundTouch;
import com.belvalix.framework.AudioDevice;
import com.belvalix.framework.AudioRecorder;
import com.belvalix.framework.Music;
import com.belvalix.framework.Pixmap;
import com.belvalix.framework.Sound;

public class Assets {
	public static Pixmap logo;
	public static Pixmap bHelp;
	public static Pixmap bQuit;
	public static Pixmap bScenceSwitch;
	public static Pixmap bScenceSwitchPressed;
	public static Pixmap bScenceBg;
	/**
	 * One background slot per Consts.BG_NUM, so five entries.
	 */
	public static Pixmap[] bg = new Pixmap[Consts.BG_NUM];
	public static Pixmap imgHelp;
	public static Pixmap[] animButton = new Pixmap[8];

	public static Music balloonSound;
	public static Music bellySound;
	public static Music bombSound;
	public static Music chocolateSound;
	public static Music danceSound;
	public static Music randomSound;
	public static Music headSound;
	public static Music leftFootSound;
	public static Music mouthSound;
	public static Music neckSound;
	public static Music rightFootSound;
	public static Music wingSound;

	/**
	 * AudioThread's constructor copies recorder, device and soundTouch from here and calls methods
	 * on them at once, so these three must be assigned before any AudioThread is built.
	 */
	public static AudioDevice device;
	public static AudioRecorder recorder;
	public static SoundTouch soundTouch;

	public static void playSound(Sound sound) {
		sound.play(1);
	}

	/**
	 * The flag is set before the switch, so it is already true when the chosen clip starts.
	 */
	public static void playMusic(int animId) {
		AudioThread.isAnySoundPlaying = true;
		switch (animId) {
		case Consts.BALLOON:
			balloonSound.play();
			break;
		case Consts.BELLY:
			bellySound.play();
			break;
		case Consts.BOMB:
			bombSound.play();
			break;
		case Consts.CHOCOLATE:
			chocolateSound.play();
			break;
		case Consts.DANCE:
			danceSound.play();
			break;
		case Consts.HEAD:
			headSound.play();
			break;
		case Consts.LEFT_FOOT:
			leftFootSound.play();
			break;
		case Consts.MOUTH:
			mouthSound.play();
			break;
		case Consts.NECK:
			neckSound.play();
			break;
		case Consts.RANDOM:
			randomSound.play();
			break;
		case Consts.RIGHT_FOOT:
			rightFootSound.play();
			break;
		case Consts.WING:
			wingSound.play();
			break;
		}
	}
}
