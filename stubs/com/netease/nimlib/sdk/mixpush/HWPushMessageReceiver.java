// Stand-in for Netease's Huawei push receiver (no registry serves the Netease SDK): the app's
// Huawei receiver extends it; it adds nothing to Huawei's PushReceiver.
package com.netease.nimlib.sdk.mixpush;

import com.huawei.hms.support.api.push.PushReceiver;

public class HWPushMessageReceiver extends PushReceiver {
}
