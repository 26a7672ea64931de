/*
 * Shared constants for the social login and share module: tag strings, meta-data names for each
 * platform's credentials, request codes for Google and Line login, and integer ids for login
 * types. Login type ids cover 0 to 9 with no repeats, with Messenger declared last as 7, so any
 * new type needs a value not yet taken.
 */
package com.qualara.social.api;

/**
 * <p>类名: SocialConstant</p>
 * <p>详情: 三方常量</p>
 */
public class SocialConstant {

    /**
     * Tag strings for login, share and the social module as a whole.
     */
    public static final String TAG_SOCIAL_LOGIN = "social_login";

    public static final String TAG_SOCIAL_SHARE = "social_share";

    public static final String TAG_SOCIAL = "dy_social";

    /**
     * 腾讯的APPID
     */
    public static final String LOGIN_META_NAME_QQ_APP_ID = "LOGIN_META_NAME_QQ_APP_ID";

    /**
     * Each LOGIN_META_NAME_ value names where a platform credential is looked up; except for the
     * Line entry, each value repeats its own constant name.
     */
    public static final String LOGIN_META_NAME_QQ_APP_KEY = "LOGIN_META_NAME_QQ_APP_KEY";

    public static final String LOGIN_META_NAME_WX_APP_ID = "LOGIN_META_NAME_WX_APP_ID";

    public static final String LOGIN_META_NAME_WX_APP_SECRET = "LOGIN_META_NAME_WX_APP_SECRET";

    public static final String LOGIN_META_NAME_WX_SCOPE = "LOGIN_META_NAME_WX_SCOPE";

    public static final String LOGIN_META_NAME_WX_STATE = "LOGIN_META_NAME_WX_STATE";

    public static final String LOGIN_META_NAME_UONEKEY_APP_ID = "LOGIN_META_NAME_UONEKEY_APP_ID";

    public static final String LOGIN_META_NAME_UONEKEY_APP_SECRET = "LOGIN_META_NAME_UONEKEY_APP_SECRET";

    /**
     * Test-environment counterparts of the one-key app id and secret names above.
     */
    public static final String LOGIN_META_NAME_UONEKEY_APP_ID_TEST = "LOGIN_META_NAME_UONEKEY_APP_ID_TEST";

    public static final String LOGIN_META_NAME_UONEKEY_APP_SECRET_TEST = "LOGIN_META_NAME_UONEKEY_APP_SECRET_TEST";

    public static final String LOGIN_META_NAME_SINA_WEIBO_APP_ID = "LOGIN_META_NAME_SINA_WEIBO_APP_ID";

    public static final String LOGIN_META_NAME_SINA_WEIBO_REDIRECT_URL =
            "LOGIN_META_NAME_SINA_WEIBO_REDIRECT_URL";

    public static final String LOGIN_META_NAME_SINA_WEIBO_SCOPE =
            "LOGIN_META_NAME_SINA_WEIBO_SCOPE";

    /**
     * This value does not match its constant name, so lookups must use the constant rather than
     * spelling out the name.
     */
    public static final String LOGIN_META_NAME_LINE_CHANNEL_ID = "SOCIAL_LOGIN_LINE_CHANNEL_ID";

    /**
     * Google登陆请求码
     */
    public static final int LOGIN_GOOGLE_REQUEST_CODE = 9001;

    /**
     * Line登陆的Code
     */
    public static final int LOGIN_LINE_REQUEST_CODE = 9002;

    /**
     * 登陆类型：默认类型
     */
    public static final int SOCIAL_TYPE_MOBILE = 0;

    /**
     * 登陆类型：Google
     */
    public static final int SOCIAL_TYPE_GOOGLE = 1;

    /**
     * 登陆类型：FaceBook
     */
    public static final int SOCIAL_TYPE_FACEBOOK = 2;

    /**
     * 登陆类型：Twitter
     */
    public static final int SOCIAL_TYPE_TWITTER = 3;

    /**
     * 登陆类型：Line
     */
    public static final int SOCIAL_TYPE_LINE = 4;
    /**
     * 登陆类型：Qq
     */
    public static final int SOCIAL_TYPE_QQ = 5;

    /**
     * 登陆类型：WeChat
     */
    public static final int SOCIAL_TYPE_WX = 6;


    /**
     * 登录类型: 新浪微博
     */
    public static final int SOCIAL_TYPE_SINAWEIBO = 8;


    /**
     * 登录类型: UM 一键登录
     */
    public static final int SOCIAL_TYPE_UM_ONEKEY = 9;


    /**
     * 登陆类型：Messenger
     */
    public static final int SOCIAL_TYPE_MESSENGER = 7;
}
