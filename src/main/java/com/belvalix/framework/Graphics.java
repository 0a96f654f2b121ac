package com.belvalix.framework;

public interface Graphics {
	enum PixmapFormat {
		RGB565
	}

	/** Decodes an image from the assets. */
	Pixmap newPixmap(String fileName, PixmapFormat format);

	void drawPixmap(Pixmap pixmap, int x, int y);

	int getWidth();

	int getHeight();
}
