package com.belvalix.framework;

import android.view.KeyEvent;

import java.util.List;

public interface Input {
	class TouchEvent {
		public static final int TOUCH_DOWN = 0;

		public int type;
		/** In frame-buffer coordinates. */
		public int x, y;
	}

	/** The events since the last call. */
	List<TouchEvent> getTouchEvents();

	List<KeyEvent> getKeyEvents();
}
