package com.jalmetia.face;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the face engine's assets, the APK's assets folder "face", into the same folder in the
 * app's own files, where the native library reads them.
 */
public class AssetFileManager {
    private static final String ASSET_FOLDER = "face";

    private final Context context;

    public AssetFileManager(Context context) {
        this.context = context;
    }

    public String getFilePath() {
        return new File(context.getFilesDir(), ASSET_FOLDER).getAbsolutePath();
    }

    /**
     * Copies what the assets folder holds, subfolders included, and answers whether that worked.
     */
    public boolean copyFilesFromAssets() {
        try {
            copy(context.getAssets(), ASSET_FOLDER, new File(getFilePath()));
            return true;
        } catch (IOException e) {
            Log.e(WfFaceHelper.LOG_TAG, "copy assets failed", e);
            return false;
        }
    }

    /** An asset with entries is a folder (the top one always is); one without is a file. */
    private void copy(AssetManager assets, String asset, File target) throws IOException {
        String[] entries = assets.list(asset);
        if (asset.equals(ASSET_FOLDER) || entries.length > 0) {
            if (!target.isDirectory() && !target.mkdirs()) {
                throw new IOException("cannot create " + target);
            }
            for (String entry : entries) {
                copy(assets, asset + "/" + entry, new File(target, entry));
            }
            return;
        }
        try (InputStream in = assets.open(asset); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }
}
