/*
 * Bridges a Tencent IM wrapper, Manager2, to JavaScript. It offers promise methods for login,
 * logout, opening a chat, deleting or clearing conversations and marking all messages read, plus a
 * conversation list built from Manager2's one-to-one conversations. Each conversation is turned
 * into a map of strings by buildJsConversation, using its unread count and newest message. Updates
 * reach JS as JlbIMModuleConversationRefresh events carrying a conversationList array. These
 * events are sent when MessageEvent notifies this observer of a one-to-one message, and when a
 * local broadcast asks to refresh the conversation shown in chat. Both hooks are registered in the
 * constructor.
 */
package com.jalmetia.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jalmetia.im.Manager2;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class IMModule extends ReactContextBaseJavaModule implements Observer {

    private static final String TAG = "JlbIMModule";

    public class JlbIMConversation {
        public String accountId;
        public String accountName;
        public String accountAvatarUrl;
        public String content;
        public long createTime;
        public long unReadCount;
    }

    private boolean isLoaded = false;

    public IMModule(ReactApplicationContext reactContext) {
        super(reactContext);

        // Registering with the MessageEvent singleton makes update run whenever it notifies its
        // observers.
        MessageEvent.getInstance().addObserver(this);

        registerChatLeaveReceiver();
    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void login(String account, String userSig, ReadableMap readableMap, final Promise promise) {
        // do login
        isLoaded = true;
        // readableMap must carry username and avatarUrl. The promise is handed to Manager2 along
        // with the account and signature instead of being resolved here.
        String username = readableMap.getString("username");
        String avatarUrl = readableMap.getString("avatarUrl");
        Manager2.getInstance().login(account, userSig, username, avatarUrl, promise);
    }

    @ReactMethod
    public void getConversationList(Promise promise) {
        // Builds a new snapshot on every call; nothing is cached between calls.
        WritableArray conversationList = getJsConversationList();
        promise.resolve(conversationList);
    }

    @ReactMethod
    public void logout(Promise promise) {
        Manager2.getInstance().logout(promise);
    }

    @ReactMethod
    public void chat(final String accountId, ReadableMap readableMap, Promise promise) {
        String avatarUrl = readableMap.getString("avatarUrl");
        String username = readableMap.getString("username");
        Manager2.getInstance().chat(
            this.getReactApplicationContext(),
            accountId, username, avatarUrl
        );
        // Resolves with null right after Manager2.chat returns, without waiting for any result
        // from it.
        promise.resolve(null);
    }

    @ReactMethod
    public void deleteConversation(String accountId, Promise promise) {
        boolean result = Manager2.getInstance().deleteConversation(accountId);
        Log.d(TAG, "deleteConversation result " + result);
        // Resolves with whatever boolean Manager2 reports instead of rejecting, so JS must check
        // the value.
        promise.resolve(result);
    }

    @ReactMethod
    public void clearAllConversation(Promise promise){
        boolean result = Manager2.getInstance().clearAllConversations();
        Log.d(TAG, "clearConversations");
        promise.resolve(result);
    }

    @ReactMethod
    public void readAll(Promise promise) {
        Manager2.getInstance().readAll(promise);
    }

    /**
     * Emits through the JS DeviceEventEmitter under eventName; the log line records the emit time
     * in epoch milliseconds.
     */
    public void sendEvent(String eventName, WritableMap writableMap) {
        Log.i(TAG, eventName + ", time=" + new Date().getTime());
        ReactApplicationContext context = this.getReactApplicationContext();
        context
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, writableMap);
    }


    private void registerConversationOnRefresh() {

        BroadcastReceiver onConversationRefresh = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isLoaded) {
                    WritableMap writableMap = Arguments.createMap();
                    WritableArray conversationList = getJsConversationList();
                    writableMap.putArray("conversationList", conversationList);
                    sendEvent("JlbIMModuleConversationRefresh", writableMap);
                }
            }
        };

        LocalBroadcastManager.getInstance(this.getReactApplicationContext())
                .registerReceiver(onConversationRefresh, new IntentFilter(Manager2.ACTION_IM_ON_NEW_MESSAGE));
    }

    /**
     * Turns each one-to-one conversation Manager2 returns into one JS map, in the order it returns
     * them; an empty list gives an empty array.
     */
    public WritableArray getJsConversationList() {

        WritableArray writableArray = Arguments.createArray();
        List<TIMConversation> c2cConversationList = Manager2.getInstance().getC2CConversationList();

        for (TIMConversation timConversation : c2cConversationList) {
            TIMConversationExt timConversationExt = new TIMConversationExt(timConversation);
            WritableMap jsConversation = this.buildJsConversation(timConversation, timConversationExt);
            writableArray.pushMap(jsConversation);
        }

        return writableArray;
    }

    private WritableMap buildJsConversation(TIMConversation timConversation, TIMConversationExt timConversationExt) {
        WritableMap writableMap = Arguments.createMap();

        // Every value in this map is a string, including unReadCount and createTime, so 3 unread
        // messages arrive in JS as "3" and must be parsed before numeric comparison.
        writableMap.putString("unReadCount", "" + timConversationExt.getUnreadMessageNum());

        // Only the newest message is fetched; it supplies both the preview text and the timestamp.
        List<TIMMessage> timMessageList = timConversationExt.getLastMsgs(1);

        String content = "";
        String timestamp = "0";
        String identify = timConversation.getPeer();

        // A conversation with no messages is still listed, with the initial content and a
        // createTime of "0".
        if (!timMessageList.isEmpty()) {
            TIMMessage timMessage = timMessageList.get(0);
            timestamp = "" + timMessage.timestamp();
            content = Manager2.getInstance().buildMessagePreview(timMessage);
        }

        writableMap.putString("accountId", identify);
        writableMap.putString("accountName", "");
        writableMap.putString("createTime", timestamp);
        writableMap.putString("content", content);
        writableMap.putString("accountAvatarUrl", "");

        return writableMap;
    }


    @Override
    public void update(Observable o, Object arg) {
        Log.d(TAG, "new Message coming");
        if (o instanceof MessageEvent && arg instanceof TIMMessage) {
            TIMMessage message = (TIMMessage) arg;
            TIMConversation timConversation = message.getConversation();
            // Group and other conversation types stop here without emitting anything.
            if (timConversation.getType() != TIMConversationType.C2C) {
                return;
            }
            TIMConversationExt timConversationExt = new TIMConversationExt(timConversation);
            WritableArray writableArray = Arguments.createArray();
            WritableMap jsConversation = buildJsConversation(timConversation, timConversationExt);
            writableArray.pushMap(jsConversation);
            WritableMap args = Arguments.createMap();
            args.putArray("conversationList", writableArray);
            sendEvent("JlbIMModuleConversationRefresh", args);
            Log.i(TAG, "send event JlbIMModuleConversationRefresh");
        }
    }

    /**
     * Listens for Manager2.ACTION_IM_ON_SHOW_REFRESH_CONVERSATION_LIST and re-sends the
     * conversation that matches Manager2's current conversation. It uses the same event name and
     * single-item payload as update.
     */
    public void registerChatLeaveReceiver() {
        BroadcastReceiver onChatLeave = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "ACTION_IM_ON_SHOW_REFRESH_CONVERSATION_LIST");
                String identify = Manager2.getInstance().getCurrentConversation().getIdentify();
                List<TIMConversation> c2cConversationList = Manager2.getInstance().getC2CConversationList();
                // Linear scan by peer id that stops at the first match; if no peer matches, no
                // event is sent.
                for (TIMConversation timConversation : c2cConversationList) {
                    if (!timConversation.getPeer().equals(identify)) {
                        continue;
                    }
                    TIMConversationExt timConversationExt = new TIMConversationExt(timConversation);
                    WritableArray writableArray = Arguments.createArray();
                    WritableMap jsConversation = buildJsConversation(timConversation, timConversationExt);
                    writableArray.pushMap(jsConversation);
                    WritableMap args = Arguments.createMap();
                    args.putArray("conversationList", writableArray);
                    sendEvent("JlbIMModuleConversationRefresh", args);
                    break;
                }
            }
        };

        LocalBroadcastManager.getInstance(this.getReactApplicationContext())
                .registerReceiver(onChatLeave, new IntentFilter(Manager2.ACTION_IM_ON_SHOW_REFRESH_CONVERSATION_LIST));
    }
}
