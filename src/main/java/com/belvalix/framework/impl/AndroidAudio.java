/*
 * Builds the framework's audio objects on Android: music from asset file descriptors, and
 * AudioTrack and AudioRecord wrappers for PCM output and microphone input. A failure to open a
 * music asset becomes an unchecked exception that names the file.
 */
package com.belvalix.framework.impl;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.belvalix.framework.Audio;
import com.belvalix.framework.AudioDevice;
import com.belvalix.framework.AudioRecorder;
import com.belvalix.framework.Music;

import java.io.IOException;

public class AndroidAudio implements Audio {
	final AssetManager assets;

	public AndroidAudio(AssetManager assets) {
		this.assets = assets;
	}

	@Override
	public Music newMusic(String fileName) {
		// AndroidMusic hands the descriptor's file, offset and length to its MediaPlayer and
		// prepares it before the descriptor closes at the end of this try.
		try (AssetFileDescriptor descriptor = assets.openFd(fileName)) {
			return new AndroidMusic(descriptor);
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load music '" + fileName + "'", e);
		}
	}

	@Override
	public AudioDevice newAudioDevice(int samplingRate, boolean isMono) {
		return new AndroidAudioDevice(samplingRate, isMono);
	}

	@Override
	public AudioRecorder newAudioRecorder(int samplingRate, boolean isMono) {
		return new AndroidAudioRecorder(samplingRate, isMono);
	}
}
