/*
 * Stand-in for Tencent Mars's app logic (not served by any registry): only the account info that
 * the app hands to the Mars service.
 */
package com.tencent.mars.app;

public class AppLogic {

    public static class AccountInfo {
        public long uin;
        public String userName;

        public AccountInfo(long uin, String userName) {
            this.uin = uin;
            this.userName = userName;
        }
    }
}
