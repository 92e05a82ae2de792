// Stand-in for the Tencent IM SDK's TIMManagerExt: lists and deletes the logged-in user's
// conversations.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

public class TIMManagerExt {

    private static final TIMManagerExt instance = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return instance;
    }

    public List<TIMConversation> getConversationList() {
        return new ArrayList<>(TIMManager.getInstance().getConversations());
    }

    /** Deletes the conversation with its messages; false when there is none. */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return TIMManager.getInstance().getConversations().removeIf(
                conversation -> conversation.getType() == type && conversation.getPeer().equals(peer));
    }
}
