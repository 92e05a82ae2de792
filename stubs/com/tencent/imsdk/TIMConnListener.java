// Stand-in for the Tencent IM SDK's TIMConnListener: the user config's connection listener.
package com.tencent.imsdk;

public interface TIMConnListener {

    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
