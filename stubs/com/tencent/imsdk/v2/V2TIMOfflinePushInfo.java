// Stand-in for Tencent IMSDK (native library + Tencent IM cloud): see IMCloud.
package com.tencent.imsdk.v2;

/** What an offline receiver's vendor push would show; the stand-in has no vendor channel, so it is not kept. */
public class V2TIMOfflinePushInfo {

    public void setTitle(String title) {
    }

    public void setDesc(String desc) {
    }

    public void setExt(byte[] ext) {
    }
}
