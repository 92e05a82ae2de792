// Stand-in for TAC's messaging receiver (no registry serves the TAC messaging SDK). The XinGe push
// service can't be had here, so nothing arrives through onReceive: whoever plays the service calls
// the callbacks directly.
package com.tencent.tac.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.tac.messaging.type.PushChannel;

public abstract class TACMessagingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /** errCode 0 is success. */
    public abstract void onRegisterResult(Context context, int errCode, TACMessagingToken token);

    public abstract void onUnregisterResult(Context context, int errCode);

    public abstract void onMessageArrived(Context context, TACMessagingText message, PushChannel pushChannel);

    public abstract void onNotificationArrived(Context context, TACNotification message, PushChannel pushChannel);

    public abstract void onNotificationClicked(Context context, TACNotification message, PushChannel pushChannel);

    public abstract void onNotificationDeleted(Context context, TACNotification message, PushChannel pushChannel);

    public abstract void onBindTagResult(Context context, int errCode, String tag);

    public abstract void onUnbindTagResult(Context context, int errCode, String tag);
}
