// Stand-in for the Netease SDK's AVChatSurfaceViewRenderer (no registry serves the Netease SDK):
// the surface a video is drawn on. No camera or video stream can be had here, so it stays blank.
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.view.SurfaceView;

public class AVChatSurfaceViewRenderer extends SurfaceView {

    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }
}
