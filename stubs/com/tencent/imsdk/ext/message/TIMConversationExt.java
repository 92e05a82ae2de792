// Stand-in for the Tencent IM SDK's TIMConversationExt: a conversation's unread count, its last
// messages, and marking them read.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversationExt {

    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public long getUnreadMessageNum() {
        long unread = 0;
        for (TIMMessage message : conversation.getMessages()) {
            if (!message.isRead()) {
                unread++;
            }
        }
        return unread;
    }

    /** The newest count messages, newest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        List<TIMMessage> messages = new ArrayList<>(conversation.getMessages());
        Collections.reverse(messages);
        return messages.subList(0, (int) Math.min(count, messages.size()));
    }

    /** Marks the messages read up to lastRead; all of them when it is null. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack callBack) {
        for (TIMMessage message : conversation.getMessages()) {
            message.setRead();
            if (message == lastRead) {
                break;
            }
        }
        callBack.onSuccess();
    }
}
