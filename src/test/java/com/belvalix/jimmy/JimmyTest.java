/*
 * Drives the Jimmy activity under Robolectric with Host as the device. Each test resets the static
 * state of GameScreen and AudioThread, builds the activity, then steps the game by hand and checks
 * animation ids, flags and window pixels against asset pixels. Touches go through the real window,
 * so they reach both the framework's input queue and the layout's views. The AudioThread hears
 * Host's microphone and speaks through Host's track in real time, so listening tests poll with
 * sleeps rather than steps. After each test the activity is resumed, finished and torn down, and
 * the audio thread is joined.
 */
package com.belvalix.jimmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belvalix.framework.Pixmap;
import com.belvalix.redAdSdk.Other;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Jimmy as the program builds it, not resumed, so that each test runs the game loop's steps itself
 * with explicit deltas; the AudioThread runs on its own, as in the game.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.class)
public class JimmyTest {
	ActivityController<Jimmy> controller;
	Jimmy jimmy;

	@Before
	public void build() {
		// Static state outlives each activity, so every test starts in Running, on scene 0, with
		// no special animation, no sound playing and listening on.
		GameScreen.state = GameScreen.GameState.Running;
		GameScreen.scenceId = 0;
		GameScreen.isPlayingSpecAnim = false;
		AudioThread.isAnySoundPlaying = false;
		AudioThread.recordSwitch = true;
		// With an empty voice, the microphone hears only quiet noise until a test says something.
		Host.say(new short[0]);
		controller = Host.build();
		jimmy = controller.get();
	}

	@After
	public void finish() throws InterruptedException {
		// Ends a capture under way, as a touch would, so that the AudioThread stops with the game.
		AudioThread.setRecordSwitch(false);
		// Resume first: onPause joins the loop thread, which only onResume creates, and it
		// disposes the screen only when the activity is finishing.
		controller.resume();
		jimmy.finish();
		controller.pause().stop().destroy();
		// Waits at most 2 s, so that an audio thread that does not stop can't hold up the next
		// test.
		if (GameScreen.audioThread != null)
			GameScreen.audioThread.join(2000);
	}

	/**
	 * A 3.1 s step carries the game past the logo, which still shows after 3 s, and the short step
	 * after it draws the game.
	 */
	void playPastLogo() {
		jimmy.step(3.1f);
		jimmy.step(0.01f);
	}

	/** Steps a frame at a time until the animation is id, at most 100 frames. */
	void stepUntil(int id) {
		// Each step is one 0.13 s frame, and 100 steps give up to 13 s of game time.
		for (int i = 0; i < 100 && GameScreen.getCurrAnimId() != id; i++)
			jimmy.step(0.13f);
		assertEquals(id, GameScreen.getCurrAnimId());
	}

	/**
	 * The touch is queued by the framework's input, and the step lets the screen read it and act
	 * on it.
	 */
	void touchAndStep(int x, int y) {
		Host.touch(jimmy, x, y);
		jimmy.step(0.01f);
	}

	@Test
	public void startShowsTheLogoThenTheGame() throws Exception {
		// Before any step, the layout's scene panel, help view and quit button are all hidden.
		assertEquals(View.GONE, Jimmy.scrollRelative.getVisibility());
		assertEquals(View.GONE, Jimmy.helpView.getVisibility());
		assertEquals(View.GONE, Jimmy.quitButton.getVisibility());
		jimmy.step(1.5f);
		jimmy.step(1.5f);
		assertTrue(Host.shows(jimmy, 20, 200, "logo.png", 1, 1));

		// 0.1 s more passes the logo, and the next step draws background 0, the first blink frame
		// and the buttons.
		jimmy.step(0.1f);
		jimmy.step(0.01f);
		assertTrue(Host.shows(jimmy, 20, 200, "animations/bg/bg0.png", 20, 200));
		assertTrue(Host.shows(jimmy, 200, 250, "animations/blink/0.png", 200, 250));
		for (int i = 0; i < 4; i++) {
			assertTrue(Host.shows(jimmy, Consts.animButtonX[i] + 1, Consts.animButtonY[i] + 1, "buttons/animB" + i + ".png", 1, 1));
		}
		assertTrue(Host.shows(jimmy, Consts.bScenceSwitchX + 1, Consts.bScenceSwitchY + 1, "buttons/scenceSwitch.png", 1, 1));
		assertTrue(Host.shows(jimmy, Consts.bHelpX + 1, Consts.bHelpY + 1, "buttons/helpB.png", 1, 1));
	}

	@Test
	public void idleStreamsTheBlinkFramesAndFinishesAfterTheirCount() throws Exception {
		playPastLogo();
		// One 0.13 s step moves the blink on to frame 1.
		jimmy.step(0.13f);
		assertEquals(Consts.BLINK, GameScreen.getCurrAnimId());
		assertTrue(Host.shows(jimmy, 200, 250, "animations/blink/1.png", 200, 250));

		FrameCache cache = new FrameCache();
		// The flag is static and the game may already have set it, so it is cleared before this
		// run.
		GameScreen.isCurrAnimFinished = false;
		Pixmap first = cache.getFrame(jimmy.getGraphics(), "blink", 39, 0, 0.13f, 5);
		// Times just past each frame's start, frame * 0.13 + 0.01, fetch frames 1 to 38 without
		// finishing; 39 * 0.13 + 0.01 = 5.08 s, past all 39 frames, sets the flag.
		for (int frame = 1; frame < 39; frame++) {
			assertTrue(cache.getFrame(jimmy.getGraphics(), "blink", 39, frame * 0.13f + 0.01f, 0.13f, 5) != null);
			assertFalse(GameScreen.isCurrAnimFinished);
		}
		cache.getFrame(jimmy.getGraphics(), "blink", 39, 39 * 0.13f + 0.01f, 0.13f, 5);
		assertTrue(GameScreen.isCurrAnimFinished);
		assertEquals(320, first.getWidth());
	}

	@Test
	public void touchingTheParrotPlaysEachPartThenIdles() {
		playPastLogo();
		// Each row is a window touch point and the body part's animation it should start.
		int[][] parts = { { 180, 260, Consts.BELLY }, { 215, 100, Consts.HEAD }, { 260, 200, Consts.MOUTH },
				{ 205, 170, Consts.NECK }, { 150, 235, Consts.WING }, { 140, 400, Consts.LEFT_FOOT },
				{ 185, 390, Consts.RIGHT_FOOT } };
		for (int[] part : parts) {
			touchAndStep(part[0], part[1]);
			assertEquals(part[2], GameScreen.getCurrAnimId());
			// A body touch starts a sound and turns listening off.
			assertTrue(AudioThread.isAnySoundPlaying);
			assertFalse(AudioThread.recordSwitch);
			// Host makes every sound last SOUND_MS, so idling the looper past it completes the
			// player, which clears isAnySoundPlaying.
			Host.idle(Host.SOUND_MS + 10);
			assertFalse(AudioThread.isAnySoundPlaying);
			// Listening comes back on only once the animation has returned to blink.
			stepUntil(Consts.BLINK);
			assertTrue(AudioThread.recordSwitch);
		}
	}

	@Test
	public void bodyTouchesAreIgnoredInTheNoTouchTimesButNotTheButtons() {
		playPastLogo();
		// A wing touch straight after a belly touch still plays, but after the next belly touch a
		// wing touch half a second later is ignored and one 8 s later plays.
		touchAndStep(180, 260);
		touchAndStep(150, 235);
		assertEquals(Consts.WING, GameScreen.getCurrAnimId());
		touchAndStep(180, 260);
		jimmy.step(0.5f);
		touchAndStep(150, 235);
		assertEquals(Consts.BELLY, GameScreen.getCurrAnimId());
		jimmy.step(8f);
		touchAndStep(150, 235);
		assertEquals(Consts.WING, GameScreen.getCurrAnimId());

		// After a head touch, a belly touch 3 s later is ignored, while a side button still plays
		// at once.
		touchAndStep(215, 100);
		jimmy.step(3f);
		touchAndStep(180, 260);
		assertEquals(Consts.HEAD, GameScreen.getCurrAnimId());
		touchAndStep(Consts.animButtonX[0] + 5, Consts.animButtonY[0] + 5);
		assertEquals(Consts.DANCE, GameScreen.getCurrAnimId());
	}

	@Test
	public void sideButtonsPlayTheirAnimationPressedWithOneAdRequest() throws Exception {
		playPastLogo();
		for (int i = 0; i < 4; i++) {
			int x = Consts.animButtonX[i], y = Consts.animButtonY[i];
			ShadowLog.clear();
			// A touch on the box's bottom edge, y + animButtonH, still counts.
			touchAndStep(x + 5, y + Consts.animButtonH);
			assertEquals(Consts.DANCE + i, GameScreen.getCurrAnimId());
			assertFalse(AudioThread.recordSwitch);
			// While its animation plays, button i shows its pressed image, animB(i + 4).
			assertTrue(Host.shows(jimmy, x + 1, y + 1, "buttons/animB" + (i + 4) + ".png", 1, 1));
			// Each press logs exactly one ShowChartBoostForInterval call through
			// BananaCommonCenter.
			assertEquals(1, ShadowLog.getLogsForTag("BananaCommonCenter").stream()
					.filter(log -> log.msg.equals("ShowChartBoostForInterval")).count());
			// Back at blink, listening is on again and the button shows unpressed.
			stepUntil(Consts.BLINK);
			assertTrue(AudioThread.recordSwitch);
			assertTrue(Host.shows(jimmy, x + 1, y + 1, "buttons/animB" + i + ".png", 1, 1));
		}
		// The boxes leave out their left and top edges.
		touchAndStep(Consts.animButtonX[3] + 5, Consts.animButtonY[3]);
		touchAndStep(Consts.animButtonX[3], Consts.animButtonY[3] + 5);
		// Neither edge touch started an animation, so the parrot still blinks.
		assertEquals(Consts.BLINK, GameScreen.getCurrAnimId());
		// A body touch replaces a button's animation; once it idles, the button is not pressed.
		touchAndStep(Consts.animButtonX[0] + 5, Consts.animButtonY[0] + 5);
		touchAndStep(205, 170);
		stepUntil(Consts.BLINK);
		assertTrue(Host.shows(jimmy, Consts.animButtonX[0] + 1, Consts.animButtonY[0] + 1, "buttons/animB0.png", 1, 1));
	}

	@Test
	public void helpShowsUntilQuitAndPausesListening() throws Exception {
		playPastLogo();
		// The help button switches the state to Help, with help.png and the quit button drawn.
		touchAndStep(Consts.bHelpX + 5, Consts.bHelpY + 5);
		assertEquals(GameScreen.GameState.Help, GameScreen.state);
		assertTrue(Host.shows(jimmy, 20, 200, "help.png", 1, 1));
		assertTrue(Host.shows(jimmy, Consts.bQuitX + 1, Consts.bQuitY + 1, "buttons/quit.png", 1, 1));
		Host.say(Host.tone(10000, 30));
		Thread.sleep(700);
		// heard is sampled after 0.7 s and must not move over the next 0.7 s: nothing reads the
		// microphone while help shows.
		int heard = Host.heard;
		Thread.sleep(700);
		assertEquals(heard, Host.heard);

		// In help a body touch starts nothing, and a touch on quit's left edge doesn't close help.
		touchAndStep(180, 260);
		touchAndStep(Consts.bQuitX, Consts.bQuitY + 5);
		assertEquals(GameScreen.GameState.Help, GameScreen.state);
		assertEquals(Consts.BLINK, GameScreen.getCurrAnimId());
		// The bottom-right corner, x + W and y + H, is inside quit's box and returns the game to
		// Running.
		touchAndStep(Consts.bQuitX + Consts.bQuitW, Consts.bQuitY + Consts.bQuitH);
		assertEquals(GameScreen.GameState.Running, GameScreen.state);
	}

	@Test
	public void theParrotRepeatsALoudSoundFasterWithTalkAnimations() throws Exception {
		playPastLogo();
		Host.spokenUnder.clear();
		Host.samplesSpoken = 0;
		// Half a second of digital silence, then the loud half second.
		short[] voice = new short[Host.RATE];
		// The tone fills samples 22050 to 44099, the second half of the one-second voice.
		System.arraycopy(Host.tone(10000, 0.5), 0, voice, Host.RATE / 2, Host.RATE / 2);
		Host.say(voice);
		// Listening runs on the AudioThread, so the test polls in real time, up to 3 s, for
		// START_LISTEN.
		for (int i = 0; i < 60 && GameScreen.getCurrAnimId() != Consts.START_LISTEN; i++)
			Thread.sleep(50);
		assertEquals(Consts.START_LISTEN, GameScreen.getCurrAnimId());
		// Stepping the game moves START_LISTEN on to LISTENING.
		stepUntil(Consts.LISTENING);
		// Allows up to 20 s for the repeat to play and the parrot to blink again.
		for (int i = 0; i < 400 && GameScreen.getCurrAnimId() != Consts.BLINK; i++)
			Thread.sleep(50);
		assertEquals(Consts.BLINK, GameScreen.getCurrAnimId());
		// Every track write came under a talk animation or LISTENING, and TALK3 was among them;
		// the sample threshold below, 10 * 44100 / 3, is 147000 samples.
		assertTrue(Host.spokenUnder.contains(Consts.TALK3));
		for (int id : Host.spokenUnder)
			assertTrue(id >= Consts.TALK1 && id <= Consts.TALK4 || id == Consts.LISTENING);
		// At least the loud half second and the 20 quiet reads, 1.5 times faster.
		assertTrue(Host.samplesSpoken > 10 * Host.RATE / 3);
	}

	@Test
	public void listeningWaitsWhileATouchedSoundPlays() throws Exception {
		playPastLogo();
		// A belly touch starts a sound, which keeps listening off.
		touchAndStep(180, 260);
		Thread.sleep(300);
		Host.say(Host.tone(10000, 0.5));
		Thread.sleep(1000);
		// The tone was said 0.3 s after the touch, and a second later nothing of it has been read.
		assertEquals(0, Host.heard);
		stepUntil(Consts.BLINK);
		// Once the parrot blinks and SOUND_MS pass on the looper, the sound completes and
		// listening picks up the tone within 2 s.
		Host.idle(Host.SOUND_MS);
		for (int i = 0; i < 40 && GameScreen.getCurrAnimId() != Consts.START_LISTEN; i++)
			Thread.sleep(50);
		assertEquals(Consts.START_LISTEN, GameScreen.getCurrAnimId());
	}

	@Test
	public void theSwitchOpensThePanelWhereATapPicksTheBackground() throws Exception {
		playPastLogo();
		// The panel shows as VISIBLE once the main looper has run, and the next step draws the
		// switch pressed.
		touchAndStep(Consts.bScenceSwitchX + 5, Consts.bScenceSwitchY + 5);
		Host.idle(100);
		assertEquals(View.VISIBLE, Jimmy.scrollRelative.getVisibility());
		jimmy.step(0.01f);
		assertTrue(Host.shows(jimmy, Consts.bScenceSwitchX + 1, Consts.bScenceSwitchY + 1, "buttons/scenceSwitchPressed.png", 1, 1));
		for (int page = 1; page <= 3; page++) {
			// Each 85 px drag up snaps the scroll view to the next whole page, 100 px apart, as
			// ScrollPager rounds on release.
			Host.gesture(jimmy, 280, 135, 280, 50);
			assertEquals(page * 100, Jimmy.scrollView.getScrollY());
		}
		// Drags that begin on background buttons leave the scene unchanged, since the scroll view
		// takes those gestures.
		assertEquals(0, GameScreen.scenceId);
		// A tap at y 95 on the third page hits the background button with index 3, which becomes
		// the scene and is drawn.
		touchAndStep(280, 95);
		assertEquals(3, GameScreen.scenceId);
		assertTrue(Host.shows(jimmy, 20, 200, "animations/bg/bg3.png", 20, 200));

		touchAndStep(Consts.bScenceSwitchX + 5, Consts.bScenceSwitchY + 5);
		Host.idle(10);
		// A second press hides the panel as INVISIBLE, not GONE as at the start, and the switch
		// draws unpressed.
		assertEquals(View.INVISIBLE, Jimmy.scrollRelative.getVisibility());
		jimmy.step(0.01f);
		assertTrue(Host.shows(jimmy, Consts.bScenceSwitchX + 1, Consts.bScenceSwitchY + 1, "buttons/scenceSwitch.png", 1, 1));
	}

	@Test
	public void pausingStopsTheLoopAndFinishingStopsListening() throws Exception {
		// Resuming starts the real game loop; after 3.5 s the audio thread is running.
		controller.resume();
		Thread.sleep(3500);
		assertTrue(GameScreen.audioThread.isAlive());
		controller.pause();
		// Paused, the loop thread has been joined, so this queued touch isn't acted on.
		Host.touch(jimmy, 180, 260);
		Thread.sleep(300);
		assertNotEquals(Consts.BELLY, GameScreen.getCurrAnimId());
		controller.resume();
		Thread.sleep(300);
		// The resumed loop reads the queued touch and plays BELLY.
		assertEquals(Consts.BELLY, GameScreen.getCurrAnimId());
		jimmy.finish();
		// Pausing while finishing disposes the screen, and the audio thread must end within 2 s.
		controller.pause();
		GameScreen.audioThread.join(2000);
		assertFalse(GameScreen.audioThread.isAlive());
	}

	@Test
	public void helpersWorkThroughTheFramework() {
		assertEquals("Jimmy", Other.getStringForId(R.string.app_name));
		Pixmap frame = PixmapSDUtils.loadPngFromSD(jimmy.getGraphics(), "belly", "65");
		// Frames loaded this way are the frame buffer's full 480 px high.
		assertEquals(480, frame.getHeight());
		Pixmap other = PixmapSDUtils.loadPngFromSD(jimmy.getGraphics(), "belly", "0");
		// other sits only at index 1, so each check shows which key frame the mode picks at 0.4 s
		// or 0.14 s.
		Animation animation = new Animation(0.13f, frame, other, frame);
		assertEquals(other, animation.getKeyFrame(0.4f, Animation.ANIMATION_LOOPING, 2));
		assertEquals(frame, animation.getKeyFrame(0.4f, Animation.ANIMATION_NONLOOPING, 2));
		assertEquals(other, animation.getKeyFrame(0.14f, Animation.ANIMATION_NONLOOPING, 2));
	}
}
