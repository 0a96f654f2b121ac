/*
 * Plays a sound at the volume the caller passes to play.
 */
package com.belvalix.framework;

public interface Sound {
	void play(float volume);
}
