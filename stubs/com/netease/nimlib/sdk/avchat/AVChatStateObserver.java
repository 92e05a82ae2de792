// Stand-in for the Netease SDK's AVChatStateObserver (no registry serves the Netease SDK): what the
// video call engine tells of a call. The stand-in engine calls onCallEstablished and onUserJoined;
// the rest stand for events of a real media engine, which can't be had here.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;

import java.util.Map;
import java.util.Set;

public interface AVChatStateObserver {

    void onCallEstablished();

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onDisconnectServer(int code);

    void onConnectionTypeChanged(int netType);

    void onDeviceEvent(int what, String extra);

    void onAudioRecordingStart(String path);

    void onAudioRecordingCompletion(String path);

    void onAVRecordingStart(String account, String path);

    void onAVRecordingCompletion(String account, String filePath);

    void onVideoFpsReported(String account, int fps);

    void onTakeSnapshotResult(String account, boolean success, String file);

    void onVideoFrameResolutionChanged(String account, int width, int height, int rotate);

    void onSessionStats(AVChatSessionStats sessionStats);

    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    void onLeaveChannel();

    void onProtocolIncompatible(int status);

    void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);

    boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput);

    boolean onAudioFrameFilter(AVChatAudioFrame frame);

    void onAudioDeviceChanged(int device, Set<Integer> devices, boolean shouldSelect);

    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);

    void onAudioMixingEvent(int event);

    void onAudioEffectPlayEvent(int effectId, int event);

    void onAudioEffectPreload(int effectId, int event);

    void onAudioMixingProgressUpdated(long progressMs, long durationMs);

    void onSubscribeVideoResult(String account, int videoType, int result);

    void onPublishVideoResult(int result);

    void onUnpublishVideoResult(int result);

    void onUnsubscribeVideoResult(String account, int videoType, int result);

    boolean onVideoFrameFilter(VideoFrame input, VideoFrame[] outputs, VideoFilterParameter filterParameter);

    void onSubscribeAudioResult(int result);

    void onUnsubscribeAudioResult(int result);

    void onRemotePublishVideo(String account, int[] videoTypes);

    void onRemoteUnpublishVideo(String account);

    void onLowStorageSpaceWarning(long availableSize);

    void onLiveEvent(int event);

    void onFirstVideoFrameAvailable(String account);

    void onFirstVideoFrameRendered(String account);
}
