/*
 * Stand-in for Tencent GME's audio effect control (com.tencent.TMG.ITMGAudioEffectCtrl); see
 * ITMGContext. The accompaniment is a PCM WAV file (stubs/voiceroom/Accompaniment); with loopBack
 * it is mixed into what this member sends.
 */
package com.tencent.TMG;

import voiceroom.Accompaniment;

public class ITMGAudioEffectCtrl {
    private final ITMGContext mContext;
    private Accompaniment mAccompaniment;
    private boolean mLoopBack;
    private boolean mFinishReported;
    private int mVolume = 100;

    ITMGAudioEffectCtrl(ITMGContext context) {
        mContext = context;
    }

    public synchronized int StartAccompany(String filePath, boolean loopBack, int loopCount) {
        Accompaniment accompaniment = Accompaniment.start(filePath, loopCount);
        if (accompaniment == null) {
            return ITMGContext.AV_ERR_INVALID_ARGUMENT;
        }
        mAccompaniment = accompaniment;
        mLoopBack = loopBack;
        mFinishReported = false;
        return 0;
    }

    public synchronized int StopAccompany(int duckerTimeMs) {
        mAccompaniment = null;
        return 0;
    }

    public synchronized int PauseAccompany() {
        if (mAccompaniment == null) {
            return ITMGContext.AV_ERR_CONTEXT_NOT_START;
        }
        mAccompaniment.pause();
        return 0;
    }

    public synchronized int ResumeAccompany() {
        if (mAccompaniment == null) {
            return ITMGContext.AV_ERR_CONTEXT_NOT_START;
        }
        mAccompaniment.resume();
        return 0;
    }

    public synchronized boolean IsAccompanyPlayEnd() {
        return mAccompaniment == null || mAccompaniment.isFinished();
    }

    public synchronized long GetAccompanyFileTotalTimeByMs() {
        return mAccompaniment == null ? 0 : mAccompaniment.durationMs;
    }

    public synchronized long GetAccompanyFileCurrentPlayedTimeByMs() {
        return mAccompaniment == null ? 0 : mAccompaniment.positionMs();
    }

    public synchronized int SetAccompanyFileCurrentPlayedTimeByMs(long timeMs) {
        if (mAccompaniment == null) {
            return ITMGContext.AV_ERR_CONTEXT_NOT_START;
        }
        return mAccompaniment.seek(timeMs) ? 0 : ITMGContext.AV_ERR_INVALID_ARGUMENT;
    }

    public synchronized int SetAccompanyVolume(int volume) {
        if (volume < 0 || volume > 200) {
            return ITMGContext.AV_ERR_INVALID_ARGUMENT;
        }
        mVolume = volume;
        return 0;
    }

    /** A voice effect changes only what the microphone sends, and there is none here. */
    public int SetVoiceType(int type) {
        return 0;
    }

    /** Loudness (0..1) the accompaniment adds to what this member sends. */
    synchronized float sentLevel() {
        return mAccompaniment == null || !mLoopBack ? 0f : Math.min(1f, mAccompaniment.level() * mVolume / 100f);
    }

    /** The file played to its end and that was not told yet: its path, else null. */
    synchronized String takeFinished() {
        if (mAccompaniment == null || mFinishReported || !mAccompaniment.isFinished()) {
            return null;
        }
        mFinishReported = true;
        return mAccompaniment.path;
    }

    synchronized void reset() {
        mAccompaniment = null;
    }
}
