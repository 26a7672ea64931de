// Stand-in for Tencent IMSDK (native library + Tencent IM cloud): see IMCloud.
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {

    /** The stand-in writes no SDK log. */
    public void setLogLevel(int logLevel) {
    }
}
