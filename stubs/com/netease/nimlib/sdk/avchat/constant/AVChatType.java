// Stand-in for the Netease SDK's AVChatType (no registry serves the Netease SDK): audio or video
// call, with its number.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    AUDIO(1), VIDEO(2);

    private final int value;

    AVChatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
