/*
 * Lets JavaScript log in to and out of a Netease helper. login reads authId and authKey, passes
 * the lowercased output of CryptoUtil.md5Code for the key to NeteaseHelper, and logs any exception
 * thrown along the way without passing it on. Neither method returns anything to JS.
 */
package com.jalmetia.bridge;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.jalmetia.netease.NeteaseHelper;
import com.jalmetia.util.CryptoUtil;

public class NeteaseModule extends ReactContextBaseJavaModule {

    private final String TAG = "NeteaseModule";

    public NeteaseModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NeteaseModule";
    }


    @ReactMethod
    public void login(ReadableMap readableMap) {

        try {
            String authId = readableMap.getString("authId");
            String authKey = readableMap.getString("authKey");

            if (readableMap.hasKey("ctlApiUrl")) {
                readableMap.getString("ctlApiUrl");
            }
            // doLogin receives the lowercased form of the digest string, not the authKey as sent
            // from JS.
            String md5AuthKey = CryptoUtil.md5Code(authKey).toLowerCase();
            NeteaseHelper.getInstance().doLogin(authId, md5AuthKey);
        } catch (Exception e) {
            Log.d(TAG, "登录api出错！");
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void logout() {
        NeteaseHelper.getInstance().doLogout();
    }
}
