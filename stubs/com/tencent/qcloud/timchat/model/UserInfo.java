// Stand-in for TIMChat's UserInfo: the IM identity of this device's user.
package com.tencent.qcloud.timchat.model;

public class UserInfo {

    private static final UserInfo instance = new UserInfo();

    private String id;
    private String userSig;

    public static UserInfo getInstance() {
        return instance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
