package com.badlogic.gdx.audio.transform;

import java.util.Arrays;

/**
 * Small working replacement for the libgdx extension's SoundTouch, which no registry serves. It
 * changes tempo and pitch of 16-bit samples by overlap-adding Hann-windowed grains: each grain reads
 * the input pitch times faster, and the grains advance through the input tempo times faster than
 * they are laid out. Sizes and offsets count frames of all channels.
 */
public class SoundTouch {
	private int channels = 1;
	private int grain = 2048;
	private float tempo = 1;
	private float pitch = 1;
	private short[] input = new short[0];
	private int inputFrames;
	private double position;
	private float[] overlap = new float[grain];
	private short[] output = new short[0];
	private int outputFrames;

	public void setChannels(int channels) {
		this.channels = channels;
		clear();
	}

	/** Grains of about 46 ms. */
	public void setSampleRate(int sampleRate) {
		grain = Math.max(2, sampleRate / 22 & ~1);
		clear();
	}

	public void setTempo(float tempo) {
		this.tempo = tempo;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	/** Drops all that is held. */
	public void clear() {
		inputFrames = 0;
		outputFrames = 0;
		position = 0;
		overlap = new float[grain * channels];
	}

	public void putSamples(short[] samples, int offset, int frames) {
		if ((inputFrames + frames) * channels > input.length)
			input = Arrays.copyOf(input, (inputFrames + frames) * channels * 2);
		System.arraycopy(samples, offset * channels, input, inputFrames * channels, frames * channels);
		inputFrames += frames;
	}

	/** Gives at most maxFrames processed frames and returns how many it gave. */
	public int receiveSamples(short[] samples, int offset, int maxFrames) {
		int hop = grain / 2;
		while (position + grain * pitch + 1 < inputFrames) {
			for (int j = 0; j < grain; j++) {
				double at = position + j * pitch;
				int i = (int) at;
				float fraction = (float) (at - i);
				float window = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * j / grain));
				for (int c = 0; c < channels; c++) {
					overlap[j * channels + c] += window * ((1 - fraction) * input[i * channels + c]
							+ fraction * input[(i + 1) * channels + c]);
				}
			}
			// The first half of the overlap is complete: it is output.
			if ((outputFrames + hop) * channels > output.length)
				output = Arrays.copyOf(output, (outputFrames + hop) * channels * 2);
			for (int k = 0; k < hop * channels; k++) {
				output[outputFrames * channels + k] = (short) Math.max(-32768, Math.min(32767, Math.round(overlap[k])));
			}
			outputFrames += hop;
			System.arraycopy(overlap, hop * channels, overlap, 0, hop * channels);
			Arrays.fill(overlap, hop * channels, grain * channels, 0);
			position += hop * tempo;
		}
		int used = Math.min((int) position, inputFrames);
		System.arraycopy(input, used * channels, input, 0, (inputFrames - used) * channels);
		inputFrames -= used;
		position -= used;

		int frames = Math.min(maxFrames, outputFrames);
		System.arraycopy(output, 0, samples, offset * channels, frames * channels);
		System.arraycopy(output, frames * channels, output, 0, (outputFrames - frames) * channels);
		outputFrames -= frames;
		return frames;
	}
}
