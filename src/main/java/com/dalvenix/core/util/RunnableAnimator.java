package com.dalvenix.core.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * An Animator that runs its Runnable when it starts, alone or inside an AnimatorSet.
 */
public class RunnableAnimator extends ValueAnimator {

    private Runnable mRunnable;

    public RunnableAnimator() {
        setFloatValues(0f, 1f);
        setDuration(0);
        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mRunnable != null) {
                    mRunnable.run();
                }
            }
        });
    }

    protected void setRunnable(Runnable runnable) {
        mRunnable = runnable;
    }
}
