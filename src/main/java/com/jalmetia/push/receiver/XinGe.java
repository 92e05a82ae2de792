package com.jalmetia.push.receiver;

import android.content.Context;
import android.util.Log;

import com.jalmetia.push.Manager;
import com.tencent.tac.messaging.TACMessagingReceiver;
import com.tencent.tac.messaging.TACMessagingText;
import com.tencent.tac.messaging.TACMessagingToken;
import com.tencent.tac.messaging.TACNotification;
import com.tencent.tac.messaging.type.PushChannel;

import java.util.Map;

/**
 * 继承腾讯推送，主要实现
 * 1.token 对外暴露
 * 2.通知栏信息点击后，发送点击广播
 */
public class XinGe extends TACMessagingReceiver {
    private final String TAG = XinGe.class.getSimpleName();

    /**
     * 注册回调，成功时把 token 对外暴露
     *
     * @param context 回调上下文
     * @param errCode 回调状态码，0 为成功
     * @param token   推送 token
     */
    @Override
    public void onRegisterResult(Context context, int errCode, TACMessagingToken token) {
        // This line dereferences token before errCode is checked, so every result code needs a
        // non-null token.
        Log.i(TAG, "onRegisterResult >>> code " + errCode + ", token " + token.getTokenString());
        // The token is forwarded only when errCode is 0. It goes to Manager under "XinGe" alone,
        // and OfflineManager is never given it here.
        if (errCode == 0) {
            Manager.getInstance().setToken("XinGe", token.getTokenString());
        }
    }

    /**
     * 反注册回调
     *
     * @param context 回调上下文
     * @param errCode 回调状态码
     */
    @Override
    public void onUnregisterResult(Context context, int errCode) {
        Log.i(TAG, "onUnregisterResult >>> code " + errCode);
    }

    /**
     * 透传消息回调
     * @param context    回调上下文
     * @param message    透传消息体
     * @param pushChannel 推送通道
     */
    @Override
    public void onMessageArrived(Context context, TACMessagingText message, PushChannel pushChannel) {
        Log.i(TAG, "onMessageArrived >>> describe " + pushChannel.getDescribe());
    }

    /**
     * 通知消息到达回调
     *
     * @param context    回调上下文
     * @param message    通知消息体
     * @param pushChannel 推送通道
     */
    @Override
    public void onNotificationArrived(Context context, TACNotification message, PushChannel pushChannel) {
        Log.i(TAG, "onNotificationArrived >>> text " + message.getText() + ", describe " + pushChannel.getDescribe());
    }

    /**
     * 通知消息点击回调
     *
     * @param context    回调上下文
     * @param message    通知消息体
     * @param pushChannel 推送通道
     */
    @Override
    public void onNotificationClicked(Context context, TACNotification message, PushChannel pushChannel) {
        Log.i(TAG, "onNotificationClicked >>> text " + message.getText() + ", describe " + pushChannel.getDescribe());
        // This read is outside the try, so an exception here propagates out of the callback.
        Map<String, String> map = message.getText().getCustomContent();
        try {
            // 获取自定义字段
            String extraData = map.get("option_data");
            Log.i(TAG, "optionData >>> " + extraData);

            // 通知栏被点击处理开始---------------------------------------------------------------------
            Manager.getInstance().sendMessageClickBroadcast(context, extraData);
            // 通知栏被点击处理结束---------------------------------------------------------------------

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知消息删除回调（清除通知栏）
     *
     * @param context    回调上下文
     * @param message    通知消息体
     * @param pushChannel 推送通道
     */
    @Override
    public void onNotificationDeleted(Context context, TACNotification message, PushChannel pushChannel) {
        Log.i(TAG, "onNotificationDeleted >>> text " + message.getText() + ", describe " + pushChannel.getDescribe());
    }

    /**
     * 绑定标签回调
     *
     * @param context 回调上下文
     * @param errCode 回调状态码
     * @param s       业务自定义
     */
    @Override
    public void onBindTagResult(Context context, int errCode, String s) {
        Log.i(TAG, "onBindTagResult >>> code " + errCode + ", s " + s);
    }

    /**
     * 解除绑定标签回调
     *
     * @param context 回调上下文
     * @param errCode 回调状态码
     * @param s       业务自定义
     */
    @Override
    public void onUnbindTagResult(Context context, int errCode, String s) {
        Log.i(TAG, "onUnbindTagResult >>> code " + errCode + ", s " + s);
    }
}
