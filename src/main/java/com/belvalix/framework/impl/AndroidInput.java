/*
 * Listens on the game view for touches and keys and queues them until the game loop takes them.
 * The callbacks run on the UI thread and the getters on the loop thread, so every method that
 * touches the lists is synchronized on this object. Each getter hands back a fresh list and
 * empties its queue, so each event is handed out once.
 */
package com.belvalix.framework.impl;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.belvalix.framework.Input;

import java.util.ArrayList;
import java.util.List;

/** Collects the touches on the game view, scaled to the frame buffer, and its key events. */
public class AndroidInput implements Input, View.OnTouchListener, View.OnKeyListener {
	final int width, height;
	final List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
	final List<KeyEvent> keyEvents = new ArrayList<KeyEvent>();

	public AndroidInput(View view, int width, int height) {
		this.width = width;
		this.height = height;
		view.setOnTouchListener(this);
		view.setOnKeyListener(this);
		// The view must hold focus to get key events, and being focusable in touch mode lets it
		// keep focus after touches.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	@Override
	public synchronized boolean onTouch(View v, MotionEvent event) {
		// Only a first finger going down is queued; moves, lifts and further pointers are dropped.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			TouchEvent touchEvent = new TouchEvent();
			touchEvent.type = TouchEvent.TOUCH_DOWN;
			// Scales view pixels to frame-buffer pixels: on a 640x960 view, a touch at (100, 300)
			// becomes (50, 150).
			touchEvent.x = (int) (event.getX() * width / v.getWidth());
			touchEvent.y = (int) (event.getY() * height / v.getHeight());
			touchEvents.add(touchEvent);
		}
		// Consuming the touch keeps the rest of the gesture coming to this view.
		return true;
	}

	/** Records the event and leaves it to the activity, so Back still works. */
	@Override
	public synchronized boolean onKey(View v, int keyCode, KeyEvent event) {
		keyEvents.add(event);
		return false;
	}

	@Override
	public synchronized List<TouchEvent> getTouchEvents() {
		return takeAll(touchEvents);
	}

	@Override
	public synchronized List<KeyEvent> getKeyEvents() {
		return takeAll(keyEvents);
	}

	private static <T> List<T> takeAll(List<T> events) {
		// Copies before clearing, so the caller's list is unaffected by events queued later.
		List<T> taken = new ArrayList<T>(events);
		events.clear();
		return taken;
	}
}
