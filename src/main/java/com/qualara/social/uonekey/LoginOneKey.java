package com.qualara.social.uonekey;

import android.content.Intent;

import com.qualara.social.Social;
import com.qualara.social.api.SocialConstant;
import com.qualara.social.api.login.Login;
import com.qualara.social.api.login.callback.LoginResult;

/**
 * The login of type 9 (SocialConstant.SOCIAL_TYPE_UM_ONEKEY). signIn only makes it the login that
 * receives the token: the page is opened by LoginOneKeyMgr.invokeLoginPageWithAutoLogin.
 */
public class LoginOneKey extends Login {

    @Override
    public void signIn() {
        Social.getInstance().getLoginManger().getLoginOneKeyMgr().bindLogin(this);
    }

    void onToken(String token) {
        if (mCallback != null) {
            mCallback.onSuccess(LoginResult.buildSuccessLoginResult(SocialConstant.SOCIAL_TYPE_UM_ONEKEY, "", token, "", ""));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
