/*
 * Gives React Native six native modules, all built on the context passed in, and no view managers.
 * A fresh set is built on each createNativeModules call. The names JS uses come from each module's
 * getName, not from this list.
 */
package com.jalmetia.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the project's native modules with React Native.
 */
public class JlbPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Modules are created in list order; Arrays.asList gives a fixed-size list.
        return Arrays.<NativeModule>asList(
                new AliPayModule(reactContext),
                new IMModule(reactContext),
                new PushModule(reactContext),
                new WfFaceModule(reactContext),
                new WeChatModule(reactContext),
                new NeteaseModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The empty list is immutable, so a caller cannot add managers to it.
        return Collections.emptyList();
    }
}
