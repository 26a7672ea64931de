/*
 * Maps each share platform to a numeric type id and the class name of its share implementation.
 * Ids 2 to 6 match the login enum for the same networks, id 1 has no share entry, and 7 and 8
 * exist only here. convertToEnum scans values() to turn an id back into a constant.
 */
package com.qualara.social.api.share;

public enum  DYSocialSharePlatform {

    FACEBOOK(2, "com.qualara.social.facebook.share.ShareFacebook"),
    TWITTER(3, "com.qualara.social.twitter.share.ShareTwitter"),
    LINE(4, "com.qualara.social.line.share.ShareLine"),
    QQ(5, "com.qualara.social.tecent.share.qq.ShareQQ"),
    WECHAT(6, "com.qualara.social.tecent.share.wx.ShareWX"),
    MESSENGER(7, "com.qualara.social.facebook.share.ShareMessenger"),
    SINAWEIBO(8, "com.qualara.social.sina.share.sinaweibo.ShareWeiBo");

    private int mPlatformTypeId;
    private String mShareClass;

    DYSocialSharePlatform(int platformId, String shareClassName) {
        mPlatformTypeId = platformId;
        mShareClass = shareClassName;
    }

    public int getPlatformTypeId() {
        return mPlatformTypeId;
    }

    public String getShareClassName() {
        return mShareClass;
    }

    /**
     * An unknown id, such as 1 or 9, raises IllegalArgumentException rather than returning null.
     */
    public static DYSocialSharePlatform convertToEnum(int platformType) {
        for (DYSocialSharePlatform loginPlatform : DYSocialSharePlatform.values()) {
            if (loginPlatform.getPlatformTypeId() == platformType) {
                return loginPlatform;
            }
        }
        throw new IllegalArgumentException(String.format("platform type id %d is illegal!", platformType));
    }
}
