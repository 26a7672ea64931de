// Stand-in for Tencent IMSDK (native library + Tencent IM cloud): see IMCloud.
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
