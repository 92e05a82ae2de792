/*
 * Serves as the Android application and as React Native's host. onCreate stores the instance in a
 * static field, starts the IM and Netease SDKs, and starts the Netease keep-alive service. The
 * host hands React Native two packages. The static getInstance, openSpeaker and closeSpeaker
 * depend on onCreate having run. The WeChat API stays null until register2WX, so getWXApi returns
 * null before then.
 */
package com.jalmetia.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.jalmetia.bridge.JlbPackage;
import com.jalmetia.bridge.customView.UiyeeImageViewManager;
import com.jalmetia.im.Manager2;
import com.jalmetia.netease.NeteaseHelper;
import com.jalmetia.netease.NeteaseKeepService;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.List;

/**
 * The application: hands React Native the project's packages.
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * Set in onCreate and never cleared; the static helpers and other classes reach the
     * application through it.
     */
    private static MainApplication instance;

    /**
     * Created by register2WX; each call replaces it, and isWXInstalled throws a
     * NullPointerException until the first call.
     */
    private IWXAPI wxApi;

    /**
     * JlbPackage supplies the native modules and no view managers; UiyeeImageViewManager is listed
     * as a package of its own.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(
                    new JlbPackage(),
                    new UiyeeImageViewManager()
            );
        }
    };

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public IWXAPI getWXApi() {
        return wxApi;
    }

    /** Creates the WeChat API for that app id and registers the app with WeChat. */
    public void register2WX(String appId) {
        // The true argument tells the SDK to check the app's signature.
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(appId);
    }

    public boolean isWXInstalled() {
        return wxApi.isWXAppInstalled();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The instance is stored before the SDKs start, so code they call back into can already
        // use getInstance. The keep service, which logs in again on each start, is started last,
        // after the helper is set up.
        Manager2.getInstance().initSDK(this);
        NeteaseHelper.getInstance().init(this);
        NeteaseHelper.getInstance().enableAVChat();
        startService(new Intent(this, NeteaseKeepService.class));
    }

    /** Turns the speakerphone on, for the door station's call. */
    public static void openSpeaker() {
        ((AudioManager) instance.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(true);
    }

    /**
     * Like openSpeaker, this needs onCreate to have set instance.
     */
    public static void closeSpeaker() {
        ((AudioManager) instance.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
    }
}
