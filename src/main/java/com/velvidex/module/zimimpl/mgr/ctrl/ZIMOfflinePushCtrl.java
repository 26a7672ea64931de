/*
 * Passes offline push setup and the app's background and foreground changes to the Tencent IM
 * SDK's offline push manager, and passes each SDK result on to an optional ZIMCallback. It keeps
 * no state of its own, and the callbacks fire on whatever thread the SDK reports on, not on a work
 * handler.
 */
package com.velvidex.module.zimimpl.mgr.ctrl;

import android.os.Handler;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.velvidex.module.zimapi.IZIMOfflinePushCtrl;
import com.velvidex.module.zimapi.ZIMOfflinePushConfig;
import com.velvidex.module.zimapi.callback.ZIMCallback;

public class ZIMOfflinePushCtrl implements IZIMOfflinePushCtrl {
    /**
     * Every call goes straight to the SDK from the caller's thread; no handler takes part.
     */
    public ZIMOfflinePushCtrl(Handler mHandler){

    }

    @Override
    public void setOfflinePushConfig(ZIMOfflinePushConfig config, final ZIMCallback callback) {
        // An empty business id returns early without calling the callback at all.
        if(TextUtils.isEmpty(config.getBusnessId())) {
            return;
        }
        // The business id must be a decimal number that fits in a long, such as "12345"; otherwise
        // Long.parseLong throws NumberFormatException on the caller's thread before the SDK is
        // reached.
        V2TIMOfflinePushConfig v2TIMOfflinePushConfig = new V2TIMOfflinePushConfig(Long.parseLong(config.getBusnessId()),config.getToken());
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(v2TIMOfflinePushConfig, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                if(callback != null){
                    callback.onError(code,desc);
                }
            }

            @Override
            public void onSuccess() {
                if(callback != null){
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void doBackground(int unreadCount, final ZIMCallback callback) {
        // unreadCount is passed on unchanged; with a null callback the SDK's result is dropped.
        V2TIMManager.getOfflinePushManager().doBackground(unreadCount, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                if(callback != null){
                    callback.onError(code,desc);
                }
            }

            @Override
            public void onSuccess() {
                if(callback != null){
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void doForeground(final ZIMCallback callback) {
        // Works like doBackground but with no unread count; with a null callback the result is
        // dropped.
        V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                if(callback != null){
                    callback.onError(code,desc);
                }
            }

            @Override
            public void onSuccess() {
                if(callback != null){
                    callback.onSuccess();
                }
            }
        });
    }
}
