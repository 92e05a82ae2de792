// Stand-in for the Netease SDK's Observer (no registry serves the Netease SDK): what the SDK tells
// of an event, on the main thread.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {

    void onEvent(T t);
}
