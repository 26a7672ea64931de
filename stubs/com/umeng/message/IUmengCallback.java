/* Stand-in for the Umeng push enable/disable callback (com.umeng.message.IUmengCallback). */
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String code, String message);
}
