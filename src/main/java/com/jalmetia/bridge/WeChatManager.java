/*
 * Holds the pending JavaScript promises for WeChat payment and OAuth between sending a request
 * through the shared IWXAPI and the SDK callback that answers it. pay and sendOAuthRequest store
 * the promise and send the request. resolvePayPromise and resolveOAuthPromise settle the stored
 * promise once and then clear it. Only one promise per kind is held, so a new request replaces any
 * earlier one still waiting.
 */
package com.jalmetia.bridge;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.jalmetia.app.MainApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WeChatManager {

    private Promise payPromise;
    private Promise oAuthPromise;

    private WeChatManager() {
        payPromise = null;
        oAuthPromise = null;
    }

    /**
     * The single instance is created when SingletonHolder is first initialized, which happens on
     * the first call here.
     */
    public static final WeChatManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void pay(ReadableMap readableMap, Promise promise) {

        payPromise = promise;

        PayReq req = new PayReq();
        // The map keys are all lowercase while the PayReq fields are camel case; the package key
        // fills packageValue.
        req.appId = readableMap.getString("appid");
        //商品参数信息
        req.partnerId = readableMap.getString("partnerid");
        req.prepayId = readableMap.getString("prepayid");
        req.nonceStr = readableMap.getString("noncestr");
        req.timeStamp = readableMap.getString("timestamp");
        req.packageValue = readableMap.getString("package");
        req.sign = readableMap.getString("sign");
        MainApplication.getInstance().getWXApi().sendReq(req);
    }

    public void resolvePayPromise(int errorCode) {
        if (payPromise != null) {
            payPromise.resolve(errorCode);
            // Clearing the promise after resolving makes a second callback for the same request a
            // no-op.
            payPromise = null;
        }
    }

    public void sendOAuthRequest(ReadableMap readableMap, Promise promise) {
        oAuthPromise = promise;
        SendAuth.Req req = new SendAuth.Req();

        req.scope = readableMap.getString("scope");
        req.state = readableMap.getString("state");

        MainApplication.getInstance().getWXApi().sendReq(req);
    }

    public void resolveOAuthPromise(WritableMap writableMap) {
        if (oAuthPromise != null) {
            oAuthPromise.resolve(writableMap);
            // Cleared for the same reason as the pay promise: a repeated auth callback finds null
            // and does nothing.
            oAuthPromise = null;
        }
    }

    private static class SingletonHolder {
        private static final WeChatManager INSTANCE = new WeChatManager();
    }

}
