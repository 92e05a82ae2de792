// Stand-in for Huawei's push receiver (no registry serves the Huawei push SDK). The Huawei push
// service can't be had here, so nothing arrives through onReceive: whoever plays the service calls
// the callbacks (onToken, onPushMsg, onEvent, onPushState) directly.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {

    public enum Event {
        NOTIFICATION_OPENED
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    /** Returns whether the message was handled; this base handles none. */
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
