// Stand-in for the Netease SDK's AVChatManagerLite (no registry serves the Netease SDK): the video
// call engine. The Netease server can't be had, so two entries play it: incomingCall (a door
// station calls this account) and hangUpFromServer (the other side hangs up). accept2,
// sendControlCommand and hangUp2 answer from the calls it knows: accept2 succeeds for a ringing
// call, sendControlCommand for a call in progress, hangUp2 for either; each fails with code 404
// for a chat id it doesn't know. Accepting leads to onCallEstablished and onUserJoined. No camera
// or media can be had here: the renderers and the capturer are only kept. Everything is told on
// the main thread.
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AVChatManagerLite {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Long, AVChatData> calls = new HashMap<>();
    private final Set<Long> inProgress = new HashSet<>();
    private final List<Observer<AVChatData>> incomingCallObservers = new ArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUpObservers = new ArrayList<>();
    private final List<AVChatStateObserver> stateObservers = new ArrayList<>();
    private long lastChatId = 1000;
    private boolean rtcEnabled;
    private boolean videoEnabled;
    private boolean localVideoMuted;
    private boolean previewing;
    private AVChatSurfaceViewRenderer localRender;
    private final Map<String, AVChatSurfaceViewRenderer> remoteRenders = new HashMap<>();
    private AVChatCameraCapturer capturer;

    public static AVChatManagerLite getInstance() {
        return AVChatManager.getInstance();
    }

    /** The server's part: a call from account rings here; answers its chat id. */
    public synchronized long incomingCall(String account, AVChatType type, String extra) {
        final AVChatData call = new AVChatData(++lastChatId, account, type, extra);
        calls.put(call.getChatId(), call);
        tell(incomingCallObservers, call);
        return call.getChatId();
    }

    /** The server's part: the other side hangs up the call. */
    public synchronized void hangUpFromServer(long chatId) {
        if (calls.remove(chatId) != null) {
            inProgress.remove(chatId);
            tell(hangUpObservers, new AVChatCommonEvent());
        }
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        observe(incomingCallObservers, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        observe(hangUpObservers, observer, register);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        observe(stateObservers, observer, register);
    }

    public synchronized void accept2(long chatId, final AVChatCallback<Void> callback) {
        final AVChatData call = calls.get(chatId);
        if (call == null || !inProgress.add(chatId)) {
            answer(callback, 404);
            return;
        }
        answer(callback, 200);
        main.post(new Runnable() {
            @Override
            public void run() {
                for (AVChatStateObserver observer : copy(stateObservers)) {
                    observer.onCallEstablished();
                    observer.onUserJoined(call.getAccount());
                }
            }
        });
    }

    public synchronized void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
        answer(callback, inProgress.contains(chatId) ? 200 : 404);
    }

    public synchronized void hangUp2(long chatId, AVChatCallback<Void> callback) {
        inProgress.remove(chatId);
        answer(callback, calls.remove(chatId) != null ? 200 : 404);
    }

    public void enableRtc() {
        rtcEnabled = true;
    }

    public void disableRtc() {
        rtcEnabled = false;
        localVideoMuted = false;
        localRender = null;
        remoteRenders.clear();
        capturer = null;
    }

    public void enableVideo() {
        videoEnabled = true;
    }

    public void disableVideo() {
        videoEnabled = false;
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }

    public void setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        localRender = render;
    }

    public void setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        remoteRenders.put(account, render);
    }

    public void setupVideoCapturer(AVChatCameraCapturer videoCapturer) {
        capturer = videoCapturer;
    }

    public void startVideoPreview() {
        previewing = rtcEnabled && videoEnabled && capturer != null;
    }

    public void stopVideoPreview() {
        previewing = false;
    }

    private void answer(final AVChatCallback<Void> callback, final int code) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (code == 200) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }

    private <T> void tell(final List<Observer<T>> observers, final T event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : copy(observers)) {
                    observer.onEvent(event);
                }
            }
        });
    }

    private synchronized <T> void observe(List<T> observers, T observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    private synchronized <T> List<T> copy(List<T> observers) {
        return new ArrayList<>(observers);
    }
}
