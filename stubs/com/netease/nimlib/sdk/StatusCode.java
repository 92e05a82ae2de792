// Stand-in for the Netease SDK's StatusCode (no registry serves the Netease SDK): the login state.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED, LOGOUT
}
