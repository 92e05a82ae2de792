/*
 * Exposes WeChat sharing, payment and login to React Native JavaScript. Each share method builds
 * an SDK media object (text, web page, music or mini program), wraps it in a WXMediaMessage and a
 * SendMessageToWX.Req, and sends it through the WX API object that MainApplication holds.
 * register2WX passes the app id to that same MainApplication instance. Thumbnails go through
 * bmpToByteArray, which crops a square and JPEG-encodes it. Payment and OAuth login hand the
 * payload and the caller's promise to WeChatManager.
 */
package com.jalmetia.bridge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.jalmetia.app.MainApplication;
import com.jalmetia.app.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WeChatModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "WeChatModule";

    public WeChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void register2WX(String appId, Promise promise) {
        // Resolves null straight after the call returns; nothing from registration is passed back
        // to JavaScript.
        MainApplication.getInstance().register2WX(appId);
        promise.resolve(null);
    }

    @ReactMethod
    public void checkIsWXInstalled(Promise promise) {
        promise.resolve(MainApplication.getInstance().isWXInstalled());
    }

    /**
     * scene
     * WXSceneSession  = 0,     < 聊天界面
     * WXSceneTimeline = 1,      < 朋友圈
     * WXSceneFavorite = 2,      < 收藏
     *
     * @param description 分享文本消息
     */
    @ReactMethod
    public void share2WX(int scene, String description, Promise promise) {
        // The text is both the message body and the transaction prefix, e.g. "hi" gives a
        // transaction id of "hi" followed by the current millisecond count.
        WXTextObject textObj = new WXTextObject();
        textObj.text = description;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = description;

        final SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.transaction = buildTransaction(description);
        req.message = msg;
        req.scene = scene;

        // The promise resolves once the request is handed to the API; sendReq's result is not
        // read, so JavaScript cannot tell whether WeChat accepted it.
        MainApplication.getInstance().getWXApi().sendReq(req);

        promise.resolve(null);
    }

    @ReactMethod
    public void sharePage2WX(int scene, String title, String description, String webpageUrl, Promise promise) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.description = description;
        msg.title = title;
        // The thumbnail here is always the app's icon drawable, cropped square and JPEG-encoded;
        // bmpToByteArray recycles the decoded bitmap because needRecycle is true.
        Bitmap image = BitmapFactory.decodeResource(getReactApplicationContext().getResources(), R.drawable.icon);

        msg.thumbData = bmpToByteArray(image, true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = scene;
        // 调用api接口发送数据到微信
        MainApplication.getInstance().getWXApi().sendReq(req);
        promise.resolve(null);

    }

    @ReactMethod
    public void shareMusic2WX(int scene, String title, String description, String musicUrl, String musicDataUrl, Promise promise) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        // The low-bandwidth URLs repeat the normal ones, so WeChat gets the same links on either
        // connection.
        music.musicLowBandUrl = music.musicUrl;
        music.musicDataUrl = musicDataUrl;
        music.musicLowBandDataUrl = music.musicDataUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.description = description;
        msg.title = title;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = msg;
        req.scene = scene;
        MainApplication.getInstance().getWXApi().sendReq(req);
        promise.resolve(null);
    }

    @ReactMethod
    public void pay(ReadableMap payInfo, Promise promise) {
        // This module neither resolves nor rejects the promise itself; it goes to WeChatManager
        // along with the payment data.
        WeChatManager.getInstance().pay(payInfo, promise);
    }


    /**
     * Builds a request id from a type prefix and System.currentTimeMillis(), e.g. "music" gives
     * "music" plus the millisecond count; a null type yields the number alone. Two calls with the
     * same prefix in the same millisecond get the same id.
     */
    private String buildTransaction(final String type) {
        return (type == null)
                ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Turns a bitmap into JPEG bytes for a thumbnail by drawing its top-left square, whose side is
     * the shorter of width and height, onto a new RGB_565 bitmap and compressing at quality 100.
     * For a 400x300 source the result is the 300x300 region starting at (0,0); the image is
     * cropped, not scaled or centred.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        //设置缩略图方形区域，
        int width, height;
        if (bmp.getHeight() > bmp.getWidth()) {
            width = bmp.getWidth();
            height = bmp.getWidth();
        } else {
            width = bmp.getHeight();
            height = bmp.getHeight();
        }
        Bitmap square = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(square);
        while (true) {
            canvas.drawBitmap(bmp, new Rect(0, 0, width, height), new Rect(0, 0, width, height), null);
            // The source is recycled only after it has been drawn; a caller passing true must not
            // use that bitmap afterwards.
            if (needRecycle) {
                bmp.recycle();
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            square.compress(Bitmap.CompressFormat.JPEG, 100, output);
            // The square copy is recycled here because only its encoded bytes leave this method.
            square.recycle();
            byte[] bytes = output.toByteArray();
            try {
                output.close();
                return bytes;
            } catch (Exception e) {
            }
            width = bmp.getHeight();
            height = bmp.getHeight();
        }
    }

    @ReactMethod
    public void shareMiniProgram2WX(ReadableMap params, Promise promise) {
        String userName = params.getString("userName");//拉起的小程序的username
        int miniProgramType = params.getInt("miniProgramType");//拉起小程序的类型
        String path = params.getString("path");        //拉起小程序页面的可带参路径
        String title =params.getString("title");                // 标题
        String description = params.getString("description");    // 描述
        String webPageUrl = params.getString("webPageUrl");
        String thumbUrl = params.getString("thumbUrl");

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webPageUrl; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = miniProgramType;
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = description;        // 小程序消息desc
        Bitmap bmp = null;

        Log.i("thumbUrl>>>>>>>>>>>>", thumbUrl);
        try {
            // An empty thumbUrl falls back to the app icon. Otherwise the image is downloaded on
            // the calling thread, and a response that BitmapFactory cannot decode becomes an
            // IOException, so it takes the same early return as a network failure.
            if (thumbUrl.isEmpty()) {
                bmp = BitmapFactory.decodeResource(getReactApplicationContext().getResources(), R.drawable.icon);
            } else {
                URL url = new URL(thumbUrl);
                try (InputStream stream = url.openStream()) {
                    bmp = BitmapFactory.decodeStream(stream);
                }
                if (bmp == null) {
                    throw new IOException("not an image: " + thumbUrl);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed download or an image that can't be read sends nothing, but the promise still
            // resolves with null, just like a successful share.
            promise.resolve(null);
            return;
        }

        // Whether it came from the icon or from the download, the bitmap is recycled inside
        // bmpToByteArray after cropping.
        msg.thumbData = bmpToByteArray(bmp, true);  // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // The scene is fixed to a chat session; unlike the other share methods, this one takes no
        // scene argument.
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 会话
        Log.i("shareMiniProgram2WX", "" + params.toString());
        MainApplication.getInstance().getWXApi().sendReq(req);

        promise.resolve(null);
    }

    @ReactMethod
    public void oAuthLogin(ReadableMap params, Promise promise) {
        // The login parameters and the promise both go to WeChatManager; nothing is resolved here.
        WeChatManager.getInstance().sendOAuthRequest(params, promise);
    }
}
