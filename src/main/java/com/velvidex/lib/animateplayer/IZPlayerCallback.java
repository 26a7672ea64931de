/*
 * Playback events a player reports, from preparation and start through steps, repeats and pauses
 * to completion or failure.
 */
package com.velvidex.lib.animateplayer;

public interface IZPlayerCallback {

    void onRepeat();


    void onStep(int frame, double percentage);


    void onStart();

    void onPause();


    void onFail(Throwable e, String msg);

    void onResume();


    void onCompleted();

    void onPrepared();

}
