// Stand-in for the Netease SDK's AVChatAudioFrame (no registry serves the Netease SDK): an audio frame handed to a filter. The app reads
// nothing from it.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatAudioFrame {
}
