/*
 * Extends the mix-push Huawei receiver so each token it is handed goes to two holders: push
 * Manager under the key "Huawei", and OfflineManager keyed by this receiver's class. Message and
 * event callbacks log and defer to the superclass, while the push-state callback only logs.
 */
package com.jalmetia.push.receiver;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.jalmetia.im.OfflineManager;
import com.jalmetia.push.Manager;
import com.netease.nimlib.sdk.mixpush.HWPushMessageReceiver;

/**
 * 继承华为推送，主要实现 token 对外暴露
 */
public class Huawei extends HWPushMessageReceiver {
    public static final String TAG = Huawei.class.getSimpleName();

    @Override
    public void onToken(Context context, String s, Bundle bundle) {
        Log.i(TAG, "onToken");

        // The token is forwarded as given, with no status or empty check, to Manager first and
        // then to OfflineManager.
        Manager.getInstance().setToken("Huawei", s);
        OfflineManager.getInstance().setToken(getClass(), s);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] pushMsg, Bundle extras) {
        Log.i(TAG, "onPushMsg");

        // The superclass handles the payload, and its boolean result is returned unchanged.
        return super.onPushMsg(context, pushMsg, extras);
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        super.onEvent(context, event, extras);

        Log.i(TAG, "onEvent " + event.name());
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        Log.i(TAG, "onPushState");
    }
}
