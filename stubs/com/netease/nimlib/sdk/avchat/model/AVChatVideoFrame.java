// Stand-in for the Netease SDK's AVChatVideoFrame (no registry serves the Netease SDK): a video frame handed to a filter. The app reads
// nothing from it.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoFrame {
}
