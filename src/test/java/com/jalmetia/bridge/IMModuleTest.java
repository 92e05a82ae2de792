/*
 * Tests IMModule against the IM SDK under Robolectric. Each test logs in as a fresh random user,
 * then delivers messages through TIMManager. The tests check the conversation list, the refresh
 * event, deletion, clearing, read-all, the chat screen and offline push tokens. call() reads a
 * promise's outcome right away, so it only works for module methods that settle before they
 * return. refreshed() expects the latest refresh event to carry exactly one conversation.
 */
package com.jalmetia.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.jalmetia.JsHost;
import com.jalmetia.im.Manager2;
import com.jalmetia.push.receiver.Huawei;
import com.jalmetia.push.receiver.Meizu;
import com.jalmetia.push.receiver.Xiaomi;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.jalmetia.ui.IMC2CChatActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class IMModuleTest {

    /**
     * The event the module sends when a conversation changes; its data holds the changed
     * conversations under conversationList.
     */
    private static final String REFRESH = "JlbIMModuleConversationRefresh";

    private JsHost js;
    private IMModule module;

    /**
     * Runs before each test, so every test starts logged in, with a new JsHost and new modules.
     */
    @Before
    public void logIn() {
        js = new JsHost();
        module = js.module("JlbIMModule");
        // The stand-in keeps each user's conversations for the whole run: one new user a test.
        assertEquals(true, call(p -> module.login(UUID.randomUUID().toString(), "sig", profile(), p)));
    }

    private static JavaOnlyMap profile() {
        JavaOnlyMap map = new JavaOnlyMap();
        map.putString("username", "Ann");
        map.putString("avatarUrl", "http://localhost/ann.png");
        return map;
    }

    /**
     * Returns the rejection code if there is one, otherwise the resolved value; a
     * reject(Throwable) comes out as null, the same as resolving with null.
     */
    private Object call(java.util.function.Consumer<JsHost.Result> method) {
        JsHost.Result result = new JsHost.Result();
        method.accept(result);
        assertTrue(result.settled);
        return result.code != null ? result.code : result.value;
    }

    /**
     * Delivers one message with the given elements, in order, to the conversation of that type and
     * peer. The message is returned so a test can compare its timestamp.
     */
    private static TIMMessage receive(TIMConversationType type, String peer, TIMElem... elems) {
        TIMMessage message = new TIMMessage();
        for (TIMElem elem : elems) {
            message.addElement(elem);
        }
        TIMManager.getInstance().deliver(type, peer, message);
        return message;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, String>> list() {
        return (List<Map<String, String>>) call(module::getConversationList);
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> refreshed() {
        // Fails with a NullPointerException if no refresh event has been sent yet.
        List<Map<String, String>> list = (List<Map<String, String>>) ((Map<String, Object>) js.lastEvent(REFRESH)).get("conversationList");
        assertEquals(1, list.size());
        return list.get(0);
    }

    @Test
    public void aRefusedLoginRejectsWithTheCodeAndLogoutResolves() {
        // An empty identifier is refused, and the promise is rejected with the SDK's
        // invalid-parameters code as a decimal string. logout still resolves true, because the
        // login before each test succeeded.
        assertEquals("" + TIMManager.ERR_INVALID_PARAMETERS, call(p -> module.login("", "sig", profile(), p)));
        assertEquals(true, call(module::logout));
    }

    @Test
    public void anIncomingC2CMessageRefreshesItsConversationAndGroupMessagesAreLeftOut() {
        // One C2C text from bob gives a refresh with unread count 1, the text as preview and the
        // message's timestamp as createTime, all as strings.
        TIMMessage message = receive(TIMConversationType.C2C, "bob", new TIMTextElem("hi"));
        Map<String, String> bob = refreshed();
        assertEquals("bob", bob.get("accountId"));
        assertEquals("1", bob.get("unReadCount"));
        assertEquals("hi", bob.get("content"));
        assertEquals("" + message.timestamp(), bob.get("createTime"));

        // Counting events before and after the group message shows that it sent no refresh, and
        // the list still holds only bob.
        int events = js.events.size();
        receive(TIMConversationType.Group, "team", new TIMTextElem("all"));
        assertEquals(events, js.events.size());
        assertEquals(1, list().size());
    }

    @Test
    public void theListPreviewsEachConversationsLastMessage() {
        // bob gets two messages, so his unread count is 2 and the preview comes from the later
        // one. Each element adds to the preview in order: text as it is, other types as bracketed
        // labels. The list has bob ahead of cy.
        receive(TIMConversationType.C2C, "bob", new TIMTextElem("old"));
        receive(TIMConversationType.C2C, "bob", new TIMTextElem("hi"), new TIMElem(TIMElemType.Image));
        receive(TIMConversationType.C2C, "cy", new TIMElem(TIMElemType.Face), new TIMElem(TIMElemType.Sound));

        List<Map<String, String>> list = list();
        assertEquals("bob", list.get(0).get("accountId"));
        assertEquals("2", list.get(0).get("unReadCount"));
        assertEquals("hi[图片]", list.get(0).get("content"));
        assertEquals("[表情][语音]", list.get(1).get("content"));
    }

    @Test
    public void chatOpensTheScreenForThePeerAndLeavingItRefreshesThatConversation() {
        // chat resolves with null and starts the chat activity, with the peer given under
        // CHAT_ID_KEY.
        assertEquals(null, call(p -> module.chat("bob", profile(), p)));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IMC2CChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bob", intent.getStringExtra(IMC2CChatActivity.CHAT_ID_KEY));

        // Destroying the screen and then idling the looper makes the module send a refresh for
        // that conversation.
        Robolectric.buildActivity(IMC2CChatActivity.class, intent).setup().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bob", refreshed().get("accountId"));
    }

    @Test
    public void deleteAndClearRemoveConversations() {
        receive(TIMConversationType.C2C, "bob", new TIMTextElem("hi"));
        receive(TIMConversationType.C2C, "cy", new TIMTextElem("hi"));
        // Deleting bob leaves only cy, and clearing then empties the list.
        assertEquals(true, call(p -> module.deleteConversation("bob", p)));
        assertEquals("cy", list().get(0).get("accountId"));
        assertEquals(1, list().size());

        assertEquals(true, call(module::clearAllConversation));
        assertTrue(list().isEmpty());
    }

    @Test
    public void readAllAnswersOnceAfterEveryConversationIsRead() {
        // readAll resolves true even with nothing unread. Result throws on a second settle, so
        // resolving once per conversation instead of once overall would fail the later call.
        assertEquals(true, call(module::readAll));
        receive(TIMConversationType.C2C, "bob", new TIMTextElem("hi"));
        receive(TIMConversationType.C2C, "cy", new TIMTextElem("hi"), new TIMTextElem("there"));

        assertEquals(true, call(module::readAll));
        for (Map<String, String> conversation : list()) {
            assertEquals("0", conversation.get("unReadCount"));
        }
    }

    @Test
    public void vendorTokensReachIMAsOfflinePushTokensByTheirBusinessIds() {
        // Each vendor receiver gets its registration result. The token must then reach TIMManager
        // under Manager2's business id for that vendor.
        new Xiaomi().onReceiveRegisterResult(js.context,
                new MiPushCommandMessage("register", 0, Collections.singletonList("mi-im")));
        new Huawei().onToken(js.context, "hw-im", null);
        new Meizu().onRegisterStatus(js.context, new RegisterStatus("200", "mz-im"));

        TIMManager im = TIMManager.getInstance();
        assertEquals("mi-im", im.getOfflinePushToken(Manager2.TIM_ANDROID_OFFLINE_PUSH_ID_XIAOMI));
        assertEquals("hw-im", im.getOfflinePushToken(Manager2.TIM_ANDROID_OFFLINE_PUSH_ID_HUAWEI));
        assertEquals("mz-im", im.getOfflinePushToken(Manager2.TIM_ANDROID_OFFLINE_PUSH_ID_MEIZU));
    }
}
