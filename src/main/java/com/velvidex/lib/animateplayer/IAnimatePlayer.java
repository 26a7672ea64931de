/*
 * Controls for an animation player: start from a file or asset path with its resource type, set
 * repeats, and pause, resume, seek, stop, reset, restart or clear playback.
 */
package com.velvidex.lib.animateplayer;

import android.view.View;

public interface IAnimatePlayer {

    void playFromFile(String fromFile, AnimateResourceType type);//播放文件

    void playFromAssets(String path, AnimateResourceType type);//播放asset

    void setRepeatCount(int count);

    View getPlayView();

    void stop();

    void pause();

    void resume();

    void reset();

    void clear();

    void restart();

    void seekTo(int sec);
}
