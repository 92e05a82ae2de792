// Stand-in for the Tencent IM SDK's TIMFriendshipManager: keeps the logged-in user's profile.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMFriendshipManager {

    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    private final Map<String, ModifyUserProfileParam> profiles = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void modifyProfile(ModifyUserProfileParam param, TIMCallBack callBack) {
        // Only stored here, with onSuccess at once; the real SDK updates the server and can fail.
        profiles.put(TIMManager.getInstance().getLoginUser(), param);
        callBack.onSuccess();
    }

    public static class ModifyUserProfileParam {

        private String nickname;
        private String faceUrl;

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }
    }
}
