package com.qualara.social.login;

import android.content.Intent;

import com.qualara.social.api.login.ILogin;
import com.qualara.social.api.login.callback.ILoginCallback;
import com.qualara.social.share.ShareManager;
import com.qualara.social.uonekey.LoginOneKeyMgr;

/**
 * Holds the app's login callback, the one-key manager and the login started last. Activity
 * results go to that login and to the share in progress.
 */
public class LoginManager {

    private ILoginCallback mLoginCallback;

    private ILogin mThirdLogin;

    private final LoginOneKeyMgr mLoginOneKeyMgr = new LoginOneKeyMgr();

    public ILoginCallback getLoginCallback() {
        return mLoginCallback;
    }

    public void setLoginCallback(ILoginCallback loginCallback) {
        mLoginCallback = loginCallback;
    }

    public LoginOneKeyMgr getLoginOneKeyMgr() {
        return mLoginOneKeyMgr;
    }

    public void bindThirdLogin(ILogin login) {
        mThirdLogin = login;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mThirdLogin != null) {
            mThirdLogin.onActivityResult(requestCode, resultCode, data);
        }
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
