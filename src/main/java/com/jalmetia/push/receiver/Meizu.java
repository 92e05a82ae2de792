package com.jalmetia.push.receiver;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonParser;
import com.jalmetia.im.OfflineManager;
import com.jalmetia.push.Manager;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.netease.nimlib.sdk.mixpush.MeiZuPushReceiver;

/**
 * 继承魅族推送，主要实现
 * 1.token 对外暴露
 * 2.通知栏信息点击后，发送点击广播
 */
public class Meizu extends MeiZuPushReceiver {
    public static final String TAG = Meizu.class.getSimpleName();

    /**
     * 注册回调，已废弃
     * @param context 应用的context
     * @param s token
     */
    @Override
    @Deprecated
    public void onRegister(Context context, String s) {
        // The token comes from onRegisterStatus instead; this callback only logs.
        Log.i(TAG, "onRegister");
    }

    /**
     * 反注册回调，已废弃
     * @param context 应用的context
     * @param b       状态
     */
    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean b) {
        Log.i(TAG, "onUnRegister");
    }

    /**
     * 推送开关状态回调
     * @param context 应用的context
     * @param pushSwitchStatus 状态
     */
    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        Log.i(TAG, "onPushStatus");
    }

    /**
     * 注册状态回调，把 token 对外暴露
     * @param context 应用的context
     * @param registerStatus 注册状态
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        Log.i(TAG, "onRegisterStatus >>> code " + registerStatus.getCode() + ", token " + registerStatus.getPushId());

        // Only a successful registration (code 200) feeds both token holders: Manager under
        // "Meizu", and OfflineManager keyed by this receiver class.
        if ("200".equals(registerStatus.getCode())) {
            Manager.getInstance().setToken("Meizu", registerStatus.getPushId());
            OfflineManager.getInstance().setToken(getClass(), registerStatus.getPushId());
        }
    }

    /**
     * 反注册状态回调
     * @param context 应用的context
     * @param unRegisterStatus 反注册情况
     */
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        Log.i(TAG, "onUnRegisterStatus");
    }

    /**
     * 订阅标签状态回调
     * @param context 应用的context
     * @param subTagsStatus 订阅标签返回状态
     */
    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        Log.i(TAG, "onSubTagsStatus");
    }

    /**
     * 订阅别名状态回调
     * @param context 应用的context
     * @param subAliasStatus 订阅别名返回状态
     */
    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        Log.i(TAG, "onSubAliasStatus");
    }

    /**
     * 通知到达后回调
     * @param context        应用的context
     * @param mzPushMessage 推送的消息类
     */
    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        Log.i(TAG, "onNotificationArrived");
    }

    /**
     * 点击通知后回调
     * @param context 应用的context
     * @param mzPushMessage 推送的消息
     */
    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        Log.i(TAG, "onNotificationClicked");

        // 获取自定义内容
        String selfDefineContent = mzPushMessage.getSelfDefineContentString();
        Log.i(TAG, "meizu selfDefineContent " + selfDefineContent);
        // Any parse failure is caught here and only logged, so no click broadcast is sent. This
        // covers malformed JSON, a root that is not an object, and a missing "option_data" key,
        // where get returns null and toString then throws.
        try {
            // 解析自定义内容
            if (selfDefineContent != null) {
                // toString writes the value back out as JSON, so a string keeps its quotes.
                // {"option_data":"abc"} gives "abc" with the quotes, and {"option_data":{"id":1}}
                // gives {"id":1}.
                String json = new JsonParser().parse(selfDefineContent).getAsJsonObject().get("option_data").toString();
                Log.i(TAG, "optionData >>> " + json);

                // 通知栏被点击处理开始---------------------------------------------------------------------
                Manager.getInstance().sendMessageClickBroadcast(context, json);
                // 通知栏被点击处理结束---------------------------------------------------------------------
            }
        } catch (Exception e) {
            Log.e(TAG, "meizu onNotificationClicked " + e.getMessage());
        }
    }

    /**
     * 通知被删除后回调
     * @param context 应用的context
     * @param mzPushMessage 推送的消息
     */
    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
        Log.i(TAG, "onNotificationDeleted");
    }
}
