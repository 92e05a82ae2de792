// Stand-in for the Netease RTC SDK's VideoFilterParameter (no registry serves the Netease SDK):
// the settings of a video filter. The app reads nothing from it.
package com.netease.nrtc.sdk.common;

public class VideoFilterParameter {
}
