// Stand-in for the Tencent IM SDK's TIMConversationType: one-to-one (C2C) or group.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C,
    Group
}
