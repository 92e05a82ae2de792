// Stand-in for TIMChat's RefreshEvent. The stand-in IM keeps everything in this process and never
// resyncs, so no refresh notice reaches the config: init hands it back as it is.
package com.tencent.qcloud.presentation.event;

import com.tencent.imsdk.TIMUserConfig;

public class RefreshEvent {

    private static final RefreshEvent instance = new RefreshEvent();

    public static RefreshEvent getInstance() {
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config;
    }
}
