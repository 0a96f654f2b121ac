package com.belvalix.jimmy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric as Jimmy's device, for the start and the tests: each sound lasts SOUND_MS, the
 * microphone gives what it is told to hear and then quiet noise, both at a device's pace, the
 * speaker (this shadow of AudioTrack) notes the animation that each write plays under, and the
 * window takes touches and is drawn into a bitmap.
 */
@Implements(AudioTrack.class)
public class Host extends ShadowAudioTrack {
	static final int SOUND_MS = 1000;
	static final int RATE = 44100;
	static final List<Integer> spokenUnder = new CopyOnWriteArrayList<Integer>();
	static volatile int samplesSpoken;
	static short[] voice = new short[0];
	static volatile int heard;
	static final Random noise = new Random();
	/** Whether the main looper's clock keeps to real time, as in the start. */
	static boolean realTime;

	/** Jimmy created, started and shown, with the recorder made; the game loop starts on resume. */
	public static ActivityController<Jimmy> build() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				return hear(buffer, offset, size);
			}
		});
		ActivityController<Jimmy> controller = Robolectric.buildActivity(Jimmy.class).create().start().visible();
		idle(600);
		return controller;
	}

	static synchronized void say(short[] samples) {
		voice = samples;
		heard = 0;
	}

	static int hear(short[] buffer, int offset, int size) {
		synchronized (Host.class) {
			for (int i = 0; i < size; i++)
				buffer[offset + i] = heard < voice.length ? voice[heard++] : (short) (noise.nextInt(201) - 100);
		}
		sleepFor(size);
		return size;
	}

	/** A tone of this amplitude, for this many seconds. */
	static short[] tone(int amplitude, double seconds) {
		short[] samples = new short[(int) (seconds * RATE)];
		for (int i = 0; i < samples.length; i++)
			samples[i] = (short) (amplitude * Math.sin(2 * Math.PI * 440 * i / RATE));
		return samples;
	}

	@Implementation
	protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
		spokenUnder.add(GameScreen.getCurrAnimId());
		samplesSpoken += size;
		sleepFor(size);
		return size;
	}

	static void sleepFor(int samples) {
		try {
			Thread.sleep(samples * 1000L / RATE);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Presses at (x, y), moves to (toX, toY) and lets go there, on the window, in 220 ms. */
	public static void gesture(Activity activity, float x, float y, float toX, float toY) {
		View window = activity.getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			window.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE,
					x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, toX, toY, 0));
		// The display draws for a while, so that scroll animations run.
		for (int i = 0; i < 30; i++) {
			idle(20);
			window(activity);
			if (realTime)
				sleepFor(RATE / 50);
		}
	}

	public static void touch(Activity activity, float x, float y) {
		gesture(activity, x, y, x, y);
	}

	static Bitmap window(Activity activity) {
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Whether the window at (x, y) has the colour that the asset has at (assetX, assetY). */
	static boolean shows(Activity activity, int x, int y, String asset, int assetX, int assetY) throws IOException {
		int expected;
		try (InputStream in = activity.getAssets().open(asset)) {
			expected = BitmapFactory.decodeStream(in).getPixel(assetX, assetY);
		}
		int actual = window(activity).getPixel(x, y);
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) > 8)
				return false;
		}
		return true;
	}
}
