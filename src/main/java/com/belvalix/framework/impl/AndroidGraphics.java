/*
 * Gives screens a Canvas over the shared frame buffer: images decoded from the assets are wrapped
 * as pixmaps and drawn at frame-buffer coordinates. The reported size is the buffer's own, 320x480
 * as AndroidGame makes it, which that activity's view later scales to the window.
 */
package com.belvalix.framework.impl;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.belvalix.framework.Graphics;
import com.belvalix.framework.Pixmap;

import java.io.IOException;
import java.io.InputStream;

/** Draws into the frame buffer. */
public class AndroidGraphics implements Graphics {
	final AssetManager assets;
	final Bitmap frameBuffer;
	final Canvas canvas;

	public AndroidGraphics(AssetManager assets, Bitmap frameBuffer) {
		this.assets = assets;
		this.frameBuffer = frameBuffer;
		this.canvas = new Canvas(frameBuffer);
	}

	@Override
	public Pixmap newPixmap(String fileName, PixmapFormat format) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB565 is the only format; images with transparency keep it.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// The asset stream closes after decoding, whether the decode returned or threw.
		try (InputStream in = assets.open(fileName)) {
			return new AndroidPixmap(BitmapFactory.decodeStream(in, null, options));
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'", e);
		}
	}

	@Override
	public void drawPixmap(Pixmap pixmap, int x, int y) {
		// The cast means only pixmaps made by newPixmap can be drawn, and any other Pixmap throws
		// ClassCastException; a null paint draws the bitmap unscaled with its top-left corner at
		// (x, y).
		canvas.drawBitmap(((AndroidPixmap) pixmap).bitmap, x, y, null);
	}

	@Override
	public int getWidth() {
		return frameBuffer.getWidth();
	}

	@Override
	public int getHeight() {
		return frameBuffer.getHeight();
	}
}
