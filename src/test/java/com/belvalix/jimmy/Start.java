package com.belvalix.jimmy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.belvalix.redAdSdk.MoreAppView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import promotion.PromotionServer;

/**
 * The start (not part of the test run): Jimmy on a 320x480 screen in Robolectric, run in real
 * time. After the logo it takes the steps of -Dsteps, each "x,y" (a touch there), "x,y,x2,y2" (a
 * drag) or a number of seconds to wait, and prints the game's state after each; it prints the
 * animation id whenever it changes, and when a sound starts and ends. -Dwav=FILE (16-bit mono,
 * 44.1 kHz) is what the microphone hears first, -Dpromo=DIR is served as the promotion server,
 * -Dpng=FILE gets the window at the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.class)
public class Start {
	final long startTime = System.nanoTime();
	int shownAnimId = -1;
	boolean shownSound;

	@Test
	public void start() throws Exception {
		if (System.getProperty("promo") != null)
			PromotionServer.start(Integer.getInteger("http.proxyPort"), new File(System.getProperty("promo")));
		if (System.getProperty("wav") != null) {
			byte[] bytes = AudioSystem.getAudioInputStream(new File(System.getProperty("wav"))).readAllBytes();
			short[] samples = new short[bytes.length / 2];
			ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
			Host.say(samples);
		}
		Host.realTime = true;
		ActivityController<Jimmy> controller = Host.build().resume();
		Jimmy jimmy = controller.get();
		Thread watcher = new Thread(this::watch);
		watcher.setDaemon(true);
		watcher.start();
		run(3.5);
		for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
			if (step.isEmpty())
				continue;
			if (!step.contains(",")) {
				run(Double.parseDouble(step));
			} else {
				String[] at = step.split(",");
				int last = at.length - 2;
				Host.gesture(jimmy, Float.parseFloat(at[0]), Float.parseFloat(at[1]),
						Float.parseFloat(at[last]), Float.parseFloat(at[last + 1]));
				run(1);
			}
			System.out.println(step + ": animation " + GameScreen.getCurrAnimId() + ", " + GameScreen.state
					+ ", scene " + GameScreen.scenceId + ", panel " + visibility(Jimmy.scrollRelative)
					+ ", popup " + popup(jimmy));
			Intent started = Shadows.shadowOf(jimmy).getNextStartedActivity();
			if (started != null)
				System.out.println("opens " + started.getAction() + " " + started.getDataString());
		}
		if (System.getProperty("png") != null) {
			try (FileOutputStream out = new FileOutputStream(System.getProperty("png"))) {
				Host.window(jimmy).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		jimmy.finish();
		controller.pause().stop().destroy();
	}

	/** Lets the game run for so many seconds, the main looper with it. */
	static void run(double seconds) throws InterruptedException {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (System.nanoTime() < end) {
			Host.idle(10);
			Thread.sleep(10);
		}
	}

	/** Prints the animation id whenever it changes, and when a sound starts and ends. */
	void watch() {
		while (true) {
			if (GameScreen.getCurrAnimId() != shownAnimId) {
				shownAnimId = GameScreen.getCurrAnimId();
				System.out.printf("%5.1f s: animation %d%n", (System.nanoTime() - startTime) / 1e9, shownAnimId);
			}
			if (AudioThread.isAnySoundPlaying != shownSound) {
				shownSound = AudioThread.isAnySoundPlaying;
				System.out.printf("%5.1f s: sound %s%n", (System.nanoTime() - startTime) / 1e9, shownSound ? "plays" : "ended");
			}
			Host.sleepFor(Host.RATE / 200);
		}
	}

	static String visibility(View view) {
		int visibility = view.getVisibility();
		return visibility == View.VISIBLE ? "VISIBLE" : visibility == View.INVISIBLE ? "INVISIBLE" : "GONE";
	}

	static String popup(Jimmy jimmy) throws ReflectiveOperationException {
		ViewGroup content = jimmy.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof MoreAppView) {
				Field appName = MoreAppView.class.getDeclaredField("appName");
				appName.setAccessible(true);
				return visibility(content.getChildAt(i)) + " " + appName.get(content.getChildAt(i));
			}
		}
		return "none";
	}
}
