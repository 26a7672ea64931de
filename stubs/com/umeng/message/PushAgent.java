/*
 * Stand-in for Umeng's push agent (com.umeng.message.PushAgent). Umeng's push service and cloud
 * cannot be reached here, so this agent plays them: registration answers, once UMConfigure has
 * been initialised, with a device token computed from the app key, the package and the device's
 * ANDROID_ID; enable/disable keep their state; deliver(json) hands a message to the app's message
 * handler as the push service would, and a click on the notification it showed comes back through
 * a broadcast to the app's click handler.
 */
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushAgent {
    static final String ACTION_NOTIFICATION_CLICK = "com.umeng.message.NOTIFICATION_CLICK";
    static final String EXTRA_MESSAGE = "umeng_message";

    private static PushAgent sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<IUmengRegisterCallback> mPendingRegisters = new ArrayList<>();
    private final TagManager mTagManager = new TagManager();
    private final Map<String, String> mAliases = new HashMap<>();
    private String mRegistrationId = "";
    private String mResourcePackageName;
    private boolean mEnabled = true;
    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler mClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        mContext = context;
        IntentFilter filter = new IntentFilter(ACTION_NOTIFICATION_CLICK);
        BroadcastReceiver clickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    UMessage msg = new UMessage(new JSONObject(intent.getStringExtra(EXTRA_MESSAGE)));
                    mClickHandler.handleMessage(mContext, msg);
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(clickReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(clickReceiver, filter);
        }
    }

    /** One agent per application. */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PushAgent(app);
        }
        return sInstance;
    }

    public void register(IUmengRegisterCallback callback) {
        synchronized (mPendingRegisters) {
            mPendingRegisters.add(callback);
        }
        if (UMConfigure.getInitStatus()) {
            onConfigured();
        }
    }

    /** UMConfigure.init ran: the registrations asked for so far are answered on the main thread. */
    public void onConfigured() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<IUmengRegisterCallback> callbacks;
                synchronized (mPendingRegisters) {
                    callbacks = new ArrayList<>(mPendingRegisters);
                    mPendingRegisters.clear();
                }
                String appKey = UMConfigure.getAppKey();
                for (IUmengRegisterCallback callback : callbacks) {
                    if (appKey == null || appKey.isEmpty()) {
                        callback.onFailure("-1", "appkey is empty");
                    } else {
                        mRegistrationId = deviceToken(appKey);
                        callback.onSuccess(mRegistrationId);
                    }
                }
            }
        });
    }

    private String deviceToken(String appKey) {
        String device = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((appKey + "|" + mContext.getPackageName() + "|" + device).getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder();
            for (byte b : digest) {
                token.append(String.format("%02x", b));
            }
            return token.substring(0, 44);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getRegistrationId() {
        return mRegistrationId;
    }

    public void enable(IUmengCallback callback) {
        mEnabled = true;
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        mEnabled = false;
        callback.onSuccess();
    }

    public boolean isPushEnabled() {
        return mEnabled;
    }

    /** What the push service does when a message for this app arrives; dropped while disabled. */
    public void deliver(String messageJson) throws org.json.JSONException {
        if (mEnabled) {
            mMessageHandler.handleMessage(mContext, new UMessage(new JSONObject(messageJson)));
        }
    }

    public void setResourcePackageName(String packageName) {
        mResourcePackageName = packageName;
    }

    public String getResourcePackageName() {
        return mResourcePackageName;
    }

    /** Notifications here make no sound. */
    public void setNotificationPlaySound(int mode) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    /** The push service's statistics are Umeng's cloud: an app start is not counted here. */
    public void onAppStart() {
    }

    public TagManager getTagManager() {
        return mTagManager;
    }

    public synchronized void addAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        mAliases.put(aliasType, alias);
        callBack.onMessage(true, alias);
    }

    public synchronized void setAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        mAliases.put(aliasType, alias);
        callBack.onMessage(true, alias);
    }

    public synchronized void deleteAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        boolean removed = alias.equals(mAliases.get(aliasType));
        if (removed) {
            mAliases.remove(aliasType);
        }
        callBack.onMessage(removed, alias);
    }
}
