// Stand-in for TIMChat's Conversation: a conversation as the chat screens show it.
package com.tencent.qcloud.timchat.model;

import android.content.Context;

public abstract class Conversation {

    protected String identify;
    protected String name;

    public String getIdentify() {
        return identify;
    }

    public abstract void navToDetail(Context context);
}
