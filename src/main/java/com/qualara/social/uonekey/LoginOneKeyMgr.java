/*
 * Drives Umeng one-key login in two steps over one UMVerifyHelper that init sets up. preLogin asks
 * the SDK for the masked number, carrier and terms, and passes them to the UAuthResultCallBack.
 * With autoLogin it then asks for a login token, which goes to the LoginOneKey set by bindLogin.
 * All failures, including a missing init, reach the same callback's onAuthCallbackError.
 */
package com.qualara.social.uonekey;

import android.app.Activity;

import com.qualara.social.api.configs.SocialConfig;
import com.qualara.social.api.configs.UOneKeyConfig;
import com.umeng.umverify.UMVerifyHelper;

/**
 * Umeng one-key login: the carrier tells the SIM's masked number (invokeLoginPageInfo) and, once
 * the user agrees, a token for it (invokeLoginPageWithAutoLogin), which goes to the bound
 * LoginOneKey and so to the login callback. Test credentials are used when debug is enabled.
 */
public class LoginOneKeyMgr {

    public interface UAuthResultCallBack {

        void onAuthCallbackSuccess(UOneKeyGetResult result);

        void onAuthCallbackError(String errorMsg);
    }

    /**
     * Optional; when it is not set, both results and errors are dropped.
     */
    private UAuthResultCallBack mCallBack;

    /**
     * Stays null until init finds both a one-key config and a context; preLogin checks it.
     */
    private UMVerifyHelper mVerifyHelper;

    /**
     * Bound by LoginOneKey.signIn and used up by the next token.
     */
    private LoginOneKey mLogin;

    public void setUAuthResultCallBack(UAuthResultCallBack callBack) {
        mCallBack = callBack;
    }

    public void init(SocialConfig config) {
        UOneKeyConfig oneKeyConfig = config.getuOneKeyConfig();
        // Without a config or a context, init returns silently, and a later invoke call reports
        // "one-key login is not initialized".
        if (oneKeyConfig == null || config.getContext() == null) {
            return;
        }
        // The debug flag picks the app id and the secret together, so a test id is never paired
        // with a live secret.
        boolean test = oneKeyConfig.isDebugEnable();
        String appId = test ? oneKeyConfig.getAppIdTest() : oneKeyConfig.getAppId();
        String secret = test ? oneKeyConfig.getSecretTest() : oneKeyConfig.getSecret();
        mVerifyHelper = UMVerifyHelper.getInstance(config.getContext());
        mVerifyHelper.setAuthSDKInfo(appId, secret);
    }

    void bindLogin(LoginOneKey login) {
        mLogin = login;
    }

    /**
     * @param activity the activity the carrier page opens over (null: the top one)
     */
    public void invokeLoginPageInfo(Activity activity) {
        // Info only: on success the number and terms are reported and no token is requested.
        preLogin(false);
    }

    public void invokeLoginPageWithAutoLogin(Activity activity) {
        preLogin(true);
    }

    private void preLogin(final boolean autoLogin) {
        if (mVerifyHelper == null) {
            onError("one-key login is not initialized");
            return;
        }
        mVerifyHelper.accelerateLoginPage(new UMVerifyHelper.UMPreLoginResultListener() {
            @Override
            public void onTokenSuccess(String maskedNumber, String vendorName, String protocolName, String protocolLink) {
                if (mCallBack != null) {
                    mCallBack.onAuthCallbackSuccess(new UOneKeyGetResult(maskedNumber, vendorName,
                            new UOneKeyGetResult.ProtocolBean(protocolName, protocolLink)));
                }
                // The token is requested only after the page info has gone to mCallBack, so a UI
                // can show the number before the token arrives.
                if (autoLogin) {
                    getLoginToken();
                }
            }

            @Override
            public void onTokenFailed(String reason) {
                onError(reason);
            }
        });
    }

    private void getLoginToken() {
        mVerifyHelper.getLoginToken(new UMVerifyHelper.UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String token) {
                // The bound login is taken and cleared before use, so each signIn receives at most
                // one token; a token with no login bound is reported as an error.
                LoginOneKey login = mLogin;
                mLogin = null;
                if (login == null) {
                    onError("one-key login was not started");
                    return;
                }
                login.onToken(token);
            }

            @Override
            public void onTokenFailed(String reason) {
                onError(reason);
            }
        });
    }

    /**
     * The single error route for a missing init, a failed pre-login and a failed token.
     */
    private void onError(String msg) {
        if (mCallBack != null) {
            mCallBack.onAuthCallbackError(msg);
        }
    }
}
