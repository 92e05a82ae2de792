// Stand-in for TIMChat's NomalConversation: a one-to-one conversation, opened in this app's chat
// screen.
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.content.Intent;

import com.jalmetia.ui.IMC2CChatActivity;
import com.tencent.imsdk.TIMConversation;

public class NomalConversation extends Conversation {

    private final String avatar;

    public NomalConversation(TIMConversation conversation, String name, String avatar) {
        this.identify = conversation.getPeer();
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public void navToDetail(Context context) {
        Intent intent = new Intent(context, IMC2CChatActivity.class);
        intent.putExtra(IMC2CChatActivity.CHAT_ID_KEY, identify);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
