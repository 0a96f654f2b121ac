package com.belvalix.framework.impl;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.belvalix.framework.Music;
import com.belvalix.jimmy.AudioThread;

import java.io.IOException;

/** A sound from the assets on a MediaPlayer. */
public class AndroidMusic implements Music, MediaPlayer.OnCompletionListener {
	final MediaPlayer mediaPlayer = new MediaPlayer();

	public AndroidMusic(AssetFileDescriptor descriptor) throws IOException {
		mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
				descriptor.getLength());
		mediaPlayer.prepare();
		mediaPlayer.setOnCompletionListener(this);
	}

	@Override
	public void play() {
		if (!mediaPlayer.isPlaying())
			mediaPlayer.start();
	}

	/** The sound that Assets.playMusic started has ended: the parrot may listen again. */
	@Override
	public void onCompletion(MediaPlayer player) {
		AudioThread.isAnySoundPlaying = false;
	}
}
