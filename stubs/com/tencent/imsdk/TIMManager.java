// Stand-in for the Tencent IM SDK's TIMManager (no registry serves the SDK). The IM server cannot
// be had: the session, each user's conversations and their messages stay in this process, and
// deliver() stands for the server handing the logged-in user a message.
package com.tencent.imsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {

    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    public static final int ERR_INVALID_PARAMETERS = 6017;

    private static final TIMManager instance = new TIMManager();

    private final Map<String, List<TIMConversation>> conversations = new HashMap<>();
    private final Map<Long, String> offlinePushTokens = new HashMap<>();
    private Context context;
    private TIMUserConfig userConfig;
    private String loginUser;

    public static TIMManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (context == null) {
            callBack.onError(ERR_SDK_NOT_INITIALIZED, "sdk not initialized");
        } else if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            callBack.onError(ERR_INVALID_PARAMETERS, "identifier and userSig are required");
        } else {
            loginUser = identifier;
            callBack.onSuccess();
        }
    }

    public void logout(TIMCallBack callBack) {
        loginUser = null;
        callBack.onSuccess();
    }

    public String getLoginUser() {
        return loginUser;
    }

    /** The logged-in user's conversations, in the order they began. */
    public List<TIMConversation> getConversations() {
        return conversations.computeIfAbsent(loginUser, user -> new ArrayList<>());
    }

    /** Finds the conversation with that peer, or begins it. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        for (TIMConversation conversation : getConversations()) {
            if (conversation.getType() == type && conversation.getPeer().equals(peer)) {
                return conversation;
            }
        }
        TIMConversation conversation = new TIMConversation(type, peer);
        getConversations().add(conversation);
        return conversation;
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack callBack) {
        offlinePushTokens.put(token.getBussid(), token.getToken());
        callBack.onSuccess();
    }

    public String getOfflinePushToken(long bussId) {
        return offlinePushTokens.get(bussId);
    }

    /** The server's part: a message from peer reaches the logged-in user, unread. */
    public void deliver(TIMConversationType type, String peer, TIMMessage message) {
        if (loginUser == null) {
            throw new IllegalStateException("nobody is logged in");
        }
        message.conversation = getConversation(type, peer);
        message.timestamp = System.currentTimeMillis() / 1000;
        message.conversation.getMessages().add(message);
        if (userConfig != null && userConfig.getMessageListener() != null) {
            userConfig.getMessageListener().onNewMessages(Collections.singletonList(message));
        }
    }
}
