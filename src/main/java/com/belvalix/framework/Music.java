/*
 * A sound that starts on play; AndroidMusic backs it with a MediaPlayer.
 */
package com.belvalix.framework;

public interface Music {
	void play();
}
