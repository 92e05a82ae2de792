// Stand-in for the Netease SDK's AVChatManager (no registry serves the Netease SDK): the video call
// engine as the app reaches it; the work is in AVChatManagerLite.
package com.netease.nimlib.sdk.avchat;

public class AVChatManager extends AVChatManagerLite {

    private static final AVChatManager instance = new AVChatManager();

    public static AVChatManager getInstance() {
        return instance;
    }
}
