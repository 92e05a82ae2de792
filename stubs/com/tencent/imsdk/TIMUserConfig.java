// Stand-in for the Tencent IM SDK's TIMUserConfig: the listeners of a login session.
package com.tencent.imsdk;

public class TIMUserConfig {

    /**
     * Never called here, nor is the connection listener; the real SDK calls both.
     */
    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connectionListener;
    private TIMMessageListener messageListener;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connectionListener = listener;
        return this;
    }

    public TIMUserConfig setMessageListener(TIMMessageListener listener) {
        messageListener = listener;
        return this;
    }

    public TIMMessageListener getMessageListener() {
        return messageListener;
    }
}
