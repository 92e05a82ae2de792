// Stand-in for the Netease SDK's AVChatVideoCapturerFactory (no registry serves the Netease SDK):
// makes the camera capturer.
package com.netease.nimlib.sdk.avchat.video;

public class AVChatVideoCapturerFactory {

    public static AVChatCameraCapturer createCameraPolicyCapturer(boolean front) {
        return new AVChatCameraCapturer(front);
    }
}
