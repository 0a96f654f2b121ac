package com.belvalix.framework;

public interface Game {
	Graphics getGraphics();

	Input getInput();

	Audio getAudio();

	/** Pauses and disposes the current screen, then shows this one. */
	void setScreen(Screen screen);
}
