/*
 * Gives an empty body to all eight callbacks, so a subclass can override only the events it needs.
 */
package com.velvidex.lib.animateplayer;

public class AnimatePlayerCallback implements IZPlayerCallback {

    @Override
    public void onRepeat() {

    }

    @Override
    public void onStep(int frame, double percentage) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFail(Throwable e, String msg) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onPrepared() {

    }

}
