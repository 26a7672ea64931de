// Stand-in for Tencent IMSDK (native library + Tencent IM cloud): see IMCloud.
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
