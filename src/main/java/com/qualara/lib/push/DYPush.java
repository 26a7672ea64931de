/*
 * Wraps the push SDK as a lazily created singleton. init must run first: it stores the
 * configuration, starts the SDK unless it is already started, gets the push agent, installs the
 * message and click handlers, registers the vendor channels and hooks activity creation. Later
 * calls, such as enabling, tags and aliases, go through that agent. Notifications pass the
 * configured show filter, and builder id 1 gets a body from the configured customizer. Clicks on
 * custom actions, URLs or activities go to the shared message handler together with the
 * configuration.
 */
package com.qualara.lib.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import com.qualara.lib.push.upush.UMessageHandler;
import com.qualara.lib.push.upush.UPushUtils;
import com.qualara.lib.push.util.PushMetaDataUtil;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

import java.lang.reflect.Method;

public class DYPush {
    private static final String TAG = DYPush.class.getName();
    /**
     * Stays null until init, so the tag, alias and enablePush calls need init to run first.
     */
    private PushAgent mPushAgent;
    private PushConfigure mPushConfigure;
    /**
     * The last requested state. It counts only once mPushStateKnown is true.
     */
    private boolean mPushEnabled = false;
    private boolean mPushStateKnown = false;
    /**
     * Volatile so that the double-checked creation below publishes a fully built object.
     */
    private static volatile DYPush mDYPush;

    private DYPush(){}

    public static DYPush getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the first check from each creating one.
        if (mDYPush == null) {
            synchronized(DYPush.class) {
                if (mDYPush == null) {
                    mDYPush = new DYPush();
                }
            }
        }

        return mDYPush;
    }

    public void init(PushConfigure pushConfigure) {
        // Stored before initUMConfig, which reads it. The handlers are set after the agent exists,
        // because they install themselves on it.
        mPushConfigure = pushConfigure;
        initUMConfig();

        mPushAgent = PushAgent.getInstance(pushConfigure.getContext());

        String packageName = pushConfigure.getResourcePackageName();
        mPushAgent.setResourcePackageName(packageName);
        mPushAgent.setNotificationPlaySound(1);

        setCustomMessageHandler();
        setCustomClickHandler();
        startThirdPush(pushConfigure.getContext());

        registerAppLifecycle(pushConfigure.getContext());
    }

    public void register(Context context) {
        // Uses the agent for the given context, not the stored one, so it can run before init.
        // Without a configuration and its callback, the results are then dropped.
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                if (!needCallback()) {
                    return;
                }

                mPushConfigure.getPushInitCallback().onRegisterSuccess(deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                if (!needCallback()) {
                    return;
                }

                mPushConfigure.getPushInitCallback().onRegisterFail(s, s1);
            }

            // Read at callback time, so a configuration set by a later init still receives the
            // result.
            private boolean needCallback() {
                return mPushConfigure != null && mPushConfigure.getPushInitCallback() != null;
            }
        });
    }


    public PushConfigure getPushConfigure() {
        return mPushConfigure;
    }

    /**
     * Only the last requested state is kept, and the first call always reaches the SDK, whatever
     * it requests. The flag changes even if the SDK call fails, because both callbacks
     * ignore the outcome.
     */
    public void enablePush(boolean pEnable) {
        // The first call, whether true or false, always goes through. For example,
        // enablePush(false) twice sends disable once, and a later enablePush(true) sends enable.
        if (mPushStateKnown && mPushEnabled == pEnable) {
            return;
        }

        mPushStateKnown = true;
        mPushEnabled = pEnable;
        if (pEnable) {
            mPushAgent.enable(new IUmengCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(String s, String s1) {

                }
            });
        } else {
            mPushAgent.disable(new IUmengCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(String s, String s1) {

                }
            });
        }
    }

    private void initUMConfig() {
        // Skips the SDK setup if it is already started, so a second init keeps the first key,
        // channel and log setting.
        if (!UMConfigure.getInitStatus()) {
            UMConfigure.setLogEnabled(mPushConfigure.isLogEnable());
            UMConfigure.init(
                    mPushConfigure.getContext(),
                    mPushConfigure.getUMappKey(),
                    mPushConfigure.getChannelName(),
                    UMConfigure.DEVICE_TYPE_PHONE,
                    mPushConfigure.getUMappSecret()
            );
        }
    }

    /**
     * Needs the Application from the configuration. Only activity creation does any work here.
     */
    private void registerAppLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Tells the SDK the app started, once for each activity that is created.
                PushAgent.getInstance(activity).onAppStart();
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Calls every vendor registrar in turn. Only the Huawei one is gated by a device check here.
     */
    private void startThirdPush(final Application application) {
        registerXIAOMIPush(application);
        registerHUAWEIPush(application);
        registerOPPOPush(application);
        registerMeizuPush(application);
        registerVIVOPush(application);
    }

    private void registerXIAOMIPush(Context context) {
        MiPushRegistar.register(
                context,
                PushMetaDataUtil.getXIAOMIPushId(context),
                PushMetaDataUtil.getXIAOMIPushKey(context)
        );
    }

    private void registerHUAWEIPush(Application application) {
        if (isEMUI()) {
            HuaWeiRegister.register(application);
        }
    }

    private void registerOPPOPush(Application application) {
        OppoRegister.register(
                application,
                PushMetaDataUtil.getOPPOPushKey(application),
                PushMetaDataUtil.getOPPOPushScreet(application)
        );
    }

    private void registerMeizuPush(Application application) {
        MeizuRegister.register(
                application,
                PushMetaDataUtil.getMEIZUPushId(application),
                PushMetaDataUtil.getMEIZUPushKey(application)
        );
    }

    private void registerVIVOPush(Application application) {
        VivoRegister.register(application);
    }

    private void setCustomMessageHandler() {
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                // Only builder id 1 gets a notification filled by the configured customizer from
                // the parsed message. Any other id uses the SDK's default notification.
                switch (uMessage.builder_id) {
                    case 1:
                        Notification.Builder builder = new Notification.Builder(context);
                        mPushConfigure.getNotificationCustomer().customNotification(
                                context,
                                builder,
                                UPushUtils.parseMessage(context, this, uMessage)
                        );
                        return builder.build();
                    default:
                        return super.getNotification(context, uMessage);

                }
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                // When the show handler refuses, the default handling is skipped, so nothing is
                // shown for that message.
                if (!mPushConfigure.getNotifyShowHandler().isShowNotifyAfterPush(uMessage)) {
                    return;
                }

                super.dealWithNotificationMessage(context, uMessage);
            }
        };

        mPushAgent.setMessageHandler(messageHandler);

    }

    private void setCustomClickHandler() {
        UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                handleUMessage(context, uMessage);
            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
                // Keeps the SDK's default launch behavior. The other three click kinds are routed
                // to the shared handler.
                super.launchApp(context, uMessage);
            }

            @Override
            public void openUrl(Context context, UMessage uMessage) {
                handleUMessage(context, uMessage);
            }

            @Override
            public void openActivity(Context context, UMessage uMessage) {
                handleUMessage(context, uMessage);
            }
        };

        mPushAgent.setNotificationClickHandler(clickHandler);
    }

    private void handleUMessage(Context context, UMessage uMessage) {
        // A null message is ignored, so the shared handler never sees one.
        if (uMessage == null) {
            return;
        }
        UMessageHandler.handleUMessage(context, mPushConfigure, uMessage);
    }

    public String getPushToken() {
        // Returns an empty string before init, instead of querying an agent that does not exist.
        return mPushAgent == null
                ? ""
                : mPushAgent.getRegistrationId();
    }

    /**
     * Reads a system property by reflection. For example, "10" parses to 10 and gives true. A
     * missing class, a null or empty value, or non-numeric text throws and is caught, which leaves
     * 0 and gives false.
     */
    private boolean isEMUI() {
        int apiLevel = 0;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            apiLevel = Integer.parseInt((String) get.invoke(c, "ro.build.hw_emui_api_level"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiLevel > 0;
    }

    /**
     * This call and the tag and alias calls below pass straight through to the agent, so they all
     * need init first.
     */
    public void addTags(TagManager.TCallBack pRevBack, String... pVarArgTags) {
        mPushAgent.getTagManager().addTags(pRevBack, pVarArgTags);
    }

    public void deleteTags(TagManager.TCallBack pRevBack, String... pVarArgTags) {
        mPushAgent.getTagManager().deleteTags(pRevBack, pVarArgTags);
    }

    public void getTags(TagManager.TagListCallBack pRevBack) {
        mPushAgent.getTagManager().getTags(pRevBack);
    }

    public void addAlias(String pAlias, String pAliasType, UTrack.ICallBack pRevBack) {
        mPushAgent.addAlias(pAlias, pAliasType, pRevBack);
    }

    public void deleteAlias(String pAlias, String pAliasType, UTrack.ICallBack pRevBack) {
        mPushAgent.deleteAlias(pAlias, pAliasType, pRevBack);
    }

    public void setAlias(String pAlias, String pAliasType, UTrack.ICallBack pRevBack) {
        mPushAgent.setAlias(pAlias, pAliasType, pRevBack);
    }

}
