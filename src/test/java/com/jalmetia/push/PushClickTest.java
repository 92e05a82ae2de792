/*
 * Checks that a notification click reaches JS as a jlbMessageOnClick event carrying option_data.
 * It covers three push receivers and two relay activities, all run under Robolectric. Each click
 * is followed by clicked(), which drains the JsHost's recorded events, so every assertion sees
 * only what arrived since the previous one.
 */
package com.jalmetia.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;
import com.jalmetia.JsHost;
import com.jalmetia.push.receiver.Meizu;
import com.jalmetia.push.receiver.Xiaomi;
import com.jalmetia.push.receiver.XinGe;
import com.jalmetia.ui.HuaweiPushActivity;
import com.jalmetia.ui.OppoPushActivity;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.tencent.tac.messaging.TACMessagingText;
import com.tencent.tac.messaging.TACNotification;
import com.tencent.tac.messaging.type.PushChannel;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushClickTest {

    private final JsHost js = new JsHost();

    /** The optionData of the last jlbMessageOnClick that reached JS, or null if none did. */
    private String clicked() {
        // Runs the tasks queued on the main looper first, so events posted there are seen as well
        // as ones sent directly.
        shadowOf(Looper.getMainLooper()).idle();
        ReadableMap data = (ReadableMap) js.lastEvent("jlbMessageOnClick");
        // Clearing the events makes the next call report only newer clicks; null means no click
        // arrived.
        js.events.clear();
        return data == null ? null : data.getString("optionData");
    }

    @Test
    public void receiverClicksReachJs() {
        // Here option_data travels in the message's map argument.
        new Xiaomi().onNotificationMessageClicked(js.context, new MiPushMessage("hi", null, null, null,
                Collections.singletonMap("option_data", "{\"id\":1}")));
        assertEquals("{\"id\":1}", clicked());

        // For Meizu, option_data is an object inside the self-defined JSON, and the click carries
        // its JSON text.
        new Meizu().onNotificationClicked(js.context, new MzPushMessage("{\"option_data\":{\"id\":2}}"));
        assertEquals("{\"id\":2}", clicked());

        new XinGe().onNotificationClicked(js.context, new TACNotification(new TACMessagingText(
                Collections.singletonMap("option_data", "{\"id\":3}"))), new PushChannel("XG"));
        assertEquals("{\"id\":3}", clicked());
    }

    @Test
    public void meizuReadsOptionDataAsJson() {
        Meizu meizu = new Meizu();
        meizu.onNotificationClicked(js.context, new MzPushMessage("{\"option_data\":\"abc\"}"));
        // The value is re-serialised as JSON, so the string abc comes back quoted as "abc".
        assertEquals("\"abc\"", clicked());

        // Truncated JSON, a missing option_data key and null content must each send nothing; the
        // single null check below covers all three, since events are only cleared by clicked().
        meizu.onNotificationClicked(js.context, new MzPushMessage("{\"option_data\":"));
        meizu.onNotificationClicked(js.context, new MzPushMessage("{\"other\":1}"));
        meizu.onNotificationClicked(js.context, new MzPushMessage(null));
        assertNull(clicked());
    }

    @Test
    public void relayActivitiesPassTheClickAndFinish() {
        // Huawei's payload is a percent-encoded URI query; %7B%22id%22%3A4%7D decodes to {"id":4}.
        Intent huawei = new Intent(js.context, HuaweiPushActivity.class)
                .setData(Uri.parse("jlb://push?option_data=%7B%22id%22%3A4%7D"));
        ActivityController<HuaweiPushActivity> h = Robolectric.buildActivity(HuaweiPushActivity.class, huawei).setup();
        assertEquals("{\"id\":4}", clicked());
        // After passing on the click, the relay activity must finish itself.
        assertTrue(h.get().isFinishing());

        // Oppo carries option_data as a plain intent extra instead.
        Intent oppo = new Intent(js.context, OppoPushActivity.class).putExtra("option_data", "{\"id\":5}");
        ActivityController<OppoPushActivity> o = Robolectric.buildActivity(OppoPushActivity.class, oppo).setup();
        assertEquals("{\"id\":5}", clicked());
        assertTrue(o.get().isFinishing());

        // With no option_data extra, no event may reach JS.
        Robolectric.buildActivity(OppoPushActivity.class,
                new Intent(js.context, OppoPushActivity.class).putExtra("other", "x")).setup();
        assertNull(clicked());
    }
}
