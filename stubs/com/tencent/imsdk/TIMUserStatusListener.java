// Stand-in for the Tencent IM SDK's TIMUserStatusListener: the user config's session listener.
package com.tencent.imsdk;

public interface TIMUserStatusListener {

    void onForceOffline();

    void onUserSigExpired();
}
