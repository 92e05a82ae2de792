// Stand-in for the Netease SDK's SDKOptions (no registry serves the Netease SDK): the settings
// handed to NIMClient.init.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {

    public String sdkStorageRootPath;
    public boolean preloadAttach;
    public UserInfoProvider userInfoProvider;
    public MixPushConfig mixPushConfig;
}
