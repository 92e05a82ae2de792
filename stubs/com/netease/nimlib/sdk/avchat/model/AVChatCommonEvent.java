// Stand-in for the Netease SDK's AVChatCommonEvent (no registry serves the Netease SDK): the other side's hang-up of a call. The app reads
// nothing from it.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCommonEvent {
}
