/*
 * Prepares the asset directory that the wffrjni native library reads, and checks an enrollment
 * file against it. The single instance is built on the first getInstance call, and its constructor
 * runs init. init points the native code at the directory AssetFileManager reports and copies the
 * bundled assets there once, recording success in a private preferences file.
 * verifyEnrollFromFilePC then opens a native enrollment session on that path, runs the check and
 * releases the session.
 */
package com.jalmetia.face;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.wf.wffrjni;

import java.io.File;

public class WfFaceHelper {
    public static final String JIALB_FACE_SP_NAME = "face_config";
    /**
     * Preferences key set to true only after a successful asset copy; a new key value makes every
     * install copy the assets again on its next init.
     */
    public static final String JIALB_FACE_INITIALIZED = "initialized_v3";
    public static final String LOG_TAG = "WfFaceHelper";

    private static Context context;
    private static WfFaceHelper instance;

    private String filePath = "";

    private WfFaceHelper () {
        init();
    }

    public static WfFaceHelper getInstance(Context context) {
        // Each call replaces the stored context even when the instance already exists, so
        // getPreferences uses the most recently passed context.
        WfFaceHelper.context = context;
        if (instance == null) {
            instance = new WfFaceHelper();
        }
        return instance;
    }

    public boolean isInitialized() {
        return getPreferences().getBoolean(JIALB_FACE_INITIALIZED, false);
    }

    public void init () {
        AssetFileManager fileManager = new AssetFileManager(context);
        SharedPreferences preferences = getPreferences();
        filePath = fileManager.getFilePath() + File.separator;
        // The native asset path is set on every init, before the flag check, so it is in place
        // even when the copy is skipped.
        wffrjni.setAssetPath(filePath);
        boolean initialized = preferences.getBoolean(JIALB_FACE_INITIALIZED, false);
        if (!initialized) {
            Log.i(LOG_TAG, "not initialized: copyFilesFromAssets");
            boolean ret = fileManager.copyFilesFromAssets();
            if (ret) {
                Log.i(LOG_TAG, "init succeed");
                // The flag is written only when the copy reports success, so a failed copy is
                // tried again on the next init; commit writes synchronously.
                preferences.edit().putBoolean(JIALB_FACE_INITIALIZED, true).commit();
            }
        } else {
            Log.i(LOG_TAG, "is initialized");
        }
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences(JIALB_FACE_SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean verifyEnrollFromFilePC(String enrollFilePath) {
        Log.i(LOG_TAG, "wffrjni asset path: " + wffrjni.getAssetPath());
        int val = wffrjni.initializeEnrollPC(wffrjni.getAssetPath(), "enrolling", "user", 0);
        Log.i(LOG_TAG, "initializeEnrollPC val: " + val);
        // A nonzero result means the session could not be opened, and false is returned at once.
        if (val != 0) return false;
        val = wffrjni.verifyEnrollFromFilePC(enrollFilePath);
        Log.i(LOG_TAG, "verifyEnrollFromFilePC val: " + val);
        wffrjni.ReleaseEnrollPC();
        // Only a verify result of exactly 1 counts as success; any other value, including 0 or a
        // negative code, yields false.
        return val == 1;
    }


    public void log() {
        Log.i(LOG_TAG, "wffrjni asset path: " + wffrjni.getAssetPath());
        String basePath = wffrjni.getAssetPath();
        try {
            File baseFile = new File(basePath);
            if (!baseFile.exists()) {
                Log.i(LOG_TAG, "wffrjni asset path not exist");
                return;
            }
            if (!baseFile.isDirectory()) {
                Log.i(LOG_TAG, "wffrjni asset path not directory");
                return;
            }
            // listFiles returns null on an I/O error, which is reported the same way as an empty
            // directory.
            File[] files = baseFile.listFiles();
            if (files == null || files.length == 0) {
                Log.i(LOG_TAG, "wffrjni asset files not exist");
                return;
            }
            for (File file : files) {
                Log.i(LOG_TAG, "asset name: " + file.getName());
                Log.i(LOG_TAG, "asset path: " + file.getAbsolutePath());
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getLocalizedMessage());
        }
    }

}
