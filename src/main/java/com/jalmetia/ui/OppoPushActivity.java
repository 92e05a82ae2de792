/*
 * Handles a push notification click: the "option_data" extra is passed to Manager's message-click
 * broadcast, and the activity finishes at once whatever happens, so it never shows a screen.
 */
package com.jalmetia.ui;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmetia.push.Manager;

/** oppo push 接收处理类 */
public class OppoPushActivity extends AppCompatActivity {

    private static final String TAG = "OppoPushActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "OppoPushActivity onCreate >>>");
        try {
            // An intent with no extras makes getExtras() null; the exception is caught, and the
            // finally block still finishes the activity.
            String optionData = this.getIntent().getExtras().getString("option_data");

            if (optionData == null) {
                Log.e(TAG, "optionData is null, ignore");
            } else {
                Log.d(TAG, optionData);
                Manager.getInstance().sendMessageClickBroadcast(this, optionData);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            finish();
        }
    }

}
