/*
 * Supplies the app id, app key and account type for the RCT service, picking either the test or
 * the product set from the current URI setting. The values sit in public static fields, most of
 * them non-final, so other code can reassign them. The instance getters return whatever those
 * fields hold at call time.
 */
package com.qualara.lib.liveapi.constant;

import com.dalvenix.core.CoreValue;

public class RctConstant {

    public static final String RCT_TEST_APP_ID = "YOUR_RCT_TEST_APP_ID";

    public static String APP_ID_TEST_RCT = "";
    public static String APP_KEY_TEST_RCT = "";
    /**
     * The test and product account types differ: 13334 and 13337.
     */
    public static int ACCOUNT_TYPE_TEST_RCT = 13334;

    public static String APP_ID_PRODUCT_RCT = "";

    public static String APP_KEY_PRODUCT_RCT = "";
    public static int ACCOUNT_TYPE_PRODUCT_RCT = 13337;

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
     * Every UriSetting other than Product counts as test, so any new setting also selects the test
     * values.
     */
    public boolean isTest() {
        return !CoreValue.getUriSetting().equals(CoreValue.UriSetting.Product);
    }

    public String getProductAppId() {
        return APP_ID_PRODUCT_RCT;
    }

    public int getProductAccountType() {
        return ACCOUNT_TYPE_PRODUCT_RCT;
    }

    public String getTestAppId() {
        return APP_ID_TEST_RCT;
    }

    public int getTestAccountType() {
        return ACCOUNT_TYPE_TEST_RCT;
    }

    public String getProductAppKey() {
        return APP_KEY_PRODUCT_RCT;
    }

    public String getTestAppKey() {
        return APP_KEY_TEST_RCT;
    }

    /**
     * Always returns null, so callers must handle a null version.
     */
    public String getAppVersion() {
        return null;
    }
}
