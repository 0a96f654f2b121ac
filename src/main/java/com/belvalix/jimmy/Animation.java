package com.belvalix.jimmy;

import com.belvalix.framework.Pixmap;

/**
 * An Animation stores a list of Pixmaps representing an animated
 * sequence. The animation is defined by the duration of each frame, and the
 * playmodes Animation#ANIMATION_LOOPING and Animation#ANIMATION_NONLOOPING.
 */
public class Animation {
    public static final int ANIMATION_NONLOOPING = 1;
    public static final int ANIMATION_LOOPING = 0;
    final Pixmap[] keyFrames;
    final float frameDuration;

    public Animation(float frameDuration, Pixmap... keyFrames) {
        this.frameDuration = frameDuration;
        this.keyFrames = keyFrames;
    }

    /**
     * Returns the Pixmap for the given state time. The mode specifies whether
     * the animation is looping or not; a looping animation wraps around after
     * frameNum frames.
     * 
     * @return the Pixmap representing the frame at the given state time.
     */
    public Pixmap getKeyFrame(float stateTime, int mode, int frameNum) {
        // Frame index from elapsed time. For example, stateTime 0.39 with frameDuration 0.13 gives
        // frame 3.
        int frameNumber = (int) (stateTime / frameDuration);

        // Non-looping play holds on the last frame. Looping play wraps by frameNum rather than by
        // the array length, so frameNum must be between 1 and keyFrames.length; 0 throws
        // ArithmeticException.
        if (mode == ANIMATION_NONLOOPING)
            frameNumber = Math.min(keyFrames.length - 1, frameNumber);
        else
            frameNumber = frameNumber % frameNum;
        

        return keyFrames[frameNumber];
    }
}
