/*
 * Checks that payV2 settles its promise on the main looper's thread and resolves with a JSON
 * string whose resultStatus is 6001. awaitMainLooper drives the looper until that happens.
 */
package com.jalmetia.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalmetia.JsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AliPayModuleTest {

    @Test
    public void payV2ResolvesOnTheMainThreadWithTheResultAsJson() throws Exception {
        JsHost js = new JsHost();
        AliPayModule module = js.module("AliPayModule");
        JsHost.Result result = new JsHost.Result();

        module.payV2("app_id=1&biz_content={}", result);
        // The answer comes through the main looper, so the looper must be advanced until the
        // promise settles rather than checked at once.
        JsHost.awaitMainLooper(() -> result.settled);

        assertSame(Looper.getMainLooper().getThread(), result.thread);
        // The resolved value is a string holding JSON, not a map, so it is parsed here.
        JsonObject json = JsonParser.parseString((String) result.value).getAsJsonObject();
        assertEquals("6001", json.get("resultStatus").getAsString());
    }
}
