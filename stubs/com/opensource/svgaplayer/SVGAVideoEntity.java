/*
 * Stand-in for SVGAPlayer's SVGAVideoEntity (the library is not on Maven Central, and its renderer
 * is not rebuilt here): the parsed movie, reduced to its frame rate and frame count.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final int fps;
    private final int frames;

    public SVGAVideoEntity(int fps, int frames) {
        this.fps = fps;
        this.frames = frames;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }
}
