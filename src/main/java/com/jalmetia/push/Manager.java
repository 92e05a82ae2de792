package com.jalmetia.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the latest push token of each vendor for JS, and turns notification clicks into the local
 * broadcast that PushModule forwards to JS.
 */
public class Manager {

    private static final String TAG = "PushManager";

    private Map<String, String> tokens = new LinkedHashMap<String, String>();

    private Manager() {}

    private static class Holder {
        public static Manager instance = new Manager();
    }
    public static Manager getInstance() {
        return Holder.instance;
    }

    public synchronized void setToken(String vendor, String token) {
        Log.i(TAG, "setToken(" + vendor + ", " + token + ")");
        tokens.put(vendor, token);
    }

    /**
     * Resolves with the token JS brought under "token" and each vendor's token under the vendor's
     * name (Huawei, Meizu, Xiaomi, XinGe).
     */
    public synchronized void resolveToken(String token, Promise promise) {
        WritableMap map = Arguments.createMap();
        map.putString("token", token);
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            map.putString(entry.getKey(), entry.getValue());
        }
        promise.resolve(map);
    }

    public void sendMessageClickBroadcast(Context context, String optionData) {
        Intent intent = new Intent("ACTION_MESSAGE_CLICK");
        intent.putExtra("option_data", optionData);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
