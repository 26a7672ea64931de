/*
 * Resolves WeChat, QQ and Sina Weibo login keys: WeChat and QQ values come from the shared
 * SocialConfig with manifest meta-data as fallback, while Weibo values come from the manifest
 * alone. Every lookup reads the application info again rather than caching it.
 */
package com.qualara.social.api.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.qualara.social.api.SocialConstant;
import com.qualara.social.api.configs.QQConfig;
import com.qualara.social.api.configs.SocialConfig;
import com.qualara.social.api.configs.WeChatConfig;

/**
 * Platform keys: the value given to SocialConfig (socialInit) when set, else the manifest
 * meta-data of the same meaning (SocialConstant.LOGIN_META_NAME_*).
 */
public class SocialMetaDataUtil {

    public static String getWXAppId(Context context) {
        WeChatConfig config = SocialConfig.instance().getWeChatConfig();
        return orMetaData(config == null ? null : config.getAppId(), context, SocialConstant.LOGIN_META_NAME_WX_APP_ID);
    }

    public static String getWXAppSecret(Context context) {
        WeChatConfig config = SocialConfig.instance().getWeChatConfig();
        return orMetaData(config == null ? null : config.getSecret(), context, SocialConstant.LOGIN_META_NAME_WX_APP_SECRET);
    }

    public static String getWXAppScope(Context context) {
        WeChatConfig config = SocialConfig.instance().getWeChatConfig();
        String scope = orMetaData(config == null ? null : config.getScope(), context, SocialConstant.LOGIN_META_NAME_WX_SCOPE);
        // When neither config nor manifest gives a scope, a fresh WeChatConfig supplies its
        // default scope.
        return TextUtils.isEmpty(scope) ? new WeChatConfig().getScope() : scope;
    }

    public static String getWXAppState(Context context) {
        WeChatConfig config = SocialConfig.instance().getWeChatConfig();
        String state = orMetaData(config == null ? null : config.getState(), context, SocialConstant.LOGIN_META_NAME_WX_STATE);
        // Unlike the other lookups, the state is never null: a missing value becomes an empty
        // string.
        return state == null ? "" : state;
    }

    public static String getQQAppId(Context context) {
        QQConfig config = SocialConfig.instance().getQQConfig();
        return orMetaData(config == null ? null : config.getAppId(), context, SocialConstant.LOGIN_META_NAME_QQ_APP_ID);
    }

    public static String getSinaWeiBoAppID(Context context) {
        return getMetaData(context, SocialConstant.LOGIN_META_NAME_SINA_WEIBO_APP_ID);
    }

    public static String getSinaWeiBoRedirectURL(Context context) {
        return getMetaData(context, SocialConstant.LOGIN_META_NAME_SINA_WEIBO_REDIRECT_URL);
    }

    public static String getSinaWeiBoScope(Context context) {
        return getMetaData(context, SocialConstant.LOGIN_META_NAME_SINA_WEIBO_SCOPE);
    }

    private static String orMetaData(String value, Context context, String key) {
        // An empty string counts as unset, so a config value of "" still falls back to the
        // manifest.
        return TextUtils.isEmpty(value) ? getMetaData(context, key) : value;
    }

    /**
     * Null when the manifest has no such meta-data.
     */
    public static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is needed for metaData to be filled in; with no meta-data entries the
            // bundle is null.
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = data == null ? null : data.get(key);
            // Manifest values that look numeric are stored as numbers, so String.valueOf turns
            // Integer 12345 back into "12345"; surrounding spaces are trimmed.
            return value == null ? null : String.valueOf(value).trim();
        } catch (PackageManager.NameNotFoundException e) {
            // Treated the same as missing meta-data.
            return null;
        }
    }
}
