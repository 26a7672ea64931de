/*
 * Plain value object, not a Throwable, that carries a platform id, an error code and a message for
 * ILoginCallback.onError.
 */
package com.qualara.social.api.login.callback;

public class LoginException {

    /**
     * The predefined codes are negative; the constructor accepts any other code unchanged.
     */
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_APP_UNINSTALLED = -2;
    public static final int ERROR_AUTHORIZATION_FAILED = -3;

    private int mLoginType;
    private int mCode;
    private String mMsg;

    public LoginException(int loginType, int code, String msg) {
        mLoginType = loginType;
        mCode = code;
        mMsg = msg;
    }

    public int getPlatform(){
        return mLoginType;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMsg;
    }

}
