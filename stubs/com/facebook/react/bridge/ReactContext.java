// Stand-in for React Native's ReactContext: the Android context of the React instance, through
// which Java calls JS modules. Whatever stands for JS registers its modules with setJSModule.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class ReactContext extends ContextWrapper {

    private final Map<Class<?>, JavaScriptModule> mJSModules = new HashMap<>();

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends JavaScriptModule> void setJSModule(Class<T> moduleInterface, T module) {
        mJSModules.put(moduleInterface, module);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        T module = moduleInterface.cast(mJSModules.get(moduleInterface));
        if (module == null) {
            throw new IllegalStateException("JS module not loaded: " + moduleInterface.getName());
        }
        return module;
    }

    /** No activity hosts React Native here. */
    public Activity getCurrentActivity() {
        return null;
    }
}
