/*
 * Contract for one platform's login: init with an activity and callback, then signIn, forward
 * onActivityResult, and release when finished.
 */
package com.qualara.social.api.login;

import android.app.Activity;
import android.content.Intent;

import com.qualara.social.api.login.callback.ILoginCallback;

public interface ILogin {
    void init(Activity activity, ILoginCallback callback);

    void signIn();

    void logOut();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release();

}
