/*
 * When run, posts a speaker-volume event with volume 0 through CoreUtils for the player id fixed
 * at construction, which getPlayerId returns unchanged.
 */
package com.qualara.lib.liveimpl.agora.engine;

import com.qualara.lib.liveapi.LiveEvent;
import com.dalvenix.core.CoreUtils;

public class VolumeWorkerRunnable implements Runnable {

    private long mPlayerId;

    public VolumeWorkerRunnable(long playerId) {
        mPlayerId = playerId;
    }

    @Override
    public void run() {
        CoreUtils.send(new LiveEvent.OnSpeakerVolume(mPlayerId, 0));
    }

    public long getPlayerId() {
        return mPlayerId;
    }

}
