/*
 * Wraps an XGPushRegisterResult from the push SDK and exposes its access id, device id, account
 * and token. Every getter reads the wrapped object on each call, and toString builds its text from
 * those getters.
 */
package com.tencent.tac.messaging;

import com.tencent.android.tpush.XGPushRegisterResult;

/**
 * 推送操作的请求结果
 */
public class TACMessagingRegisterResult {

    private XGPushRegisterResult registerResult;

    /**
     * The result must be non-null, because every getter, and so toString, dereferences it.
     */
    public TACMessagingRegisterResult(XGPushRegisterResult result) {
        this.registerResult = result;
    }

    /**
     * @return 消息推送服务的唯一标识
     */
    public long getAccessId() {
        return registerResult.getAccessId();
    }

    /**
     * @return 设备唯一标识，跟账户无关。
     */
    public String getDeviceId() {
        return registerResult.getDeviceId();
    }

    /**
     * @return 账户唯一标识
     */
    public String getIdentifier() {
        // The identifier is the account that the wrapped result reports.
        return registerResult.getAccount();
    }

    /**
     * @return token
     */
    public String getToken() {
        return registerResult.getToken();
    }

    @Override
    public String toString() {
        return "TACMessagingRegisterResult [accessId=" + getAccessId()
                + ", deviceId=" + getDeviceId() + ", identifier=" + getIdentifier()
                + ", token=" + getToken() + "]";
    }
}
