/*
 * Runs a background loop that listens on the microphone, captures loud input into SoundTouch at
 * 1.5 times tempo and pitch, and plays it back through the device while choosing a talk animation
 * from each chunk's loudness. It coordinates with other code through static volatile flags:
 * isAnySoundPlaying pauses it, recordSwitch gates capture and playback, and isJimmyPlaying stops
 * playback. Assets.recorder, device and soundTouch must exist before construction; startThread
 * begins the loop, and stopThread ends it, after which the recorder and device are disposed.
 */
package com.belvalix.jimmy;

import android.content.Context;

import com.badlogic.gdx.audio.transform.SoundTouch;
import com.belvalix.framework.AudioDevice;
import com.belvalix.framework.AudioRecorder;

import java.math.BigDecimal;

public class AudioThread extends Thread {
	/**
	 * Loudness is compared in getSPL's units: above SPL_REC starts or extends a capture, and SPL_1
	 * to SPL_3 split playback into talk bands.
	 */
	private static final double SPL_REC = 98D;// sound pressure level
	private static final double SPL_1 = 105D;
	private static final double SPL_2 = 110D;
	private static final double SPL_3 = 115D;
	/**
	 * Counts buffer reads: after this many quiet reads in a row, the capture ends.
	 */
	private static int REC_DEL_TIME = 20; // record delay time
	public static volatile boolean isJimmyPlaying = false;
	public static volatile boolean recordSwitch = true;

	private static final int CALIB_DEFAULT = -80;
	private static final double P0 = 2.0E-6D;

	/**
	 * Set once from the recorder, and every read and playback chunk uses this many samples.
	 */
	private volatile int BUFFSIZE = 0;
	private int caliberationValue = CALIB_DEFAULT;
	private int recordDelayTimer = REC_DEL_TIME;

	private volatile boolean isRunning;
	private boolean isStartRecord = false;

	AudioRecorder recorder = null;
	AudioDevice device = null;
	SoundTouch soundTouch;
	Context mContext = null;

	public static volatile boolean isAnySoundPlaying = false;

	String PREFS_NAME = "SPLMETER";

	public AudioThread() {
		caliberationValue = CALIB_DEFAULT;
		isRunning = true;

		recorder = Assets.recorder;
		device = Assets.device;
		soundTouch = Assets.soundTouch;

		// 1.0 keeps the original tempo and pitch
		soundTouch.setChannels(1);
		soundTouch.setSampleRate(44100);
		// Tempo and pitch of 1.5 make the playback faster and higher than what was recorded.
		soundTouch.setTempo(1.5f);
		soundTouch.setPitch(1.5f);
		
		BUFFSIZE = recorder.getBuffSize();
	}

	public void startThread() {
		isRunning = true;
		start();
	}

	public void stopThread() {
		isRunning = false;
	}

	@Override
	public void run() {
		try {
			recorder.startRecord();
			while (isRunning) {
				
				// Listening pauses while any sound plays or the help screen shows, and the loop
				// then polls every 400 ms.
				if (!isAnySoundPlaying && GameScreen.state != GameScreen.GameState.Help) {

					final int SIZE = BUFFSIZE;
					short[] tempBuffer = new short[SIZE];
					recorder.read(tempBuffer, 0, SIZE);
					double splValue = getSPL(tempBuffer, SIZE);

					// enter recording status
					if (GameScreen.getCurrAnimId() == 0 && splValue > SPL_REC) {
						isStartRecord = true;
						recordDelayTimer = REC_DEL_TIME;
						GameScreen.setCurrAnimId(Consts.START_LISTEN);
					}

					// Clears leftover samples so the playback below holds only this capture.
					soundTouch.clear();
					// Each pass queues the previous buffer and then reads the next one. A loud
					// read resets the timer to 20, and a quiet read lowers it by one, so capture
					// ends after 20 quiet reads in a row.
					while (isStartRecord && recordSwitch) {
						if (isAnySoundPlaying) {
							recordDelayTimer = 0;
							isStartRecord = false;
							break;
						}
						soundTouch.putSamples(tempBuffer, 0, SIZE);
						recorder.read(tempBuffer, 0, SIZE);
						// anything over record level
						if (getSPL(tempBuffer, SIZE) > SPL_REC) {
							recordDelayTimer = REC_DEL_TIME;
						} else {
							recordDelayTimer--;
						}

						// when times up, finish capture the audio sample
						if (recordDelayTimer <= 0) {
							isStartRecord = false;
							// Clearing this lets the playback loop below run.
							isJimmyPlaying = false;
						}
					}

					// check audio sample and play
					boolean isFinishPlayBack = false;
					// Drains the processed samples until none remain, isJimmyPlaying is set or
					// recordSwitch is off.
					while (true) {
						int readSamples = soundTouch.receiveSamples(tempBuffer, 0, SIZE);
						if (readSamples <= 0 || isJimmyPlaying || !recordSwitch) {
							break;
						}

						// Each chunk's loudness picks the talk animation before that chunk is
						// written to the device.
						setTalkBySPL(getSPL(tempBuffer, readSamples));
						device.writeSamples(tempBuffer, 0, readSamples);
						isFinishPlayBack = true;
					}

					if (isFinishPlayBack) {
						// After any playback the character returns to the idle BLINK animation.
						GameScreen.setCurrAnimId(Consts.BLINK);
					}
				} else {
					sleep(400);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when the loop ends or an exception leaves it, so the audio objects are released
		// either way.
		if (recorder != null) {
			recorder.dispose();
			device.dispose();
		}
	}

	/**
	 * Goes through the decimal string of d and rounds half up, so 93.985 becomes 93.99 at two
	 * places.
	 */
	public double round(double d, int decimal) {
		return new BigDecimal(Double.toString(d)).setScale(decimal, 4).doubleValue();
	}

	/**
	 * RMS of the samples, then 20*log10(rms/P0) plus the calibration value. For example, rms 1000
	 * gives 173.98 - 80 = 93.98, which is below SPL_REC. An all-zero buffer gives -Infinity, which
	 * is returned unrounded.
	 */
	private double getSPL(short[] buffer, int bufferSize) {
		double sum = 0d;
		for (int i = 0; i < bufferSize; i++) {
			sum += buffer[i] * buffer[i];
		}
		double amplitude = sum / bufferSize;
		double rms = Math.sqrt(amplitude);
		double spl = 20 * Math.log10(rms / P0);
		spl += this.caliberationValue;
		return Double.isInfinite(spl) ? spl : round(spl, 2);
	}

	/**
	 * Values exactly at 105, 110 or 115, and any value up to 98, leave the animation unchanged.
	 * For example, 107 selects TALK2.
	 */
	private void setTalkBySPL(double spl) {
		// spl 98~105
		if (spl > SPL_REC && spl < SPL_1) {
			GameScreen.setCurrAnimId(Consts.TALK1);
		} else if (spl > SPL_1 && spl < SPL_2) {
			GameScreen.setCurrAnimId(Consts.TALK2);
		} else if (spl > SPL_2 && spl < SPL_3) {
			GameScreen.setCurrAnimId(Consts.TALK3);
		} else if (spl > SPL_3) {
			GameScreen.setCurrAnimId(Consts.TALK4);
		}
	}

	public static void setRecordSwitch(boolean sw) {
		recordSwitch = sw;
	}
}
