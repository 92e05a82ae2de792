/*
 * Wraps the Tencent IM SDK for a React Native bridge, reporting asynchronous results through
 * Promise objects. A single lazily created instance holds the application context from initSDK and
 * the conversation opened by chat. login builds a user config with status, connection, refresh,
 * friendship and message listeners, installs it and then logs in. On success it updates the user's
 * nickname and avatar and hooks OfflineManager, so that vendor push tokens are reported to the SDK
 * under fixed business ids. The remaining methods list, preview, open, mark read and delete
 * one-to-one conversations, and post local broadcasts.
 */
package com.jalmetia.im;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Promise;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.qcloud.presentation.business.InitBusiness;
import com.tencent.qcloud.presentation.business.LoginBusiness;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.timchat.model.Conversation;
import com.tencent.qcloud.timchat.model.NomalConversation;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class Manager2 {

    private final static String TAG = "IM.Manager2";

    public static final String ACTION_IM_ON_NEW_MESSAGE = "ACTION_IM_ON_NEW_MESSAGE";
    public static final String ACTION_IM_ON_SHOW_REFRESH_CONVERSATION_LIST = "ACTION_IM_ON_SHOW_REFRESH_CONVERSATION_LIST";
    public static final String KEY_IM_NEW_MESSAGE = "KEY_IM_NEW_MESSAGE";

    /**
     * Business ids passed to setOfflinePushToken to tell the vendor push channels apart;
     * registerOnTokenCallback picks one by the simple name of the token source's class.
     */
    public static final long TIM_ANDROID_OFFLINE_PUSH_ID_HUAWEI    = 5438L;
    public static final long TIM_ANDROID_OFFLINE_PUSH_ID_MEIZU     = 5437L;
    public static final long TIM_ANDROID_OFFLINE_PUSH_ID_XIAOMI = 5436L;

    /**
     * Set only by chat and read back by getCurrentConversation; it is null until chat is first
     * called.
     */
    private Conversation currConversation;
    private Manager2() {
    };

    /**
     * Holder idiom: the JVM builds the instance the first time getInstance touches Holder, and
     * class initialization guarantees it is constructed once.
     */
    private static class Holder {
        static final Manager2 instance = new Manager2();
    }

    /**
     * Assigned only in initSDK; sendLeaveChat passes it to LocalBroadcastManager, so initSDK must
     * run first.
     */
    private Context mContext;
    public static Manager2 getInstance() {
        Log.i(TAG, "Manager2 getInstance");
        return Manager2.Holder.instance;
    }

    public void initSDK(Context context) {
        mContext = context;
        InitBusiness.start(context);
    }

    /**
     * The id and signature are stored in UserInfo first because the loginIm call below reads them
     * back from there. The promise is settled once: rejected with the login error, or, after login
     * succeeds, by the profile update in setMyProfile.
     */
    public void login(String userId, String userSig, String nickname, String faceUrl, Promise promise) {
        UserInfo.getInstance().setId(userId);
        UserInfo.getInstance().setUserSig(userSig);

        TIMUserConfig config = new TIMUserConfig();
        config.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                //被其他终端踢下线
                Log.d(TAG, "receive force offline message");
            }
            @Override
            public void onUserSigExpired() {
                //票据过期
            }
        })
        .setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                Log.i(TAG,"onConnected");
            }

            @Override
            public void onDisconnected(int i, String s) {
                Log.i(TAG,"onDisconnected");
            }

            @Override
            public void onWifiNeedAuth(String s) {
                Log.i(TAG,"onWifiNeedAuth");
            }
        });

        // 初始化刷新监听
        RefreshEvent.getInstance().init(config);
        // 调用添加好友管理器初始化，用于监听好友关系链消息
        config = FriendshipEvent.getInstance().init(config);
        // 调用消息管理器初始化，用于监听所有消息
        config = MessageEvent.getInstance().init(config);
        // The friendship and message init calls return the config they extend, so the reassigned
        // value is installed here, before loginIm, and its listeners apply to the session that
        // login starts.
        TIMManager.getInstance().setUserConfig(config);

        TIMCallBack timCallBack = new TIMCallBack() {//回调接口
            @Override
            public void onError(int i, String s) {//错误码code和错误描述desc
                Log.e(TAG, "TIMCallBack Login onError: code i, " + i +", msg "+ s);

                try {
                    // The numeric SDK code becomes a string because reject takes a string code,
                    // e.g. code 42 becomes "42".
                    promise.reject("" + i, s);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage());
                }

            }
            @Override
            public void onSuccess() {//登录成功后会调用
                Log.d(TAG, "TIMCallBack Login onSuccess ");

                // The promise is handed on, so the caller's result depends on the profile update:
                // a login that succeeds but whose profile update fails still rejects.
                setMyProfile(nickname, faceUrl, promise);
                // OfflineManager keeps one callback, so this registration and the one after the
                // profile update each replace it, and each replays every stored token to the SDK.
                registerOnTokenCallback();
            }
        };

        LoginBusiness.loginIm(UserInfo.getInstance().getId(), UserInfo.getInstance().getUserSig(), timCallBack);
    }

    public void logout(Promise promise) {
        TIMManager.getInstance().logout(new TIMCallBack() {//回调接口
            @Override
            public void onError(int i, String s) {//错误码code和错误描述desc
                Log.e(TAG, "logout failed code=" + i +", error message="+ s);

                try {
                    promise.reject("" + i, s);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage());
                }
            }
            @Override
            public void onSuccess() {
                Log.d(TAG, "logout success");

                // Errors thrown while settling the promise are logged and swallowed so they do not
                // escape into the SDK callback.
                try {
                    promise.resolve(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * 设置自己的资料
     */
    private void setMyProfile(String nickname, String faceUrl, Promise promise) {
        // Nickname and avatar URL go in one request; the promise resolves true only after the SDK
        // reports the change accepted.
        TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
        param.setNickname(nickname);
        param.setFaceUrl(faceUrl);
        TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc
                Log.e(TAG, "modifyProfile failed: " + code + " desc" + desc);

                try {
                    promise.reject("" + code, desc);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "modifyProfile success");

                registerOnTokenCallback();

                try {
                    promise.resolve(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    public List<TIMConversation> getC2CConversationList() {
        // Copied into a new list so removeIf filters the copy rather than the list the SDK
        // returned.
        List<TIMConversation> list = new ArrayList<TIMConversation>(TIMManagerExt.getInstance().getConversationList());
        // the SDK lists group conversations too
        list.removeIf(conversation -> conversation.getType() != TIMConversationType.C2C);
        return list;
    }

    public String buildMessagePreview(TIMMessage message) {
        String text = "";
        // Elements are appended in message order. Types other than text, face, image and sound add
        // nothing, so a message with no elements, or with only such other types, gives an empty
        // string. For example, a text element "hi" followed by an image yields "hi[图片]".
        for (int i = 0; i < message.getElementCount(); ++i) {
            TIMElem elem = message.getElement(i);
            //获取当前元素的类型
            TIMElemType elemType = elem.getType();
            if (elemType == TIMElemType.Text) {
                text = text + ((TIMTextElem)elem).getText();
            } else if (elemType == TIMElemType.Face) {
                text = text + "[表情]";
            } else if (elemType == TIMElemType.Image) {
                text = text + "[图片]";
            } else if (elemType == TIMElemType.Sound) {
                text = text + "[语音]";
            }
        }
        return text;
    }

    public void chat(Context ctx, String peer, String peerName, String peerAvatar) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.C2C,  //会话类型：单聊
                peer);   //会话对方用户帐号
        // Kept so getCurrentConversation returns the most recently opened conversation; the
        // wrapper carries the peer name and avatar alongside the SDK conversation, and navToDetail
        // opens it from the given context.
        currConversation = new NomalConversation(conversation, peerName, peerAvatar);
        currConversation.navToDetail(ctx);
    }
    public Conversation getCurrentConversation() {
        return  currConversation;
    }
    private void sendConversationRefreshBroadcast () {
        Intent intent = new Intent(ACTION_IM_ON_NEW_MESSAGE);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    public void sendLeaveChat () {
        // Sent through LocalBroadcastManager, so only receivers in this process registered for
        // this action get it.
        Intent intent = new Intent(ACTION_IM_ON_SHOW_REFRESH_CONVERSATION_LIST);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public boolean deleteConversation(String peer) {
        // Removes the conversation together with its locally stored messages and returns the SDK's
        // result flag.
        return TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, peer);
    }

    public boolean clearAllConversations() {
        // Only one-to-one conversations are deleted; per-peer results are ignored and true is
        // always returned.
        List<TIMConversation> timConversationList = getC2CConversationList();
        for (TIMConversation conversation: timConversationList) {
            TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, conversation.getPeer());
        }
        return true;
    }

    public void readAll (Promise promise) {
        List<TIMConversation> timConversationList = getC2CConversationList();
        // Captured before the callbacks so each one can compare the number of answers so far with
        // the total.
        int listLength = timConversationList.size();
        // 没有会话时不会有回调，直接完成
        if (listLength == 0) {
            promise.resolve(true);
            return;
        }
        // Gets one entry per callback, 1 on success and 0 on failure. The promise resolves true
        // once the count reaches the total, whatever the mix: with three conversations, two
        // successes and one failure, it resolves on the third answer.
        List<Integer> resultList = new ArrayList<Integer>() ;
        for (TIMConversation conversation: timConversationList) {
            (new TIMConversationExt(conversation)).setReadMessage(null, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Log.d(TAG, "setReadMessage failed, code: " + code + "|desc: " + desc);
                    resultList.add(0);
                    if (listLength == resultList.size()) {
                        promise.resolve(true);
                    }
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "setReadMessage succ");
                    resultList.add(1);
                    if (listLength == resultList.size()) {
                        promise.resolve(true);
                    }
                }
            });
        }
    }

    /**
     * Reports a vendor push token to the IM service; the result is only logged, so callers get no
     * success or failure signal.
     */
    public void setOfflinePushToken(long bussId, String vendorToken) {
        //token为推送的token，bussId指的是第三方推送的id，用于区分厂商推送通道
        TIMOfflinePushToken param = new TIMOfflinePushToken(bussId, vendorToken);
        TIMManager.getInstance().setOfflinePushToken(param, new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "bussId=" + bussId + "上报云通信厂商token失败. error: code=" + code + ", msg=" + msg);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "bussId=" + bussId + "上报云通信厂商token成功. success");
            }
        });
    }

    public void setXiaomiOfflinePushToken(String vendorToken) {
        setOfflinePushToken(TIM_ANDROID_OFFLINE_PUSH_ID_XIAOMI, vendorToken);
    }
    public void setHuaweiOfflinePushToken(String vendorToken) {
        setOfflinePushToken(TIM_ANDROID_OFFLINE_PUSH_ID_HUAWEI, vendorToken);
    }
    public void setMeizuOfflinePushToken(String vendorToken) {
        setOfflinePushToken(TIM_ANDROID_OFFLINE_PUSH_ID_MEIZU, vendorToken);
    }

    public void registerOnTokenCallback () {
        OfflineManager.getInstance().registerOnTokenCallback(new OfflineManager.OnTokenCallback() {
            @Override
            public void onToken(Class thirdPartClass, String token) {
                try {
                    // Dispatch is by the simple name of the class the token was stored under, e.g.
                    // a class named Huawei reports with id 5438; any other name is logged and
                    // ignored.
                    String thirdPartClassName = thirdPartClass.getSimpleName();
                    Log.d(TAG, "registerOnTokenCallback >>>"  + thirdPartClassName +", token=" + token);
                    if (thirdPartClassName.equals("Xiaomi")) {
                        setXiaomiOfflinePushToken(token);
                    } else if (thirdPartClassName.equals("Huawei")) {
                        setHuaweiOfflinePushToken(token);
                    } else if (thirdPartClassName.equals("Meizu")) {
                        setMeizuOfflinePushToken(token);
                    } else {
                        Log.e(TAG, "class=" + thirdPartClassName + ", ignore");
                    }
                } catch (Exception e) {
                    // The exception is logged here rather than propagated into OfflineManager's
                    // replay loop.
                    Log.e(TAG, "registerOnTokenCallback error");
                    e.printStackTrace();
                }
            }
        });
    }

}
