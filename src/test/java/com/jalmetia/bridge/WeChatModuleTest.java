/*
 * Drives WeChatModule as JS would and checks both the requests it hands the WeChat SDK and the
 * results it resolves. Setup registers an app id, then swaps MainApplication's private wxApi for a
 * dynamic proxy that records each sendReq and forwards every other call to the real SDK object, so
 * requests can be read although WeChat is not installed. The share tests inspect scene, texts,
 * URLs and thumbnail sizes of the recorded requests. The pay and login tests then replay WeChat's
 * reply through the app's entry activities and expect the pending promise to settle only at that
 * point.
 */
package com.jalmetia.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.facebook.react.bridge.JavaOnlyMap;
import com.jalmetia.JsHost;
import com.jalmetia.app.MainApplication;
import com.jalmetia.app.wxapi.WXEntryActivity;
import com.jalmetia.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WeChatModuleTest {

    /**
     * The reply built by answer carries this id in its content URI as well.
     */
    private static final String APP_ID = "wx0123456789abcdef";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The requests handed to the SDK for WeChat. */
    private final List<BaseReq> sent = new ArrayList<>();
    /**
     * Fetched afresh before each test from a new JsHost.
     */
    private WeChatModule module;

    @Before
    public void register() throws Exception {
        module = new JsHost().module("WeChatModule");
        JsHost.Result result = new JsHost.Result();
        // register2WX must settle at once; the lines below read the API it left in
        // MainApplication.
        module.register2WX(APP_ID, result);
        assertTrue(result.settled);
        // The SDK drops requests while WeChat is absent: record them.
        MainApplication app = MainApplication.getInstance();
        // The real SDK object is captured before the field is replaced, so the proxy can forward
        // everything other than sendReq to it.
        IWXAPI sdk = app.getWXApi();
        Field api = MainApplication.class.getDeclaredField("wxApi");
        api.setAccessible(true);
        // For sendReq the proxy returns the result of List.add, which is true, so the caller sees
        // a sent request; every other method runs on the captured SDK with the same arguments.
        api.set(app, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq")
                        ? sent.add((BaseReq) args[0]) : method.invoke(sdk, args)));
    }

    /**
     * Builds a map from alternating keys and values, e.g. map("a", 1, "b", 2) gives a=1 and b=2;
     * an odd argument count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static JavaOnlyMap map(Object... pairs) {
        JavaOnlyMap map = new JavaOnlyMap();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** WeChat's part: opens the app's entry activity with its response, as WeChat sends it. */
    private static Activity answer(Class<? extends Activity> activity, BaseResp resp) {
        // The response fields are written into the extras in the SDK's own bundle form, so the
        // entry activity can read them back into a response.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The same content string, SDK version and package name are passed both as extras and to
        // the checksum call, which keeps all of them consistent.
        String content = "weixin://sendresp?appid=" + APP_ID;
        // The reply has to be handled during create(), because the tests check the promise right
        // after this returns; the returned activity lets them check that it is finishing.
        return Robolectric.buildActivity(activity, new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"))).create().get();
    }

    /**
     * Decodes the thumbnail bytes of a share request so a test can check its pixel width.
     */
    private static Bitmap thumb(BaseReq req) {
        byte[] data = ((Req) req).message.thumbData;
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Test
    public void registerCreatesTheApiForTheAppIdAndWeChatIsNotInstalled() throws Exception {
        // Registering with another id must create a new API object; its appId is read by
        // reflection from the SDK class's superclass. This also replaces the recording proxy,
        // which this test does not use.
        module.register2WX("wx2", new JsHost.Result());
        IWXAPI api = MainApplication.getInstance().getWXApi();
        Field appId = api.getClass().getSuperclass().getDeclaredField("appId");
        appId.setAccessible(true);
        assertEquals("wx2", appId.get(api));

        // No WeChat package exists under Robolectric, so the check resolves false.
        JsHost.Result installed = new JsHost.Result();
        module.checkIsWXInstalled(installed);
        assertEquals(false, installed.value);
    }

    @Test
    public void sharesHandTheSdkTheSceneTextsUrlsAndIconThumbnail() {
        JsHost.Result text = new JsHost.Result();
        // Requests are recorded in call order, so indexes 0, 1 and 2 below are the text, page and
        // music shares.
        module.share2WX(Req.WXSceneTimeline, "hello", text);
        module.sharePage2WX(Req.WXSceneSession, "Page", "about", "https://x.org/p", new JsHost.Result());
        module.shareMusic2WX(Req.WXSceneFavorite, "Song", "singer", "https://x.org/m",
                "https://x.org/m.mp3", new JsHost.Result());
        assertTrue(text.settled);

        Req req = (Req) sent.get(0);
        assertEquals(Req.WXSceneTimeline, req.scene);
        assertEquals("hello", ((WXTextObject) req.message.mediaObject).text);

        req = (Req) sent.get(1);
        assertEquals(Req.WXSceneSession, req.scene);
        assertEquals("Page", req.message.title);
        assertEquals("about", req.message.description);
        assertEquals("https://x.org/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The page share takes no image argument, yet a thumbnail 48 pixels wide is attached.
        assertEquals(48, thumb(req).getWidth());

        req = (Req) sent.get(2);
        WXMusicObject music = (WXMusicObject) req.message.mediaObject;
        assertEquals(Req.WXSceneFavorite, req.scene);
        assertEquals("Song", req.message.title);
        assertEquals("https://x.org/m", music.musicLowBandUrl);
        assertEquals("https://x.org/m.mp3", music.musicDataUrl);
    }

    @Test
    public void shareMiniProgramTakesTheThumbUrlTheIconOrSendsNothing() throws Exception {
        File image = folder.newFile("thumb.png");
        // A 40 by 60 PNG: the width 40 expected below shows that this file, not the 48-pixel
        // fallback, became the thumbnail.
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", image);
        JavaOnlyMap params = map("userName", "gh_0123", "miniProgramType", 2, "path", "door?id=1",
                "title", "Door", "description", "open", "webPageUrl", "https://x.org/w",
                "thumbUrl", image.toURI().toString());
        module.shareMiniProgram2WX(params, new JsHost.Result());
        // An empty thumbUrl falls back to the 48-pixel image, checked on sent.get(1).
        params.put("thumbUrl", "");
        module.shareMiniProgram2WX(params, new JsHost.Result());
        // A URL to a file that does not exist: nothing is sent, and the promise still settles with
        // null.
        params.put("thumbUrl", new File(folder.getRoot(), "none.png").toURI().toString());
        JsHost.Result unread = new JsHost.Result();
        module.shareMiniProgram2WX(params, unread);

        // Only the first two of the three calls reach the SDK.
        assertEquals(2, sent.size());
        assertTrue(unread.settled);
        assertNull(unread.value);
        Req req = (Req) sent.get(0);
        WXMiniProgramObject program = (WXMiniProgramObject) req.message.mediaObject;
        // shareMiniProgram2WX takes no scene argument, and its requests go to the session scene.
        assertEquals(Req.WXSceneSession, req.scene);
        assertEquals("gh_0123", program.userName);
        assertEquals(2, program.miniprogramType);
        assertEquals("door?id=1", program.path);
        assertEquals("https://x.org/w", program.webpageUrl);
        assertEquals(40, thumb(req).getWidth());
        assertEquals(48, thumb(sent.get(1)).getWidth());
    }

    @Test
    public void bmpToByteArrayCropsToTheShorterEdge() {
        // A portrait 20x30 and a landscape 30x20 bitmap must both come out 20x20, cropped to the
        // shorter edge.
        for (Bitmap bmp : new Bitmap[]{Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)}) {
            byte[] data = WeChatModule.bmpToByteArray(bmp, true);
            Bitmap square = BitmapFactory.decodeByteArray(data, 0, data.length);
            assertEquals(20, square.getWidth());
            assertEquals(20, square.getHeight());
        }
    }

    @Test
    public void payResolvesWithTheErrCodeWeChatAnswersThroughWXPayEntryActivity() {
        JsHost.Result result = new JsHost.Result();
        // Each map key lands in the matching PayReq field; the joined string below compares all
        // seven in order, e.g. appid, then 1900 from partnerid, then wx2017 from prepayid.
        module.pay(map("appid", APP_ID, "partnerid", "1900", "prepayid", "wx2017", "noncestr", "5K8264",
                "timestamp", "1412", "package", "Sign=WXPay", "sign", "C380BEC2"), result);
        PayReq req = (PayReq) sent.get(0);
        assertEquals(APP_ID + "1900wx20175K82641412Sign=WXPayC380BEC2", req.appId + req.partnerId
                + req.prepayId + req.nonceStr + req.timeStamp + req.packageValue + req.sign);
        // pay leaves the promise pending until WeChat answers.
        assertFalse(result.settled);

        PayResp resp = new PayResp();
        // A user-cancel code shows that errCode is passed through as the resolved value, not
        // turned into a fixed outcome.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Activity activity = answer(WXPayEntryActivity.class, resp);
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, result.value);
        // The entry activity finishes once it has handed the answer on.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oAuthLoginResolvesCodeStateAndErrCodeThroughWXEntryActivity() {
        JsHost.Result result = new JsHost.Result();
        // scope and state are copied into SendAuth.Req unchanged.
        module.oAuthLogin(map("scope", "snsapi_userinfo", "state", "jlb"), result);
        SendAuth.Req req = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("jlb", req.state);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "061abc";
        resp.state = "jlb";
        Activity activity = answer(WXEntryActivity.class, resp);
        // errCode was never set on resp, so 0 is expected next to the code and state.
        assertEquals(map("code", "061abc", "state", "jlb", "errCode", 0), result.value);
        assertTrue(activity.isFinishing());
    }
}
