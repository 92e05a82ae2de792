/*
 * Chat screen that reads the CHAT_ID_KEY string extra when it is created and tells Manager2 the
 * chat was left when it is destroyed.
 */
package com.jalmetia.ui;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmetia.app.R;
import com.jalmetia.im.Manager2;

/**
 * IM C2C 聊天页面
 */
public class IMC2CChatActivity extends AppCompatActivity {
    private static final String TAG = "IMC2CChatActivity";
    public static final String CHAT_ID_KEY = "chat_id_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imc2_cchat);

        try {
            getIntent().getStringExtra(CHAT_ID_KEY);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs on every onDestroy, including one caused by the system recreating the
        // activity.
        Manager2.getInstance().sendLeaveChat();
    }
}
