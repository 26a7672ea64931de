/*
 * Maps each supported login platform to a numeric type id and the fully qualified name of the
 * class that implements its login. convertToEnum turns an id back into its constant by scanning
 * values() in declaration order.
 */
package com.qualara.social.api.login;

public enum DYSocialLoginPlatform {

    GOOGLE(1, "com.qualara.social.google.login.LoginGoogle"),
    FACEBOOK(2, "com.qualara.social.facebook.login.LoginFacebook"),
    TWITTER(3, "com.qualara.social.twitter.login.LoginTwitter"),
    LINE(4, "com.qualara.social.line.login.LoginLine"),
    QQ(5, "com.qualara.social.tecent.login.qq.LoginQQ"),
    WECHAT(6, "com.qualara.social.tecent.login.wx.LoginWX"),
    /**
     * Ids are not contiguous: 7 and 8 have no login entry here, so convertToEnum(7) throws.
     */
    UONEKEY(9, "com.qualara.social.uonekey.LoginOneKey");

    private int mPlatformTypeId;
    private String mLoginClass;

    DYSocialLoginPlatform(int platformId, String loginClassName) {
        mPlatformTypeId = platformId;
        mLoginClass = loginClassName;
    }

    public int getPlatformTypeId() {
        return mPlatformTypeId;
    }

    public String getLoginClassName() {
        return mLoginClass;
    }

    /**
     * An id with no match, such as 0, raises IllegalArgumentException rather than returning null.
     */
    public static DYSocialLoginPlatform convertToEnum(int platformType) {
        for (DYSocialLoginPlatform loginPlatform : DYSocialLoginPlatform.values()) {
            if (loginPlatform.getPlatformTypeId() == platformType) {
                return loginPlatform;
            }
        }
        throw new IllegalArgumentException(String.format("platform type id %d is illegal!", platformType));
    }
}
