// Stand-in for the Netease SDK's AuthService (no registry serves the Netease SDK). The Netease
// server can't be had, so this plays it: a login with an account and a token succeeds, one with an
// empty account or token is refused (code 302); the online status changes with each.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || empty(info.getAccount()) || empty(info.getToken())) {
            return new InvocationFuture<>(null, 302);
        }
        NIMClient.getService(AuthServiceObserver.class).changeStatus(StatusCode.LOGINED);
        return new InvocationFuture<>(info, 200);
    }

    public void logout() {
        NIMClient.getService(AuthServiceObserver.class).changeStatus(StatusCode.LOGOUT);
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }
}
