/*
 * Runs the app's native side once under Robolectric, the way the JS app would drive it. It builds
 * a ReactApplicationContext on the running MainApplication, prints every RCTDeviceEventEmitter
 * emit, and collects the native modules by name into the shared modules map. It then calls the
 * AliPay, IM, push, face, WeChat and Netease modules in turn, each with a promise from print().
 * Between those calls it feeds in the SDK callbacks a device would produce: push registration, a
 * notification click, a WeChat sign-in reply and an incoming video call. Work the modules post to
 * the main looper only runs when runMainLooper advances it, so each hand-off is followed by such a
 * call. Last, it creates each view manager's view and applies a set of props.
 */
package com.jalmetia.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.jalmetia.app.MainApplication;
import com.jalmetia.app.R;
import com.jalmetia.app.wxapi.WXEntryActivity;
import com.jalmetia.bridge.AliPayModule;
import com.jalmetia.bridge.IMModule;
import com.jalmetia.bridge.NeteaseModule;
import com.jalmetia.bridge.PushModule;
import com.jalmetia.bridge.WeChatModule;
import com.jalmetia.bridge.WfFaceModule;
import com.jalmetia.netease.NeteaseHelper;
import com.jalmetia.push.receiver.Xiaomi;
import com.jalmetia.push.receiver.XinGe;
import com.jalmetia.ui.NeteaseVideoActivity;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tac.messaging.TACMessagingText;
import com.tencent.tac.messaging.TACNotification;
import com.tencent.tac.messaging.type.PushChannel;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Starts the app under Robolectric: Android creates MainApplication from the manifest, and this
 * does React Native's part. It creates the modules and view managers from MainApplication's
 * packages, calls them as the JS app would, and prints each promise result and each JS event.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Filled in start() and keyed by getName(); later steps fetch a module by that name and cast
     * it to its class, so a name that is not registered makes the following call throw a
     * NullPointerException.
     */
    private final Map<String, NativeModule> modules = new HashMap<>();

    /** A promise that prints how JS would see it settle. */
    private static Promise print(String call) {
        // Each settle method only prints and stores nothing, so the example asserts no result, and
        // a promise settled twice simply prints twice.
        return new Promise() {
            @Override
            public void resolve(Object value) {
                System.out.println(call + " resolved: " + value);
            }

            @Override
            public void reject(String code, String message) {
                System.out.println(call + " rejected: " + code + " " + message);
            }

            @Override
            public void reject(Throwable throwable) {
                System.out.println(call + " rejected: " + throwable);
            }
        };
    }

    /**
     * Sleeps 10 ms of real time and then advances the main looper 10 ms, so other threads can post
     * work that then runs. The division drops any remainder: 500 gives 50 rounds, 105 gives 10,
     * and anything under 10 gives none.
     */
    private static void runMainLooper(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void start() throws Exception {
        // Robolectric has already created this application from the manifest, so
        // MainApplication.onCreate has run and its SDK setup is done.
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(application);
        // Every event a module emits through RCTDeviceEventEmitter comes to this lambda, which
        // prints its name and data.
        context.setJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class,
                (eventName, data) -> System.out.println("event " + eventName + ": " + data));
        // The host builds the modules from MainApplication's packages; if two modules share a
        // name, the map keeps the later one.
        for (NativeModule module : application.getReactNativeHost().createNativeModules(context)) {
            System.out.println("native module " + module.getName());
            modules.put(module.getName(), module);
        }

        ((AliPayModule) modules.get("AliPayModule")).payV2("app_id=2021000000000000", print("AliPayModule.payV2"));
        // payV2's answer comes back through the main looper, so half a second of looper time lets
        // it print before the next step.
        runMainLooper(500);

        // The IM module is registered under JlbIMModule, not under its class name.
        IMModule im = (IMModule) modules.get("JlbIMModule");
        JavaOnlyMap profile = new JavaOnlyMap();
        profile.putString("username", "Ann");
        profile.putString("avatarUrl", "http://localhost/ann.png");
        im.login("ann", "ann-sig", profile, print("JlbIMModule.login"));
        TIMMessage message = new TIMMessage();
        message.addElement(new TIMTextElem("hello Ann"));
        // the stand-in IM server delivers a message from bob
        TIMManager.getInstance().deliver(TIMConversationType.C2C, "bob", message);
        // Called after the delivery above, so the list should hold bob's C2C conversation with
        // that text as its preview.
        im.getConversationList(print("JlbIMModule.getConversationList"));

        // The push services can't be had here: this hands the receivers what they would.
        new Xiaomi().onReceiveRegisterResult(application,
                new MiPushCommandMessage("register", 0, Collections.singletonList("xiaomi-reg-id")));
        ((PushModule) modules.get("JlbPushModule")).bringToken("js-token", print("JlbPushModule.bringToken"));
        // The notification's option_data carries a small JSON object with a page value. The looper
        // run that follows lets any work the click posts reach JS as an event.
        new XinGe().onNotificationClicked(application, new TACNotification(new TACMessagingText(
                Collections.singletonMap("option_data", "{\"page\":\"door\"}"))), new PushChannel("XinGe"));
        runMainLooper(100);

        // A real 32x24 JPEG gives the face module a readable file. The second loop pass appends
        // .missing to the same path, so the module's answer for a file that does not exist is
        // printed too.
        File photo = new File(application.getCacheDir(), "face.jpg");
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        for (String filePath : new String[]{photo.getPath(), photo.getPath() + ".missing"}) {
            JavaOnlyMap face = new JavaOnlyMap();
            face.putString("filePath", filePath);
            ((WfFaceModule) modules.get("WfFaceModule")).verifyEnrollFromFile(face, print("WfFaceModule.verifyEnrollFromFile " + filePath));
        }

        // Registration must come first: it creates the IWXAPI that MainApplication.getWXApi and
        // isWXInstalled read.
        WeChatModule weChat = (WeChatModule) modules.get("WeChatModule");
        weChat.register2WX("wx0123456789abcdef", print("WeChatModule.register2WX"));
        weChat.checkIsWXInstalled(print("WeChatModule.checkIsWXInstalled"));
        weChat.share2WX(0, "hello", print("WeChatModule.share2WX"));
        JavaOnlyMap auth = new JavaOnlyMap();
        auth.put("scope", "snsapi_userinfo");
        auth.put("state", "example");
        // The state given here is the same value the reply below carries back.
        weChat.oAuthLogin(auth, print("WeChatModule.oAuthLogin"));
        // WeChat is absent here; this does its part and answers the sign-in through WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        // The reply's state matches the oAuthLogin request above; code is the value the sign-in
        // result should carry.
        resp.code = "061example";
        resp.state = "example";
        Bundle extras = new Bundle();
        // toBundle writes the response's fields into extras, the form in which the SDK's
        // handleIntent reads them back.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        // Besides the response, the intent carries the token key, content, SDK version, package
        // and checksum extras. The checksum call takes the same content, version and package as
        // the other extras, so they must change together. create() takes the activity only through
        // onCreate.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"))).create();

        // The looper run after login comes before the account and token are read back from
        // NeteaseHelper.
        JavaOnlyMap netease = new JavaOnlyMap();
        netease.putString("authId", "10086");
        netease.putString("authKey", "123456");
        ((NeteaseModule) modules.get("NeteaseModule")).login(netease);
        runMainLooper(100);
        System.out.println("NeteaseModule.login: logged in as " + NeteaseHelper.getInstance().getAccount()
                + " with token " + NeteaseHelper.getInstance().getToken());
        // The Netease stand-in plays the server: a door station calls.
        AVChatManager.getInstance().incomingCall("door-1", AVChatType.VIDEO, "{\"name\":\"1号门口机\"}");
        // This looper run lets the incoming-call handling start its activity; that started intent
        // is then taken from the application's shadow.
        runMainLooper(100);
        Intent call = shadowOf(application).getNextStartedActivity();
        // setup() takes the call screen through create, start and resume with the exact intent
        // that was started, so text_request_from shows what the screen drew from that call.
        NeteaseVideoActivity screen = Robolectric.buildActivity(NeteaseVideoActivity.class, call).setup().get();
        System.out.println("incoming call opens " + call.getComponent().getShortClassName() + " from "
                + ((TextView) screen.findViewById(R.id.text_request_from)).getText());
        // The lock button is pressed only after accept; its outcome appears as a toast, which is
        // read after another looper run.
        screen.findViewById(R.id.linear_netease_video_accept).performClick();
        runMainLooper(100);
        screen.findViewById(R.id.linear_netease_video_lock).performClick();
        runMainLooper(100);
        System.out.println("unlock: " + ShadowToast.getTextOfLatestToast());
        // Five seconds of looper time, with no real sleep, runs any delayed work the screen
        // scheduled; isFinishing then tells whether the screen closed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("5 s later the call screen is " + (screen.isFinishing() ? "closed" : "open"));

        // JlbPackage gives no view managers, so any listed here come from MainApplication's other
        // package. Each one gets the same props: width 100, resizeMode "width" and an asset uri.
        for (ViewManager manager : application.getReactNativeHost().createViewManagers(context)) {
            System.out.println("view manager " + manager.getName());
            // The raw manager is retyped to take android.view.View, so createView and
            // updateProperties can be called without knowing its real view type.
            @SuppressWarnings("unchecked")
            ViewManager<android.view.View> viewManager = manager;
            android.view.View view = viewManager.createView(new ThemedReactContext(context, context));
            JavaOnlyMap props = new JavaOnlyMap();
            props.put("width", 100);
            props.put("resizeMode", "width");
            props.put("uri", "file:///android_asset/none.png");
            viewManager.updateProperties(view, props);
            System.out.println(manager.getName() + " created with " + props);
        }
    }
}
