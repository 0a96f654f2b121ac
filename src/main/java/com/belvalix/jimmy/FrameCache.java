/*
 * Keeps a singleton that streams one animation's frames from animations/<dName>/<n>.png into a
 * shared queue, one frame ahead, and returns the queue head. When the number of frames drawn
 * reaches frameNum, it resets its counts and sets GameScreen.isCurrAnimFinished.
 */
package com.belvalix.jimmy;

import com.belvalix.framework.Graphics;
import com.belvalix.framework.Pixmap;
import com.belvalix.utils.Array;

public class FrameCache {
	public static final Array<Pixmap> preloadQueue = new Array<Pixmap>();
	int CACHE_NUM = 1;
	int ONCE_LOAD_NUM = 1;

	int loadedNum = 0;
	int drawedNum = 0;
	int frameId = 0;
	int currAnimId = 0;
	private static FrameCache instance;

	public static synchronized FrameCache getInstance() {
		if (null == instance) {
			instance = new FrameCache();
		}
		return instance;
	}

	public Pixmap getFrame(Graphics g, String dName, int frameNum, float animTime, float frameDuration, int animId) {
		// Switching animations discards queued frames and restarts the load and draw counts and
		// the frame index.
		if (currAnimId != animId) {
			currAnimId = animId;
			frameId = 0;
			drawedNum = 0;
			loadedNum = 0;
			preloadQueue.clear();
		}

		// With CACHE_NUM and ONCE_LOAD_NUM both 1, a call loads at most one new frame, and only
		// when the queue is empty.
		if (preloadQueue.size < CACHE_NUM) {
			Pixmap tmpImg;

			int i = 0;
			for (; i < ONCE_LOAD_NUM && loadedNum + i < frameNum; ++i) {
				tmpImg = g.newPixmap("animations/" + dName + "/" + (loadedNum + i) + ".png",
						Graphics.PixmapFormat.RGB565);
				preloadQueue.add(tmpImg);
			}
			loadedNum += i;
		}

		Pixmap img;
		// The frame index comes from time, so 0.27 at 0.13 gives 2. A changed index consumes the
		// head, and an unchanged one only peeks at it.
		int tmpFrameId = (int) (animTime / frameDuration);
		if (frameId != tmpFrameId) {
			frameId = tmpFrameId;
			drawedNum ++;
			img = preloadQueue.removeIndex(0);
		} else {
			img = preloadQueue.get(0);
		}

		// After frameNum frames the counts reset so the next call loads from frame 0 again.
		if (drawedNum == frameNum) {
			drawedNum = 0;
			loadedNum = 0;
			GameScreen.isCurrAnimFinished = true;
		}
		return img;
	}
}
