/*
 * Factory for the game's music, PCM output device and microphone recorder.
 */
package com.belvalix.framework;

public interface Audio {
	Music newMusic(String fileName);

	AudioDevice newAudioDevice(int samplingRate, boolean isMono);

	AudioRecorder newAudioRecorder(int samplingRate, boolean isMono);
}
