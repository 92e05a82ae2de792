// Stand-in for the Netease SDK's AVChatCameraCapturer (no registry serves the Netease SDK): the
// camera the local video comes from, front or back.
package com.netease.nimlib.sdk.avchat.video;

public class AVChatCameraCapturer {

    final boolean front;

    AVChatCameraCapturer(boolean front) {
        this.front = front;
    }
}
