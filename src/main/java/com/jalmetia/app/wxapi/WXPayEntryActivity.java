/*
 * Receives the intent WeChat opens after a payment. onCreate passes it to the application's
 * IWXAPI, which calls onResp. A pay response's errCode settles WeChatManager's pay promise, and
 * then the activity closes. Any other response just closes it, and requests are ignored.
 */
package com.jalmetia.app.wxapi;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmetia.app.MainApplication;
import com.jalmetia.bridge.WeChatManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Activity the WeChat SDK opens to deliver a payment result. It hands the errCode to the pending
 * pay promise and then closes.
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs register2WX to have run first; otherwise api is null and handleIntent throws.
        api = MainApplication.getInstance().getWXApi();
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Log.i(TAG, "payResp >>>" + baseResp.errCode);
            WeChatManager.getInstance().resolvePayPromise(baseResp.errCode);
        }
        // Runs for every response type, so the activity closes after any reply.
        finish();
    }
}
