package com.belvalix.framework;

/** Reads 16-bit PCM samples from the microphone. */
public interface AudioRecorder {
	/** The number of samples that one read takes. */
	int getBuffSize();

	void startRecord();

	void read(short[] samples, int offset, int numSamples);

	void dispose();
}
