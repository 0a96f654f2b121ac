/*
 * Wraps an AudioRecord on the microphone at 16-bit PCM with the smallest buffer the platform
 * allows, and reports that buffer in samples so that callers read one buffer at a time.
 * startRecord must come before read, and dispose stops and releases the recorder.
 */
package com.belvalix.framework.impl;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.belvalix.framework.AudioRecorder;

/** The microphone through AudioRecord; one read takes its minimum buffer. */
public class AndroidAudioRecorder implements AudioRecorder {
	final AudioRecord record;
	final int buffSize;

	public AndroidAudioRecorder(int samplingRate, boolean isMono) {
		int channels = isMono ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
		// getMinBufferSize counts bytes; a 4096-byte minimum gives a buffSize of 2048 samples.
		int minSize = AudioRecord.getMinBufferSize(samplingRate, channels, AudioFormat.ENCODING_PCM_16BIT);
		record = new AudioRecord(MediaRecorder.AudioSource.MIC, samplingRate, channels,
				AudioFormat.ENCODING_PCM_16BIT, minSize);
		// Two bytes a sample.
		buffSize = minSize / 2;
	}

	@Override
	public int getBuffSize() {
		return buffSize;
	}

	@Override
	public void startRecord() {
		record.startRecording();
	}

	@Override
	public void read(short[] samples, int offset, int numSamples) {
		record.read(samples, offset, numSamples);
	}

	@Override
	public void dispose() {
		record.stop();
		record.release();
	}
}
