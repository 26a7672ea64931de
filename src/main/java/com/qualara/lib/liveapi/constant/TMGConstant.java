/*
 * Supplies the app id, app key and account type for the TMG service, choosing the test or product
 * set with the same non-Product-means-test rule as RctConstant. It also exposes an SDK version
 * string and room defaults for received mix streams and the speaker. All of these are public,
 * non-final statics, so a value reassigned elsewhere is what the getters return from then on.
 */
package com.qualara.lib.liveapi.constant;

import com.dalvenix.core.CoreValue;

public class TMGConstant {

    public static String APP_ID_TEST_TMG = "YOUR_TMG_TEST_APP_ID";
    public static String APP_KEY_TEST_TMG = "YOUR_TMG_TEST_APP_KEY";
    public static int ACCOUNT_TYPE_TEST_TMG = 15485;

    public static String APP_ID_PRODUCT_TMG = "YOUR_TMG_PRODUCT_APP_ID";
    public static String APP_KEY_PRODUCT_TMG = "YOUR_TMG_PRODUCT_APP_KEY";
    /**
     * The test and product account types are both 15485, so getDefaultAppType gives the same
     * result in either mode unless one of the fields is reassigned.
     */
    public static int ACCOUNT_TYPE_PRODUCT_TMG = 15485;

    public static String APP_SDK_VERSION = "V2.1.6";

    public String getDefaultAppId() {
        if (isTest()) {
            return getTestAppId();
        }
        return getProductAppId();
    }

    public int getDefaultAppType() {
        if (isTest()) {
            return getTestAccountType();
        }
        return getProductAccountType();
    }

    /**
     * Unlike RctConstant, this class also selects the app key by mode.
     */
    public String getDefaultAppKey() {
        if (isTest()) {
            return getTestAppKey();
        }
        return getProductAppKey();
    }

    /**
     * True for every UriSetting except Product.
     */
    public boolean isTest() {
        return !CoreValue.getUriSetting().equals(CoreValue.UriSetting.Product);
    }

    public String getProductAppId() {
        return APP_ID_PRODUCT_TMG;
    }

    public int getProductAccountType() {
        return ACCOUNT_TYPE_PRODUCT_TMG;
    }

    public String getTestAppId() {
        return APP_ID_TEST_TMG;
    }

    public int getTestAccountType() {
        return ACCOUNT_TYPE_TEST_TMG;
    }

    public String getProductAppKey() {
        return APP_KEY_PRODUCT_TMG;
    }

    public String getTestAppKey() {
        return APP_KEY_TEST_TMG;
    }

    public String getAppVersion() {
        return APP_SDK_VERSION;
    }


    /**
     * A default count of 10; it is not used by any method in this class.
     */
    public static int ROOM_RECV_MIX_STREAM_COUNT = 10;


    /**
     * 扬声器默认音量
     */
    public static int ROOM_SPEAKER_DEFAULT_VOLUME = 100;

    /**
     * 扬声器音频采集方式
     */
    public static String ROOM_SPEAKER_STREAM_TYPE = "2";
}
