/*
 * Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth), which is not on Maven Central:
 * the three outcomes of a QQ login or share.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
