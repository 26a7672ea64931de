/*
 * Process-wide singleton that owns the feedback upload controller, the current player id and a
 * push listener. Its worker handler shares ServiceCenter's looper, so push work runs on that
 * thread. init registers the listener once, and push-triggered uploads read the stored player id.
 */
package com.velvidex.lib.feedback;

import android.os.Handler;

import com.dalvenix.core.service.ServiceCenter;
import com.velvidex.lib.feedback.api.ILogFeedCtrl;

public class DyLogFeed {

    private Handler mWorkHandler;
    private final FeedCtrlCtrl mFeedCtrl;
    private LogFeedPush mLogFeedPush;
    private long playerId;

    static class Holder {
        /**
         * Holder idiom: the instance is created when getInstance first touches Holder, and JVM
         * class initialization makes that creation thread-safe.
         */
        private static DyLogFeed instance = new DyLogFeed();
    }

    public static DyLogFeed getInstance() {
        return Holder.instance;
    }

    private DyLogFeed() {
        mWorkHandler = new Handler(ServiceCenter.instance().getHandler().getLooper());
        mFeedCtrl = new FeedCtrlCtrl();
    }

    public ILogFeedCtrl getFeedCtrl() {
        return mFeedCtrl;
    }

    public void init(long playerId) {
        this.playerId = playerId;
        init();
    }

    public void init() {
        registerPush();
    }

    /**
     * 注册push监听 (once: a second init keeps the listener already registered)
     */
    private void registerPush() {
        if (mLogFeedPush != null) {
            return;
        }
        mLogFeedPush = new LogFeedPush(mWorkHandler);
        mLogFeedPush.startListen();
    }

    // Getter
    public long getPlayerId() {
        return playerId;
    }

    // Setter
    public void setPlayerId(long playerId) {
        this.playerId = playerId;
    }

}
