/*
 * Receives a login outcome: success with a result, cancellation, or an error.
 */
package com.qualara.social.api.login.callback;

public interface ILoginCallback {

    void onSuccess(LoginResult result);

    void onCancel();

    void onError(LoginException error);

}
