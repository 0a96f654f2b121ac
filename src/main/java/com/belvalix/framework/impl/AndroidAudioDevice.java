/*
 * Streams 16-bit PCM to the music stream through an AudioTrack sized to the platform's minimum
 * buffer for this rate and channel layout, and started at once so that writes play as they arrive.
 */
package com.belvalix.framework.impl;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.belvalix.framework.AudioDevice;

/** A streaming AudioTrack. */
public class AndroidAudioDevice implements AudioDevice {
	final AudioTrack track;

	public AndroidAudioDevice(int samplingRate, boolean isMono) {
		int channels = isMono ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
		int minSize = AudioTrack.getMinBufferSize(samplingRate, channels, AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, samplingRate, channels,
				AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);
		track.play();
	}

	@Override
	public void writeSamples(short[] samples, int offset, int numSamples) {
		// In stream mode this write blocks until the samples are queued, so playback paces the
		// caller.
		track.write(samples, offset, numSamples);
	}

	@Override
	public void dispose() {
		// Stop comes before release; after dispose the track can't be written to.
		track.stop();
		track.release();
	}
}
