/*
 * Singleton that configures the push SDK from the "messaging" options and the app's manifest
 * meta-data, then keeps push registration in step with the current user id. start sets the access
 * id and key, configures any vendor channels and optional debug output, then calls syncAccount.
 * syncAccount and stop each start one asynchronous SDK call, guarded by the pending flag. Their
 * callbacks either record the account and active state through applyRegistration or only release
 * the flag through clearPending. The remaining methods pass notification builders, local
 * notifications and status queries straight to XGPushManager with the application context.
 */
package com.tencent.tac.messaging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.qcloud.core.logger.QCloudLogger;
import com.tencent.tac.TACApplication;
import com.tencent.tac.TACBaseService;

public class TACMessagingService extends TACBaseService {

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final TACMessagingService instance = new TACMessagingService();

    public static TACMessagingService getInstance() {
        return instance;
    }

    /**
     * Written only by applyRegistration, so it holds the account from the last successful
     * operation; it is null after a plain registration, an account deletion or an unregister.
     */
    private String account; // 注册成功后此值真正生效
    /**
     * True from the moment an SDK call is issued until its callback runs, so that overlapping
     * calls return early.
     */
    private volatile boolean pending = false;

    private TACMessagingService() {

    }

    public void start(Context context) {
        Context applicationContext = context.getApplicationContext();

        // The map lookup returns null when no "messaging" service was configured, and the next
        // line then throws.
        TACMessagingOptions options = TACApplication.options().sub("messaging");

        String accessIdStr = options.getAccessId();
        String accessKey = options.getAccessKey();
        if (!TextUtils.isEmpty(accessIdStr)) {
            // Long.parseLong throws NumberFormatException for a non-numeric id. The id is stored
            // even when the key check below fails.
            XGPushConfig.setAccessId(applicationContext, Long.parseLong(accessIdStr));
            if (!TextUtils.isEmpty(accessKey)) {
                XGPushConfig.setAccessKey(applicationContext, accessKey);

                QCloudLogger.d("tacApp", "Messaging set appId = %s", accessIdStr);

                // Vendor channels are configured before syncAccount issues the first registration
                // call.
                setupVendorPush(applicationContext);

                if (TACApplication.options().isEnableLogging()) {
                    XGPushConfig.enableDebug(applicationContext, true);
                }

                // A null user id leads to a plain registerPush rather than an account bind.
                syncAccount(applicationContext, TACApplication.getCurrentUserId());

            } else {
                QCloudLogger.w("tacApp", "No valid Access Key. Messaging Service cannot work !");
            }
        } else {
            QCloudLogger.w("tacApp", "No valid Access Id. Messaging Service cannot work !");
        }
    }

    private void setupVendorPush(Context context) {

        ApplicationInfo info = null;
        PackageManager mPackageManager = context.getPackageManager();

        if (mPackageManager != null) {
            try {
                info = mPackageManager.getApplicationInfo(
                        context.getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                // info stays null, so every vendor value keeps its default and no vendor channel
                // is enabled.
                e.printStackTrace();
            }
        }

        String xiaoMiAppId = "";
        String xiaoMiAppKey = "";

        String meiZuAppId = "";
        String meiZuAppKey = "";
        int huaWeiAppId = -1;
        if (info != null) {
            // 取值时去掉首字符
            //xiaomi
            xiaoMiAppId = getMetaDataString(info.metaData, "com.message.xiaomi.appid");
            // Each string value loses its first character, e.g. meta-data "A2882" yields "2882". A
            // missing key gives null, which stays null because isEmpty is true.
            if (!TextUtils.isEmpty(xiaoMiAppId)) {
                xiaoMiAppId = xiaoMiAppId.substring(1);
            }

            xiaoMiAppKey = getMetaDataString(info.metaData, "com.message.xiaomi.appkey");
            if (!TextUtils.isEmpty(xiaoMiAppKey)) {
                xiaoMiAppKey = xiaoMiAppKey.substring(1);
            }

            //meizu
            meiZuAppId = getMetaDataString(info.metaData, "com.message.meizu.appid");
            if (!TextUtils.isEmpty(meiZuAppId)) {
                meiZuAppId = meiZuAppId.substring(1);
            }

            meiZuAppKey = getMetaDataString(info.metaData, "com.message.meizu.appkey");
            if (!TextUtils.isEmpty(meiZuAppKey)) {
                meiZuAppKey = meiZuAppKey.substring(1);
            }

            //huawei
            huaWeiAppId = getMetaDataInt(info.metaData, "com.huawei.hms.client.appid");

        }
        boolean isNeedOtherPush = false;
        // A Huawei id only turns on the vendor switch; the id itself is not passed to XGPushConfig
        // here.
        if (huaWeiAppId > 0) {
            QCloudLogger.d("tacApp", "huawei appid is " + huaWeiAppId);
            isNeedOtherPush = true;
        }

        //小米厂商通道设置
        if (!TextUtils.isEmpty(xiaoMiAppId) && !TextUtils.isEmpty(xiaoMiAppKey)) {
            QCloudLogger.d("tacApp", "xiaomi appid is %s", xiaoMiAppId);
            XGPushConfig.setMiPushAppId(context, xiaoMiAppId);
            XGPushConfig.setMiPushAppKey(context, xiaoMiAppKey);
            isNeedOtherPush = true;
        }

        //魅族厂商通道设置
        if (!TextUtils.isEmpty(meiZuAppId) && !TextUtils.isEmpty(meiZuAppKey)) {
            QCloudLogger.d("tacApp", "meizu appid is %s", meiZuAppId);
            XGPushConfig.setMzPushAppId(context, meiZuAppId);
            XGPushConfig.setMzPushAppKey(context, meiZuAppKey);
            isNeedOtherPush = true;
        }

        // 只要配置了一个三方通道，则初始化厂商通道管理器
        if (isNeedOtherPush) {
            QCloudLogger.i("tacApp", "Messaging enable vendor push channel.");
            XGPushConfig.enableOtherPush(context, true);
        }
    }

    /**
     * A null bundle yields "c", which the caller's substring(1) reduces to "". A missing key
     * yields null.
     */
    private String getMetaDataString(Bundle metaData, String key) {
        if (metaData != null) {
            return metaData.getString(key);
        }
        return "c"; // 去掉首字符后为空串
    }

    /**
     * Returns -1 when there is no bundle or when getInt raises ClassCastException.
     */
    private int getMetaDataInt(Bundle metaData, String key) {
        if (metaData != null) {
            try {
                return metaData.getInt(key);
            } catch (ClassCastException e) {
                QCloudLogger.i("tacApp", e.getMessage());
            }
        }
        return -1;
    }

    @Override
    protected void onUserIdChanged(Context context, String userId) {
        syncAccount(context, userId);
    }

    /**
     * Returns at once while a call is pending, so a change arriving then is not acted on.
     * Otherwise it acts when the service is inactive or the stored account differs from
     * newAccount. For example, when active with account "u1": "u1" does nothing, while "u2" binds
     * "u2".
     */
    private synchronized void syncAccount(final Context context, final String newAccount) {
        if (pending) {
            return;
        }

        if (!isActive() || (account != null && !account.equals(newAccount))
                || (newAccount != null && !newAccount.equals(account))) {

            // On success, newAccount becomes the stored account and the service is marked active.
            // On failure, only pending is released, leaving the account and the active state
            // unchanged.
            XGIOperateCallback callback = new XGIOperateCallback() {

                @Override
                public void onSuccess(Object o, int i) {
                    // 注册成功回调
                    QCloudLogger.i("tacApp", "Messaging register success, code is %d, token is %s",
                            i, o);
                    applyRegistration(newAccount, true);
                }


                @Override
                public void onFail(Object o, int errCode, String msg) {
                    // 注册失败回调
                    QCloudLogger.w("tacApp", "Messaging register failed, code is %d, message is %s",
                            errCode, msg);
                    clearPending();
                }
            };
            // Set before the SDK call, so any call made before the callback returns early.
            pending = true;
            // With account "u1" and newAccount null, "u1" is deleted; on success the stored
            // account becomes null while the service stays active.
            if (!TextUtils.isEmpty(account) && TextUtils.isEmpty(newAccount)) {
                // unregister
                QCloudLogger.i("tacApp", "Messaging is deleting Account: " + account);
                XGPushManager.delAccount(context, account, callback);
            } else if (!TextUtils.isEmpty(newAccount)) {
                QCloudLogger.i("tacApp", "Messaging is binding with account: " + newAccount);
                XGPushManager.bindAccount(context, newAccount, callback);
            } else {
                // Reached when both accounts are empty, e.g. on first start with no signed-in
                // user.
                QCloudLogger.i("tacApp", "Messaging is registering.");
                XGPushManager.registerPush(context, callback);
            }

        }
    }

    private synchronized void clearPending() {
        pending = false;
    }

    /**
     * Updates the account, the active flag and pending together under the lock, so syncAccount and
     * stop never see half of the change.
     */
    private synchronized void applyRegistration(String registeredAccount, boolean isRegistered) {
        account = registeredAccount;
        setActive(isRegistered);
        pending = false;
    }

    public synchronized void stop(Context context) {
        final Context applicationContext = context.getApplicationContext();
        // Does nothing while another call is pending or when the service is already inactive. A
        // successful unregister clears the account and marks the service inactive.
        if (!pending && isActive()) {
            pending = true;
            XGPushManager.unregisterPush(applicationContext, new XGIOperateCallback() {

                @Override
                public void onSuccess(Object o, int i) {
                    // 反注册成功回调
                    QCloudLogger.i("tacApp", "TACMessagingService unregister success, code is %d, token is %s",
                            i, o);
                    applyRegistration(null, false);
                }


                @Override
                public void onFail(Object o, int errCode, String msg) {
                    // 反注册失败回调
                    QCloudLogger.w("tacApp", "TACMessagingService unregister failed, code is %d, message is %s",
                            errCode, msg);
                    clearPending();
                }
            });
        }
    }

    /**
     * 添加一个客户端NotificationBuilder设置，收到下发推送消息时显示根据此处设置样式
     *
     * @param context                  上下文
     * @param notificationBuilderId    样式ID，取值:1~4096
     * @param notificationBuilderProxy 支持模版的通知样式
     */
    public void addNotificationBuilder(final Context context,
                                                  final int notificationBuilderId,
                                                  final TACMessagingNotificationBuilder notificationBuilderProxy) {
        Context applicationContext = context.getApplicationContext();
        // The range is inclusive: 1 and 4096 pass, while 0 and 4097 throw.
        if (notificationBuilderId < 1 || notificationBuilderId > 4096) {
            throw new RuntimeException("notificationBuilderId must between 1 ~ 4096");
        }

        XGPushManager.setPushNotificationBuilder(applicationContext,
                notificationBuilderId,
                notificationBuilderProxy.getXGPushNotificationBuilder());
    }

    /**
     * 添加一条本地通知，在通知栏显示一条通知
     *
     * @param context      上下文
     * @param localMessage none-null TACMessagingLocalMessage
     * @return 添加结果，小于 -100 的值取反后返回
     */
    public long addLocalNotification(Context context,
                                                 TACMessagingLocalMessage localMessage) {
        long ret = XGPushManager.addLocalNotification(context.getApplicationContext(), localMessage.getXGLocalMessage());
        // For example, -150 becomes 150, while -100 and -5 are returned as they are.
        if (ret < -100) {
            ret = -ret;
        }
        return ret;
    }


    /**
     * 判断通知是否已经打开
     */
    public boolean isNotificationEnable(Context context) {
        return XGPushManager.isNotificationOpened(context.getApplicationContext());
    }

    public TACMessagingToken getToken() {
       // The token comes from TACMessagingToken, not from the registration state kept here.
       return TACMessagingToken.getCurrent();
    }
}
