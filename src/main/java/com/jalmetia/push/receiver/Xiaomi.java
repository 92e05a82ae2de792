/*
 * Handles Xiaomi push callbacks on top of the mix-push base receiver. A successful register result
 * (code 0) in onReceiveRegisterResult sends the regId to Manager under "Xiaomi" and to
 * OfflineManager keyed by this class. A notification click forwards the "option_data" extra to
 * Manager's click broadcast. The other callbacks copy the latest message content, target (topic,
 * alias or user account) and command arguments into private instance fields of this receiver.
 */
package com.jalmetia.push.receiver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalmetia.im.OfflineManager;
import com.jalmetia.push.Manager;
import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

/**
 * 继承小米推送，主要实现
 * 1.token 对外暴露
 * 2.通知栏信息点击后，发送点击广播
 */
public class Xiaomi extends MiPushMessageReceiver {
    private static final String TAG = Xiaomi.class.getSimpleName();

    /**
     * Cached values written by the callbacks below: mRegId comes from successful register results,
     * and mTopic, mAlias and mUserAccount come from both messages and command results.
     */
    private String mRegId;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;

    private String mReason;
    private String mCommand;
    private long mResultCode = -1;

    /**
     * 透传消息到达客户端时触发
     * 透传消息的内容获取方法为 message.getContent()
     *
     * @param miPushMessage message 为MiPushMessage的实例
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Log.i(TAG, "onReceivePassThroughMessage >>>");

        mMessage = miPushMessage.getContent();
        // Only the first non-empty target is stored, in the order topic, alias, user account; the
        // other fields keep earlier values. For example, a message with topic "news" and alias "a"
        // updates only mTopic.
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            mAlias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            mUserAccount = miPushMessage.getUserAccount();
        }
    }

    /**
     * 通知消息点击时触发
     * 消息内容的获取方法为 message.getContent()。
     * 消息扩展内容获取方法为 message.getExtra()
     *
     * @param miPushMessage message 为MiPushMessage的实例
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Log.i(TAG, "onNotificationMessageClicked >>>");

        mMessage = miPushMessage.getContent();
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            mAlias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            mUserAccount = miPushMessage.getUserAccount();
        }
        // If the extras have no "option_data" entry, a null extraData is passed to the broadcast;
        // unlike the Meizu receiver, there is no try/catch here, so any exception reaches the
        // caller.
        String extraData = miPushMessage.getExtra().get("option_data");
        Log.i(TAG, "extraData >>> " + extraData);

        // 通知栏被点击处理开始---------------------------------------------------------------------
        Log.i(TAG, "sendMessageClickBroadcast");
        // The receiver's context is passed on so Manager can send the click broadcast.
        Manager.getInstance().sendMessageClickBroadcast(context, extraData);
        // 通知栏被点击处理结束---------------------------------------------------------------------
    }

    /**
     * 通知消息到达客户端时触发
     * 消息内容的获取方法为 message.getContent()。
     * 消息扩展内容获取方法为 message.getExtra()
     *
     * @param miPushMessage message 为MiPushMessage的实例
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        Log.i(TAG, "onNotificationMessageArrived >>>");

        mMessage = miPushMessage.getContent();
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            mAlias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            mUserAccount = miPushMessage.getUserAccount();
        }
    }

    /**
     * 当客户调用了MiPushClient.registerPush 或MiPushClient.unregisterPush或MiPushClient.setAlias
     * 或MiPushClient.unsetAlias或MiPushClient.subscribe或MiPushClient.unsubscribe方法后，
     * SDK会通过onCommandResult方法返回处理结果
     *
     * @param context        Context
     * @param miPushCommandMessage onCommandResult处理结果
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.i(TAG, "onCommandResult >>>");
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Missing arguments become null rather than throwing. For example, accept-time arguments
        // ["08:00", "22:00"] give cmdArg1 "08:00" and cmdArg2 "22:00", while a null or one-element
        // list leaves cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Each branch applies the argument only when the result code is 0; any other code
            // leaves the fields untouched.
            if (miPushCommandMessage.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                // The unset command also stores its argument into mAlias, the same as set-alias.
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                // Accept-time is the only command that uses two arguments, the start and end
                // times.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    /**
     * This is where a successful registration is published; onCommandResult's register branch only
     * updates mRegId.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        Log.i(TAG, "onReceiveRegisterResult >>>");
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mRegId = cmdArg1;

                Manager.getInstance().setToken("Xiaomi", mRegId);
                // OfflineManager is keyed by getClass(), so a subclass of this receiver would
                // register under its own class.
                OfflineManager.getInstance().setToken(getClass(), mRegId);
            }
        }
    }
}
