/*
 * Extends ILiveManager by keeping several live managers in a SparseArray keyed by int and
 * selecting the active one with setLiveManger. It also gives access to the shared session and
 * channel builder and offers join calls that report through OnJoinCallback.
 */
package com.qualara.lib.liveapi;

import android.os.Handler;
import android.util.SparseArray;

public interface ILiveService extends ILiveManager {

    ILiveManager getLiveManager();

    ILiveSession getLiveSession();

    void setLiveManger(int liveManger);

    void init(long liveReview, boolean isUseHuaweiDevice);

    void deinit(boolean isUseHuaweiDevice);

    SparseArray<ILiveManager> getLiveManagers();

    IChannelBuilder getChannelBuilder();

    void setChannelBuilder(IChannelBuilder channelModuleBuilder);

    void joinChannel(IChannelBuilder builder, OnJoinCallback callback);

    void joinChannel(OnJoinCallback callback);

    void setHandler(Handler handler);

    /**
     * Listener for the outcome of a join; failures arrive as an int error code.
     */
    interface OnJoinCallback {
        void onJoinSuccess();

        void onJoinFail(int error);
    }

}
