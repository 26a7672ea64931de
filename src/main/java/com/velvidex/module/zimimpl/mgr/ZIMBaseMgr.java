/*
 * Holds the four IM controllers, all built on one shared worker Handler, together with the current
 * user configuration. It exposes the controllers through the IZIMBasicMgr getters. Login and
 * logout are forwarded only to the friendship controller. The constructor also links the
 * friendship controller to the conversation controller, so both must be created before the link.
 */
package com.velvidex.module.zimimpl.mgr;

import android.content.Context;
import android.os.Handler;

import com.velvidex.module.zimapi.IZIMBasicMgr;
import com.velvidex.module.zimapi.IZIMChatMessageCtrl;
import com.velvidex.module.zimapi.IZIMConversationCtrl;
import com.velvidex.module.zimapi.IZIMFriendShipCtrl;
import com.velvidex.module.zimapi.IZIMOfflinePushCtrl;
import com.velvidex.module.zimapi.IZIMSession;
import com.velvidex.module.zimapi.config.ZIMUserConfig;
import com.velvidex.module.zimimpl.mgr.ctrl.ZIMChatMessageCtrl;
import com.velvidex.module.zimimpl.mgr.ctrl.ZIMConversationCtrl;
import com.velvidex.module.zimimpl.mgr.ctrl.ZIMFriendShipCtrl;
import com.velvidex.module.zimimpl.mgr.ctrl.ZIMOfflinePushCtrl;

public class ZIMBaseMgr implements IZIMBasicMgr {
    private Handler mWorkHandler;
    private IZIMSession mSession;

    private IZIMChatMessageCtrl mMessageCtrl;
    private ZIMFriendShipCtrl mFriendShipCtrl;
    private ZIMConversationCtrl mZimConversationCtrl;
    private final ZIMOfflinePushCtrl mZimOfflinePushCtrl;
    /**
     * Starts as a default, non-null config until setUserConfig replaces it. setUserConfig stores
     * whatever it is given, null included.
     */
    private ZIMUserConfig mUserConfig = new ZIMUserConfig();

    public ZIMBaseMgr(Handler handler, IZIMSession session) {
        mWorkHandler = handler;
        mSession = session;
        // The friendship controller is the only one that also receives the session.
        mFriendShipCtrl = new ZIMFriendShipCtrl(mWorkHandler, mSession);
        mMessageCtrl = new ZIMChatMessageCtrl(mWorkHandler);
        mZimConversationCtrl = new ZIMConversationCtrl(mWorkHandler);
        // Must run after the conversation controller is constructed, otherwise the friendship
        // controller would be given null.
        mFriendShipCtrl.setConversationCtrl(mZimConversationCtrl);
        mZimOfflinePushCtrl = new ZIMOfflinePushCtrl(mWorkHandler);
    }

    @Override
    public ZIMUserConfig getUserConfig() {
        return mUserConfig;
    }

    @Override
    public void setUserConfig(ZIMUserConfig config) {
        mUserConfig = config;
    }

    @Override
    public void onLogin(Context context, long userId, String sig) {
        // The message, conversation and offline-push controllers are not notified of login here.
        mFriendShipCtrl.onLogin(context, userId, sig);
    }

    @Override
    public void onLogout() {
        mFriendShipCtrl.onLogout();
    }

    @Override
    public IZIMConversationCtrl getConversationCtrl() {
        return mZimConversationCtrl;
    }

    @Override
    public IZIMChatMessageCtrl getChatMessageCtrl() {
        return mMessageCtrl;
    }

    @Override
    public IZIMFriendShipCtrl getFriendshipCtrl() {
        return mFriendShipCtrl;
    }

    @Override
    public IZIMOfflinePushCtrl getOfflinePushCtrl() {
        return mZimOfflinePushCtrl;
    }

}
