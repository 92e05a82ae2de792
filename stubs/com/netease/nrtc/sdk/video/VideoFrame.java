// Stand-in for the Netease RTC SDK's VideoFrame (no registry serves the Netease SDK): a video frame
// handed to a filter. The app reads nothing from it.
package com.netease.nrtc.sdk.video;

public class VideoFrame {
}
