/*
 * Checks PushModule together with the vendor push receivers. Each receiver callback is given a
 * registration result, then bringToken is called through JsHost and the map it resolves is read.
 * Tokens from successful registrations must appear under the vendor's key, next to the token
 * passed from JS, and later failed registrations must not replace them. A second test counts local
 * broadcasts of ACTION_MODULE_LOADED across two bringToken calls on the same module.
 */
package com.jalmetia.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReadableMap;
import com.jalmetia.JsHost;
import com.jalmetia.push.receiver.Huawei;
import com.jalmetia.push.receiver.Meizu;
import com.jalmetia.push.receiver.Xiaomi;
import com.jalmetia.push.receiver.XinGe;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.tencent.tac.messaging.TACMessagingToken;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushModuleTest {

    @Test
    public void eachReceiversTokenReachesBringToken() {
        JsHost js = new JsHost();
        Context context = js.context;
        // Result code 0 marks a successful Xiaomi registration, and the token is the first command
        // argument; code 1 further down is the failing case.
        new Xiaomi().onReceiveRegisterResult(context,
                new MiPushCommandMessage("register", 0, Collections.singletonList("mi-1")));
        new Huawei().onToken(context, "hw-1", null);
        new Meizu().onRegisterStatus(context, new RegisterStatus("200", "mz-1"));
        // XinGe also reports success with code 0; the call with code 1 right after it must leave
        // xg-1 in place.
        new XinGe().onRegisterResult(context, 0, new TACMessagingToken("xg-1"));
        // Failed registrations leave the tokens held.
        new XinGe().onRegisterResult(context, 1, new TACMessagingToken("xg-failed"));
        new Xiaomi().onReceiveRegisterResult(context,
                new MiPushCommandMessage("register", 1, Collections.singletonList("mi-failed")));

        JsHost.Result result = new JsHost.Result();
        // The module is looked up by the name it registers with React, so this also checks that
        // name.
        js.<PushModule>module("JlbPushModule").bringToken("js-token", result);

        // The resolved value is one map: the JS token sits under the key token, and each vendor
        // token under a key equal to its receiver class name.
        ReadableMap tokens = (ReadableMap) result.value;
        assertEquals("js-token", tokens.getString("token"));
        assertEquals("mi-1", tokens.getString("Xiaomi"));
        assertEquals("hw-1", tokens.getString("Huawei"));
        assertEquals("mz-1", tokens.getString("Meizu"));
        assertEquals("xg-1", tokens.getString("XinGe"));
    }

    @Test
    public void onlyTheFirstBringTokenSignalsTheModuleLoaded() {
        JsHost js = new JsHost();
        // A one-element array lets the anonymous receiver count, since a local captured by an
        // inner class must be effectively final.
        int[] loaded = {0};
        LocalBroadcastManager.getInstance(js.context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loaded[0]++;
            }
        }, new IntentFilter(PushModule.ACTION_MODULE_LOADED));

        PushModule module = js.module("JlbPushModule");
        module.bringToken("a", new JsHost.Result());
        module.bringToken("b", new JsHost.Result());
        // LocalBroadcastManager delivers through the main looper, so the queue is drained first;
        // without it the count would still read 0.
        shadowOf(Looper.getMainLooper()).idle();

        // Two calls must give exactly one broadcast, from the first bringToken only.
        assertEquals(1, loaded[0]);
    }
}
