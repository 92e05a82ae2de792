/*
 * Connects a push manager to JavaScript. The first bringToken call on a module instance sends a
 * push_module_loaded local broadcast, and every call hands the token and promise to Manager. A
 * local receiver registered in the constructor turns ACTION_MESSAGE_CLICK broadcasts into
 * jlbMessageOnClick events carrying the option_data extra.
 */
package com.jalmetia.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jalmetia.push.Manager;

import java.util.Date;

public class PushModule extends ReactContextBaseJavaModule {

    public final static String TAG = PushModule.class.getSimpleName();

    /**
     * Local broadcast action sent once per module instance, on the first bringToken call.
     */
    public static final String ACTION_MODULE_LOADED = "push_module_loaded";
    private static final String MODULE_NAME = "JlbPushModule";
    /**
     * Guards the loaded broadcast. It stays false until the first bringToken call and is never
     * reset afterward.
     */
    private boolean isLoaded;

    public PushModule(ReactApplicationContext context) {
        super(context);
        Log.i(TAG, "constructor");
        isLoaded = false;
        registerMessageClickReceiver(context);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void bringToken(final String token, final Promise promise) {
        // The flag is set right after broadcasting, so only the first call sends it and later
        // calls go straight to Manager.
        if( ! isLoaded ){
            sendModuleLoadedBroadcast();
            isLoaded = true;
        }

        Manager.getInstance().resolveToken(token, promise);
    }

    public void sendEvent(String eventName, WritableMap writableMap) {
        Log.i(TAG, eventName + ", time=" + new Date().getTime());
        ReactApplicationContext context = this.getReactApplicationContext();
        context
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, writableMap);
    }

    private void registerMessageClickReceiver(Context context) {

        BroadcastReceiver onMessageClick = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra yields null; it is passed on as a null optionData value and
                // logged as the text null.
                String option_data = intent.getStringExtra("option_data");
                Log.i(TAG, "" + option_data);
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("optionData", option_data);
                sendEvent("jlbMessageOnClick", writableMap);
            }

        };

        // Registered once per construction with the given context's LocalBroadcastManager; the
        // action string is matched exactly as written.
        LocalBroadcastManager.getInstance(context).registerReceiver(onMessageClick, new IntentFilter("ACTION_MESSAGE_CLICK"));
    }

    private void sendModuleLoadedBroadcast() {
        Intent intent = new Intent(ACTION_MODULE_LOADED);
        LocalBroadcastManager.getInstance(this.getReactApplicationContext()).sendBroadcast(intent);
    }
}
