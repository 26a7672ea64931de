/*
 * Wraps one sound path in a RunnableAnimator whose runnable plays that path through the
 * SoundManager singleton, and whose cancel first stops every recorded stream of the path, then
 * runs the base cancel.
 */
package com.dalvenix.core.audio;

import com.dalvenix.core.util.RunnableAnimator;

/**
 * Animator which plays a sound through {@link SoundManager}.
 */
public class AudioAnimator extends RunnableAnimator {

    protected String mSoundPath;

    public AudioAnimator(String path) {
        mSoundPath = path;
        init();
    }

    private void init() {
        // The runnable reads mSoundPath each time it runs, so a subclass that changes the field
        // beforehand plays the new path.
        Runnable r = new Runnable() {

            @Override
            public void run() {
                play(mSoundPath);

            }
        };
        setRunnable(r);

    }

    public void play(String path) {
        SoundManager.instance().playSound(path);
    }

    public void stopPlay(String path) {

        SoundManager.instance().stopSound(path);
    }

    public String getSoundPath() {
        return mSoundPath;
    }

    @Override
    public void cancel() {
        stopPlay(mSoundPath);
        super.cancel();
    }
}
