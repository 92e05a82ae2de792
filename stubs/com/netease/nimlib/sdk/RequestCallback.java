// Stand-in for the Netease SDK's RequestCallback (no registry serves the Netease SDK): the outcome
// of a request, on the main thread.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
