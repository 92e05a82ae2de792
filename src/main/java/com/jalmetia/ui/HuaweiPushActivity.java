/*
 * Activity launched by a Huawei notification click. It reads "option_data" from the query string
 * of the launch URI, passes it to Manager's click broadcast, and then finishes at once, so its
 * layout shows only briefly.
 */
package com.jalmetia.ui;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmetia.app.R;
import com.jalmetia.push.Manager;

/**
 * 华为通知栏消息点击中转页，读取参数"option_data"并发送点击广播
 */
public class HuaweiPushActivity extends AppCompatActivity {
    private static final String TAG = HuaweiPushActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huawei_push);

        // If the intent has no data URI, getData() returns null and the call throws; the exception
        // is caught and printed, and finish() still runs.
        try {
            // 获取自定义字段
            String extraData = getIntent().getData().getQueryParameter("option_data");
            Log.i(TAG, "huawei option_data >>> " + extraData);

            // 通知栏被点击处理开始---------------------------------------------------------------------
            Manager.getInstance().sendMessageClickBroadcast(this, extraData);
            // 通知栏被点击处理结束---------------------------------------------------------------------

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 处理完直接关闭
        finish();
    }
}
