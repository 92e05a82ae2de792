/*
 * Sets up the NIM SDK for the app, logs in and out, and opens a video screen for incoming calls. A
 * lazily created singleton holds the login state, and the same class is also a broadcast receiver
 * that restarts NeteaseKeepService. Credentials live in the private "netease_user"
 * SharedPreferences under "account" and "token". init reads them so the SDK can log in
 * automatically at start-up, doLogin() replays them, and a successful login writes them back and
 * caches them in fields.
 */
package com.jalmetia.netease;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.jalmetia.app.MainApplication;
import com.jalmetia.ui.NeteaseVideoActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * The app uses Holder.instance, while any instance the system creates to deliver a broadcast is a
 * separate object that shares no field values with it.
 */
public class NeteaseHelper extends BroadcastReceiver{

    /**
     * Caches of the stored credentials; null means not loaded yet, and the getters then read
     * SharedPreferences once.
     */
    private String account;
    private String token;

    /**
     * Set only by the first init call with a non-null argument; later calls don't replace it.
     */
    private Context context;



    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the exact action "sendBroadcast" restarts the service, and it is started through
        // the application context.
        if(intent.getAction().equals("sendBroadcast")) {
            Log.i("initialize", "准备重新启动NeteaseKeepService");
            Intent mainIntent = new Intent();
            mainIntent.setClass(MainApplication.getInstance(), NeteaseKeepService.class);
            MainApplication.getInstance().startService(mainIntent);
        }
    }


    /**
     * Holder's field is created the first time Holder is touched here, so the singleton is built
     * lazily and once, by class initialisation, without explicit locking.
     */
    public static NeteaseHelper getInstance() {
        return Holder.instance;
    }

    static class Holder{
        private static NeteaseHelper instance =new NeteaseHelper();
    }

    /**
     小米/华为推送配置
     */
    private static MixPushConfig getMixPushConfig() {
        // Push settings passed to the SDK through options(); every value is a fixed string.
        MixPushConfig config = new MixPushConfig();
        config.xmAppId = "YOUR_XM_APP_ID";
        config.xmAppKey = "YOUR_XM_APP_KEY";
        config.xmCertificateName = "jlbaoxmpush";
        config.hwCertificateName = "jlbaohwpush";
        return config;
    }

    public void init(Context ctx) {
        if(context==null) {
            if(ctx!=null) context = ctx;
        }
        Log.i("NeteaseHelper","初始化sdk");
        // Read from SharedPreferences, not the cached fields. With account "u1" and token "" this
        // is null, and the SDK starts without automatic login.
        LoginInfo loginInfo=getLoginInfo();
        if(loginInfo!=null)
        Log.i("NeteaseHelper", "loginInfo: account->" + loginInfo.getAccount());
        // Passes ctx, not the stored context field, so a null argument reaches the SDK even when
        // context was set earlier.
        NIMClient.init(ctx, loginInfo, options());
    }

    public String getAccount() {
        // An empty string is cached as well when nothing is stored, so later stored values are not
        // seen until setAccount or a successful login replaces it.
        if(account==null) {
            account = MainApplication.getInstance().getSharedPreferences("netease_user", Context.MODE_PRIVATE)
                    .getString("account", "");
        }
        return account;
    }
    public void setAccount(String acc) {
        this.account = acc;
    }
    public String getToken() {
        if(token==null) {
            token = MainApplication.getInstance().getSharedPreferences("netease_user", Context.MODE_PRIVATE)
                    .getString("token", "");
        }
        return token;
    }
    public void setToken(String tok) {
        this.token = tok;
    }
    /**
     * Login is asynchronous. Only onSuccess updates the cached fields and stored credentials;
     * failures and exceptions are just logged and leave them unchanged.
     */
    public void doLogin(String account, String token) {
        final LoginInfo info = new LoginInfo(account, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        Log.i("NeteaseHelper",param+"");
                        // Runs before the fields are updated below, so it logs the previously
                        // cached account.
                        Log.d("NeteaseHelper", "login success! account = " + getAccount());

                        // Adds a logging-only status observer with register=true on every
                        // successful login.
                        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
                            @Override
                            public void onEvent(StatusCode status) {
                                Log.i("NeteaseHelper", "User status changed to: " + status);
                            }
                        }, true);
                        // Only a non-null result carries an account and token to cache and
                        // persist.
                        if(param != null){
                            NeteaseHelper.this.account = param.getAccount();
                            NeteaseHelper.this.token = param.getToken();
                            saveLoginData(param.getAccount(), param.getToken());
                        }

                    }

                    @Override
                    public void onFailed(int code) {
                        Log.d("NeteaseHelper", "login failed! " + code);
                    }
                    @Override
                    public void onException(Throwable exception) {
                        Log.d("NeteaseHelper", "login throws with " + exception);
                    }
                };
        NIMSDK.getAuthService().login(info)
                .setCallback(callback);
    }

    /**
     保存登录信息
     */
    private void saveLoginData(String account, String token) {
        Log.i("login","save: account="+account);
        SharedPreferences settings = MainApplication.getInstance()
                .getSharedPreferences("netease_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("account",account);
        editor.putString("token",token);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read sees the new values.
        editor.apply();
    }

    /**
     * Does nothing when either stored value is empty, as after doLogout.
     */
    public void doLogin(){
        SharedPreferences settings = MainApplication.getInstance()
                .getSharedPreferences("netease_user", Context.MODE_PRIVATE);
        String account = settings.getString("account","");
        String token = settings.getString("token", "");
        Log.i("login","get: account="+account);
        if(!"".equals(account) && !"".equals(token))
        {
            Log.i("login",account);
            doLogin(account,token);
        }
    }
    /**
     网易云信sdk配置
     */
    private SDKOptions options() {
        SDKOptions options = new SDKOptions();

        // SDK data goes under <external storage>/<package name>/nim.
        String sdkPath = Environment.getExternalStorageDirectory() + "/"+MainApplication.getInstance().getPackageName() + "/nim";
        options.sdkStorageRootPath = sdkPath;

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置用户信息提供者
        options.userInfoProvider = new UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String account) {
                // All three provider methods return null, so the app supplies no user info, avatar
                // or display name to the SDK.
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String sessionId) {
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
                return null;
            }
        };
        options.mixPushConfig = getMixPushConfig();
        return options;
    }

    /**
     从SharedPreferences读取登录信息
     */
    private LoginInfo getLoginInfo(){

        SharedPreferences settings = MainApplication.getInstance()
                .getSharedPreferences("netease_user", Context.MODE_PRIVATE);
        String account = settings.getString("account","");
        String token = settings.getString("token", "");
        if("".equals(account) || "".equals(token))
        {
            return null;
        }
        else
        {
            return new LoginInfo(account,token);
        }

    }

    /**
     登出方法，将登录信息清空
     */
    public void doLogout(){
        NIMClient.getService(AuthService.class).logout();
        Log.i("call", "+++++++++++++++++  logout  ++++++++++++++++++");
        // Storing empty strings makes getLoginInfo return null and doLogin() skip login; the
        // cached account and token fields keep their values.
        saveLoginData("","");
    }
    /**
     监听来电
     */
    public void enableAVChat() {
        registerAVChatIncomingCallObserver(true);
    }

    private void registerAVChatIncomingCallObserver(boolean register) {

        // The flag goes straight to observeIncomingCall, and enableAVChat always passes true. Each
        // incoming call opens NeteaseVideoActivity with the call data, an in-calling flag and the
        // receiver source marker.
        AVChatManager.getInstance().observeIncomingCall(new Observer<AVChatData>() {
            @Override
            public void onEvent(AVChatData data) {
                Log.i("incomingcall","********************************************");
                Log.i("incomingcall", data.toString());
                Intent intent = new Intent();
                intent.putExtra(NeteaseVideoActivity.KEY_CALL_CONFIG, data);
                intent.putExtra(NeteaseVideoActivity.KEY_IN_CALLING, true);
                intent.putExtra(NeteaseVideoActivity.KEY_SOURCE, NeteaseVideoActivity.FROM_BROADCASTRECEIVER);
                intent.setClass(MainApplication.getInstance(), NeteaseVideoActivity.class);
                // NEW_TASK is needed because the start comes from the application context rather
                // than an activity. SINGLE_TOP reuses an instance already at the top of the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.getInstance().startActivity(intent);
            }
        }, register);

    }
}
