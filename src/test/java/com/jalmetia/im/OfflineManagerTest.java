/*
 * Checks OfflineManager's token callback against the vendor receivers. Tokens received before a
 * callback is registered are replayed to it on registration, a later token from the same vendor
 * replacing an earlier one, and a token received afterwards is passed on at once. The callback
 * keys each token by the receiver class's simple name.
 */
package com.jalmetia.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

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
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OfflineManagerTest {

    @Test
    public void tokensHeldBeforeTheCallbackAreReplayedAndNewOnesPassOn() {
        Context context = RuntimeEnvironment.getApplication();
        new Xiaomi().onReceiveRegisterResult(context,
                new MiPushCommandMessage("register", 0, Collections.singletonList("mi-2")));
        // Two Huawei tokens arrive, and only the later one, hw-2, is replayed.
        new Huawei().onToken(context, "hw-old", null);
        new Huawei().onToken(context, "hw-2", null);
        new XinGe().onRegisterResult(context, 0, new TACMessagingToken("xg-2"));

        Map<String, String> seen = new HashMap<>();
        OfflineManager.getInstance().registerOnTokenCallback((vendor, token) -> seen.put(vendor.getSimpleName(), token));
        assertEquals("mi-2", seen.get("Xiaomi"));
        assertEquals("hw-2", seen.get("Huawei"));

        // Cleared so the asserts below see only what the new Meizu token triggers.
        seen.clear();
        new Meizu().onRegisterStatus(context, new RegisterStatus("200", "mz-2"));
        assertEquals("mz-2", seen.get("Meizu"));
        // Besides mz-2, the callback receives Xiaomi's held token again, but not XinGe's.
        assertEquals("mi-2", seen.get("Xiaomi"));
        assertFalse(seen.containsKey("XinGe"));
    }
}
