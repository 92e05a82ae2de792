// Stand-in for the Netease SDK's NIMSDK (no registry serves the Netease SDK): short ways to its
// services.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;

public class NIMSDK {

    public static AuthService getAuthService() {
        return NIMClient.getService(AuthService.class);
    }
}
