/*
 * Serves as the single entry point of the IM layer, passing setup, login and messaging to the
 * Tencent init manager while keeping the config and current user for other classes to read. One
 * background thread, started when the class loads, feeds a shared handler to both the base manager
 * and the init manager.
 */
package com.velvidex.module.zimimpl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.velvidex.module.zimapi.IZIMBasicMgr;
import com.velvidex.module.zimapi.IZIMManagerExt;
import com.velvidex.module.zimapi.ZIMSDKListener;
import com.velvidex.module.zimapi.bean.ZIMMessage;
import com.velvidex.module.zimapi.bean.ZIMUserProfile;
import com.velvidex.module.zimapi.callback.ZIMCallback;
import com.velvidex.module.zimapi.callback.ZIMSimpleMsgListener;
import com.velvidex.module.zimapi.callback.ZIMValueCallback;
import com.velvidex.module.zimapi.config.ZIMSdkConfig;
import com.velvidex.module.zimimpl.core.tencent.TencentInitManagerImpl;
import com.velvidex.module.zimimpl.mgr.ZIMBaseMgr;
import com.velvidex.module.zimimpl.session.ZIMSession;

/**
 * Entry of the IM layer. The base manager and its controllers exist from the first getInstance, so
 * listeners can be added before init; init keeps the config and login the user before they run.
 */
public class ZIMManager implements IZIMManagerExt {
    /**
     * Created eagerly at class load, so the worker thread starts on first access to ZIMManager,
     * even before init.
     */
    private static final ZIMManager sInstance = new ZIMManager();

    private final ZIMBaseMgr mBaseMgr;
    private final TencentInitManagerImpl mInitManager;
    private ZIMSdkConfig mSdkConfig;
    private ZIMUserProfile mUser;

    private ZIMManager() {
        // The thread must be started before getLooper, so the order of these two lines matters.
        HandlerThread thread = new HandlerThread("zim_work");
        thread.start();
        Handler workHandler = new Handler(thread.getLooper());
        // Both managers share one handler, so their posted work runs on the same thread in posting
        // order.
        mBaseMgr = new ZIMBaseMgr(workHandler, new ZIMSession());
        mInitManager = new TencentInitManagerImpl(workHandler);
    }

    public static ZIMManager getInstance() {
        return sInstance;
    }

    public IZIMBasicMgr getBaseMgr() {
        return mBaseMgr;
    }

    public ZIMSdkConfig getSdkConfig() {
        return mSdkConfig;
    }

    public ZIMUserProfile getUser() {
        return mUser;
    }

    @Override
    public void init(Context appContext, ZIMSdkConfig configBean, ZIMSDKListener sdkListener) {
        // Stored before delegating, so getSdkConfig already returns the new config while init is
        // still running; before any init it returns null.
        mSdkConfig = configBean;
        mInitManager.init(appContext, configBean, sdkListener);
    }

    @Override
    public void login(ZIMUserProfile profile, ZIMCallback callback) {
        // Set before the login call and kept whatever login reports, so getUser returns the
        // profile from the latest login call.
        mUser = profile;
        mInitManager.login(profile, callback);
    }

    @Override
    public void logout(ZIMCallback callback) {
        mInitManager.logout(callback);
    }

    @Override
    public void unInit() {
        mInitManager.unInit();
    }

    @Override
    public void addSimpleMsgListener(ZIMSimpleMsgListener simpleMsgListener) {
        mInitManager.addSimpleMsgListener(simpleMsgListener);
    }

    @Override
    public String sendC2CTextMessage(String content, String receiver, ZIMValueCallback<ZIMMessage> callback) {
        return mInitManager.sendC2CTextMessage(content, receiver, callback);
    }

    @Override
    public String sendC2CCustomMessage(byte[] content, String receiver, ZIMValueCallback<ZIMMessage> callback) {
        return mInitManager.sendC2CCustomMessage(content, receiver, callback);
    }

    @Override
    public void modifyThirdSelfInfo(ZIMUserProfile profile, ZIMCallback callback) {
        mInitManager.modifyThirdSelfInfo(profile, callback);
    }
}
