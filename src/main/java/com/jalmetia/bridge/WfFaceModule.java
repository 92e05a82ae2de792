/*
 * Lets JavaScript check whether a face image stored at a file path passes enrollment verification,
 * by handing the path to the WfFaceHelper singleton and resolving with its boolean result.
 */
package com.jalmetia.bridge;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.jalmetia.face.WfFaceHelper;

import org.apache.commons.lang.StringUtils;

public class WfFaceModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "WfFaceModule";

    public WfFaceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void verifyEnrollFromFile(ReadableMap params, Promise promise) {
        try {
            String filePath = params.getString("filePath");
            Log.i("WfFaceModule", "verify enroll face image: " + filePath);

            // A missing, empty or whitespace-only path resolves false without calling the helper.
            if (StringUtils.isEmpty(filePath) || StringUtils.isBlank(filePath)) {
                promise.resolve(false);
                return;
            }

            boolean verifyResult = WfFaceHelper.getInstance(getReactApplicationContext()).verifyEnrollFromFilePC(filePath);
            promise.resolve(verifyResult);
        } catch (Exception e) {
            promise.reject(e);
        }
    }
}
