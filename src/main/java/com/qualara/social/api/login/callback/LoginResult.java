/*
 * Pairs a platform id with the signed-in account's details. Account's constructor is private, so
 * outside this class new accounts come only from the static builders.
 */
package com.qualara.social.api.login.callback;

public class LoginResult {

    private int mLoginPlatform;

    private Account mAccountInfo;

    public LoginResult(int loginPlatform, Account accountInfo) {
        mLoginPlatform = loginPlatform;
        mAccountInfo = accountInfo;
    }

    public int getPlatform() {
        return mLoginPlatform;
    }

    public Account getAccountInfo() {
        return mAccountInfo;
    }

    /**
     * The fields are public and non-final, so whoever receives a result can change them after it
     * is built.
     */
    public static class Account {
        public String id;
        public String accessToken;
        public String refreshToken;
        // User.name or NickName
        public String name;
        public String photo;

        private Account(String id, String accessToken, String refreshToken, String name, String photo) {
            this.id = id;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.name = name;
            this.photo = photo;
        }
    }

    /**
     * For platforms without a refresh token; refreshToken is stored as an empty string, not null.
     */
    public static LoginResult buildSuccessLoginResult(int loginPlatform, String accountId, String accessToken, String name, String photo) {
        return new LoginResult(loginPlatform, new Account(accountId, accessToken, "", name, photo));
    }

    /**
     * All five account values are Strings, so passing them out of order still compiles; the order
     * is id, access token, refresh token, name, photo.
     */
    public static LoginResult buildSuccessLoginResult(int loginPlatform, String accountId, String accessToken, String refresToken, String name, String photo) {
        return new LoginResult(loginPlatform, new Account(accountId, accessToken, refresToken, name, photo));
    }
}
