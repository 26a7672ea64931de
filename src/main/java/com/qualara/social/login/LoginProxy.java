package com.qualara.social.login;

import android.app.Activity;
import android.content.Intent;

import com.qualara.social.api.login.DYSocialLoginPlatform;
import com.qualara.social.api.login.ILogin;
import com.qualara.social.api.login.callback.ILoginCallback;

/**
 * Picks the login class of a platform id (DYSocialLoginPlatform) and hands every call to it.
 * An id without a platform, or a platform whose class is not in the app, throws
 * IllegalArgumentException.
 */
public class LoginProxy implements ILogin {

    private final ILogin mLogin;

    public LoginProxy(int platformType) {
        DYSocialLoginPlatform platform = DYSocialLoginPlatform.convertToEnum(platformType);
        try {
            mLogin = (ILogin) Class.forName(platform.getLoginClassName()).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("login of " + platform + " is not available", e);
        }
    }

    @Override
    public void init(Activity activity, ILoginCallback callback) {
        mLogin.init(activity, callback);
    }

    @Override
    public void signIn() {
        mLogin.signIn();
    }

    @Override
    public void logOut() {
        mLogin.logOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mLogin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void release() {
        mLogin.release();
    }
}
