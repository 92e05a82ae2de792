// Stand-in for the Netease SDK's AVChatSessionStats (no registry serves the Netease SDK): a call's traffic figures. The app reads
// nothing from it.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatSessionStats {
}
