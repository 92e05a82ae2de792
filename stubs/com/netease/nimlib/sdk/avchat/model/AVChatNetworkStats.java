// Stand-in for the Netease SDK's AVChatNetworkStats (no registry serves the Netease SDK): a call's network figures. The app reads
// nothing from it.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
}
