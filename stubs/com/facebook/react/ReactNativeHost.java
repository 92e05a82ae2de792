// Stand-in for React Native's ReactNativeHost: the application lists its packages here, and React
// Native's instance manager creates every package's modules and view managers in one context.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ReactNativeHost {

    private final Application mApplication;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    protected abstract List<ReactPackage> getPackages();

    /** What React Native's instance manager does with the packages when it starts. */
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : getPackages()) {
            modules.addAll(reactPackage.createNativeModules(reactContext));
        }
        return modules;
    }

    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        for (ReactPackage reactPackage : getPackages()) {
            managers.addAll(reactPackage.createViewManagers(reactContext));
        }
        return managers;
    }
}
