// Stand-in for the Tencent IM SDK's TIMElemType: the kinds of a message's elements.
package com.tencent.imsdk;

public enum TIMElemType {
    Text,
    Face,
    Image,
    Sound
}
