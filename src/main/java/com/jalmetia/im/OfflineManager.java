/*
 * Buffers push tokens by the class that produced them and hands them to a single registered
 * callback. Storing a token or registering a callback each replays every stored token to the
 * current callback. As a result, tokens that arrive before registration are still delivered, and
 * later calls deliver earlier tokens again.
 */
package com.jalmetia.im;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class OfflineManager {

    private static final String TAG = "OfflineManager";

    /**
     * Holds the latest token for each class; storing again for the same class overwrites the
     * earlier one.
     */
    private Map<Class, String> map = new HashMap<Class, String>();
    /**
     * At most one callback is held; registering another replaces it, and while it is null the
     * replay delivers nothing.
     */
    private OnTokenCallback onTokenCallback = null;

    private OfflineManager() {};

    private static class Holder {
        public static OfflineManager instance = new OfflineManager();
    }
    public static OfflineManager getInstance() {
        return Holder.instance;
    }

    public void setToken(Class thirdPart, String token) {
        Log.i(TAG, "setToken("+thirdPart.getSimpleName()+", "+token+")");
        map.put(thirdPart, token);

        executeCallback();
    }

    public void registerOnTokenCallback(OnTokenCallback tokenCallback) {
        Log.i(TAG, "registerOnTokenCallback");
        this.onTokenCallback = tokenCallback;

        executeCallback();
    }

    private void executeCallback () {
        Log.i(TAG, "map Length " + map.keySet().size());
        for (Class key: map.keySet()) {
            Log.i(TAG, "this.onTokenCallback " + onTokenCallback);
            if (this.onTokenCallback != null) {
                Log.i(TAG, "execute onToken ");
                // Each delivery is wrapped so an exception from one token does not stop the
                // remaining tokens from being delivered.
                try {
                    this.onTokenCallback.onToken(key, map.get(key));
                } catch (Exception e) {
                    Log.e(TAG, "execute onToken Error");
                    e.printStackTrace();
                }
            }
        }
    }

    public interface OnTokenCallback {
        void onToken(Class thirdPartClass, String token);
    }
}
