/*
 * An immutable set of options for the push wrapper, made through a builder. Callers get a Builder
 * from newPushConfigure, chain its setters and call build, which copies each field into a new
 * object that has only getters. The four handler slots start with default implementations and stay
 * non-null unless a setter is given null. The context, keys, names and register callback have no
 * default and stay null, or false, unless set.
 */
package com.qualara.lib.push;

import android.app.Application;

import com.qualara.lib.push.api.DefaultNotification;
import com.qualara.lib.push.api.DefaultNotifyShowHandler;
import com.qualara.lib.push.api.DefaultPushMsgHandler;
import com.qualara.lib.push.api.DefaultUMessageParser;
import com.qualara.lib.push.api.INotificationCustomer;
import com.qualara.lib.push.api.INotifyShowHandler;
import com.qualara.lib.push.api.IPushMsgHandler;
import com.qualara.lib.push.api.IPushRegisterCallback;
import com.qualara.lib.push.api.IUMessageParser;

public class PushConfigure {
    /**
     * The wrapper uses this for SDK setup, for the agent and for activity callbacks, so it must be
     * set before init.
     */
    private Application mContext;
    /**
     * Passed with the secret and channel to the SDK setup, which happens only if the SDK is not
     * already started.
     */
    private String mUMappKey;
    private String mUMappSecret;
    /**
     * Handed to the agent during init.
     */
    private String mResourcePackageName;
    private String mChannelName;
    /**
     * Applied only on the first SDK setup in the process.
     */
    private boolean mLogEnable;
    /**
     * May be null. The wrapper then drops registration results instead of failing.
     */
    private IPushRegisterCallback mPushInitCallback;
    /**
     * Fills the notification for builder id 1, and is called without a null check.
     */
    private INotificationCustomer mNotificationCustomer;
    private IUMessageParser mUMessageParser;
    private IPushMsgHandler mPushMsgHandler;
    /**
     * Asked before each notification is shown, and called without a null check.
     */
    private INotifyShowHandler mNotifyShowHandler;
    private String mHandleActivityName;

    /**
     * Copies the builder field by field, so changing the builder after build leaves this object as
     * it was. The handler objects themselves are shared, not copied.
     */
    private PushConfigure(Builder builder) {
        mContext = builder.mContext;
        mUMappKey = builder.mUMappKey;
        mUMappSecret = builder.mUMappSecret;
        mResourcePackageName = builder.mResourcePackageName;
        mChannelName = builder.mChannelName;
        mLogEnable = builder.mLogEnable;
        mPushInitCallback = builder.mPushInitCallback;
        mNotificationCustomer = builder.mNotificationCustomer;
        mUMessageParser = builder.mUMessageParser;
        mPushMsgHandler = builder.mPushMsgHandler;
        mHandleActivityName = builder.mHandleActivityName;
        mNotifyShowHandler = builder.mNotifyShowHandler;
    }

    /**
     * The only way to get a Builder, because its constructor is private.
     */
    public static Builder newPushConfigure() {
        return new Builder();
    }

    public Application getContext() {
        return mContext;
    }

    public String getUMappKey() {
        return mUMappKey;
    }

    public String getUMappSecret() {
        return mUMappSecret;
    }

    public String getResourcePackageName() {
        return mResourcePackageName;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public boolean isLogEnable() {
        return mLogEnable;
    }

    public IPushRegisterCallback getPushInitCallback() {
        return mPushInitCallback;
    }

    public INotificationCustomer getNotificationCustomer() {
        return mNotificationCustomer;
    }

    public IUMessageParser getUMessageParser() {
        return mUMessageParser;
    }

    public IPushMsgHandler getPushMsgHandler() {
        return mPushMsgHandler;
    }

    public String getHandleActivityName() {
        return mHandleActivityName;
    }

    public INotifyShowHandler getNotifyShowHandler() {
        return mNotifyShowHandler;
    }

    public static final class Builder {
        private Application mContext;
        private String mUMappKey;
        private String mUMappSecret;
        private String mResourcePackageName;
        private String mChannelName;
        private boolean mLogEnable;
        private IPushRegisterCallback mPushInitCallback;
        /**
         * Defaults let a caller set only the keys and context. Passing null to a setter replaces a
         * default with null.
         */
        private INotificationCustomer mNotificationCustomer = new DefaultNotification();
        private IUMessageParser mUMessageParser = new DefaultUMessageParser();
        private IPushMsgHandler mPushMsgHandler = new DefaultPushMsgHandler();
        private String mHandleActivityName;
        private INotifyShowHandler mNotifyShowHandler = new DefaultNotifyShowHandler();

        private Builder() {
        }

        /**
         * Does no validation, so missing required values show up only when init uses them.
         */
        public PushConfigure build() {
            return new PushConfigure(this);
        }

        public Builder context(Application context) {
            mContext = context;
            return this;
        }

        public Builder uMappKey(String uMappKey) {
            mUMappKey = uMappKey;
            return this;
        }

        public Builder uMappSecret(String uMappSecret) {
            mUMappSecret = uMappSecret;
            return this;
        }

        public Builder resourcePackageName(String resourcePackageName) {
            mResourcePackageName = resourcePackageName;
            return this;
        }

        public Builder channelName(String channelName) {
            mChannelName = channelName;
            return this;
        }

        public Builder logEnable(boolean logEnable) {
            mLogEnable = logEnable;
            return this;
        }

        public Builder pushInitCallback(IPushRegisterCallback pushInitCallback) {
            mPushInitCallback = pushInitCallback;
            return this;
        }

        public Builder notificationCustomer(INotificationCustomer pNotificationCustomer) {
            mNotificationCustomer = pNotificationCustomer;
            return this;
        }

        public Builder uMessageParser(IUMessageParser pUMessageParser) {
            mUMessageParser = pUMessageParser;
            return this;
        }

        public Builder pushMsgHandler(IPushMsgHandler pPushMsgHandler) {
            mPushMsgHandler = pPushMsgHandler;
            return this;
        }

        public Builder handleActivityName(String pHandleActivityName) {
            mHandleActivityName = pHandleActivityName;
            return this;
        }

        /**
         * Its name differs from the field it sets. This is the filter the wrapper asks before
         * showing each notification.
         */
        public Builder pushNotifyShowHandler(INotifyShowHandler pNotifyHandler) {
            mNotifyShowHandler = pNotifyHandler;
            return this;
        }
    }
}
