// Stand-in for the Netease SDK's AVChatCallback (no registry serves the Netease SDK): the outcome
// of a video call request, on the main thread.
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {

    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
