/*
 * Tests the more-apps popup end to end: popupFor writes a promotion entry and an icon into a
 * temporary folder, starts PromotionServer on the http proxy port to serve that folder, then popup
 * builds Jimmy and polls for the popup. The @After method stops the server and tears down
 * whichever activity was built last. The popup's buttons are reached by touching screen
 * coordinates.
 */
package com.belvalix.redAdSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.belvalix.jimmy.Host;
import com.belvalix.jimmy.Jimmy;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import promotion.PromotionServer;

/** The more-apps popup of Jimmy as built, its entry served on this machine through the proxy. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.class)
public class MoreAppViewTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	static final String INFO = "A cat that repeats what you say, in a funny voice.";
	HttpServer server;
	ActivityController<Jimmy> controller;

	@After
	public void stop() {
		if (server != null)
			server.stop(0);
		// Nulling it lets a test call stop() itself and leaves @After nothing to stop twice.
		server = null;
		if (controller != null) {
			controller.get().finish();
			// Resume comes first so that pause, stop and destroy follow in lifecycle order.
			controller.resume().pause().stop().destroy();
		}
	}

	/** Serves an entry for this package and starts Jimmy; returns the popup once added, or null. */
	MoreAppView popupFor(String appPackage) throws Exception {
		// The server maps each request path onto this folder, so this file answers the request for
		// this path.
		File xml = new File(folder.getRoot(), "android/moreapp/commendCount/promotionPhone.php");
		xml.getParentFile().mkdirs();
		Files.writeString(xml.toPath(), "<apps><appPush name=\"Talking Cat\" info=\"" + INFO + "\" package=\""
				+ appPackage + "\" address=\"http://apps.example/cat\"/></apps>");
		// The icon name is built from the package, so each entry needs its own copy.
		File icon = new File(folder.getRoot(), "android/PromotionImg/talkPr/" + appPackage + "Bg.png");
		icon.getParentFile().mkdirs();
		// The path is relative to the working directory, taken as the project root.
		Files.copy(Paths.get("src/main/assets/buttons/helpB.png"), icon.toPath());
		server = PromotionServer.start(Integer.getInteger("http.proxyPort"), folder.getRoot());
		return popup();
	}

	MoreAppView popup() throws InterruptedException {
		controller = Host.build();
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		// At most 30 rounds of idling and a 50 ms sleep; only the newest child of the content view
		// is checked, since the popup is added last.
		for (int i = 0; i < 30; i++) {
			Host.idle(100);
			Thread.sleep(50);
			View last = content.getChildAt(content.getChildCount() - 1);
			if (last instanceof MoreAppView)
				return (MoreAppView) last;
		}
		return null;
	}

	@Test
	public void anotherAppsEntryShowsThePopupWhoseButtonsOpenAndClose() throws Exception {
		MoreAppView view = popupFor("com.example.cat");
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals("Talking Cat", view.appName);
		// Joining with single spaces gives back INFO, so the three wrapped lines lose nothing but
		// the spaces at the breaks.
		assertEquals(3, view.list.size());
		assertEquals(INFO, String.join(" ", view.list));
		Host.touch(controller.get(), 160, 285);
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://apps.example/cat", intent.getDataString());
		Host.touch(controller.get(), 265, 95);
		assertEquals(View.INVISIBLE, view.getVisibility());
	}

	@Test
	public void itsOwnEntryOrAFailedFetchShowsNothing() throws Exception {
		assertNull(popupFor("com.belvalix.jimmy"));
		// With the server stopped the fetch fails; popup() replaces controller, so @After tears
		// down the new activity.
		stop();
		assertNull(popup());
	}

	@Test
	public void infoWrapsAtSpacesAndCutsWordsLongerThanTheWidth() {
		Paint paint = new Paint();
		paint.setTextSize(20);
		// The 2 extra pixels let "Repeats all that" fit on one line while "Repeats all that you"
		// does not.
		int width = (int) paint.measureText("Repeats all that") + 2;
		assertEquals(Arrays.asList("Repeats all that", "you say"),
				MoreAppView.getStrListByWidth("Repeats all that you say", width, paint));
		assertEquals(Arrays.asList("one", "two"), MoreAppView.getStrListByWidth("one\ntwo", width, paint));
		String word = "Supercalifragilisticexpialidocious";
		StringBuilder joined = new StringBuilder();
		for (String line : MoreAppView.getStrListByWidth(word, width, paint)) {
			assertEquals(true, paint.measureText(line) < width);
			joined.append(line);
		}
		assertEquals(word, joined.toString());
	}
}
