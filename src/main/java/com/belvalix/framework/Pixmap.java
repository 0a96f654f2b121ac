/*
 * An image of known pixel size; AndroidPixmap wraps a Bitmap for it.
 */
package com.belvalix.framework;

public interface Pixmap {
	int getWidth();

	int getHeight();
}
