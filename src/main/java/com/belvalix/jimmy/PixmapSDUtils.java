/*
 * Loads a frame by building the path animations/<dName>/<resName>.png, so blink and blink0 give
 * animations/blink/blink0.png, and reads it as an RGB565 pixmap.
 */
package com.belvalix.jimmy;

import com.belvalix.framework.Graphics;
import com.belvalix.framework.Pixmap;

public class PixmapSDUtils {

	//dName表示动画目录的名字，resName表示逐个资源的名字
	public static Pixmap loadPngFromSD(Graphics g, String dName, String resName) {
		return g.newPixmap("animations/"+dName+"/"+resName+".png", Graphics.PixmapFormat.RGB565);
	}
}
