package com.belvalix.framework.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.belvalix.framework.Audio;
import com.belvalix.framework.Game;
import com.belvalix.framework.Graphics;
import com.belvalix.framework.Input;
import com.belvalix.framework.Screen;
import com.belvalix.jimmy.R;

/**
 * The activity that hosts a game: a 320x480 frame buffer that a plain view draws scaled, the
 * layout's views over it, and a game loop on a thread of its own while the activity is resumed.
 */
public abstract class AndroidGame extends Activity implements Game, Runnable {
	Bitmap frameBuffer;
	View renderView;
	Graphics graphics;
	Input input;
	Audio audio;
	volatile Screen screen;
	Thread loop;
	volatile boolean running;

	public abstract Screen getStartScreen();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frameBuffer = Bitmap.createBitmap(320, 480, Bitmap.Config.RGB_565);
		renderView = new View(this) {
			final Rect bounds = new Rect();

			@Override
			protected void onDraw(Canvas canvas) {
				getDrawingRect(bounds);
				canvas.drawBitmap(frameBuffer, null, bounds, null);
			}
		};
		setContentView(renderView);
		addContentView(getLayoutInflater().inflate(R.layout.main, null),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		graphics = new AndroidGraphics(getAssets(), frameBuffer);
		input = new AndroidInput(renderView, frameBuffer.getWidth(), frameBuffer.getHeight());
		audio = new AndroidAudio(getAssets());
		screen = getStartScreen();
	}

	@Override
	public void onResume() {
		super.onResume();
		screen.resume();
		running = true;
		loop = new Thread(this);
		loop.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		running = false;
		try {
			loop.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		screen.pause();
		if (isFinishing())
			screen.dispose();
	}

	@Override
	public void run() {
		long startTime = System.nanoTime();
		while (running) {
			float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
			startTime = System.nanoTime();
			step(deltaTime);
			try {
				// About a display's refresh rate, as a surface's frame would pace it.
				Thread.sleep(16);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** One pass of the game loop: the screen updates and draws, and the view shows the frame. */
	public void step(float deltaTime) {
		screen.update(deltaTime);
		screen.present(deltaTime);
		renderView.postInvalidate();
	}

	@Override
	public Graphics getGraphics() {
		return graphics;
	}

	@Override
	public Input getInput() {
		return input;
	}

	@Override
	public Audio getAudio() {
		return audio;
	}

	@Override
	public void setScreen(Screen screen) {
		this.screen.pause();
		this.screen.dispose();
		this.screen = screen;
	}
}
