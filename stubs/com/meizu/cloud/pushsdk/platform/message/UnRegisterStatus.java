// Stand-in for Meizu's unregister status (no registry serves the Meizu push SDK); the app only logs that it came.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
