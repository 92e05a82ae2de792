package com.jalmetia.netease;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Keeps the Netease login going: each start logs in again from the saved credentials, and when the
 * service is destroyed it asks NeteaseHelper, through the "sendBroadcast" action, to start it again.
 */
public class NeteaseKeepService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("NeteaseKeepService", "重新登录云信");
        NeteaseHelper.getInstance().doLogin();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sendBroadcast(new Intent("sendBroadcast").setPackage(getPackageName()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
