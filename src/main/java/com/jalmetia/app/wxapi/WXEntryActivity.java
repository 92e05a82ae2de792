/*
 * Receives the callbacks that the WeChat SDK delivers to this activity and passes OAuth results
 * back to JavaScript. onCreate hands the launching intent to the shared IWXAPI, which calls onReq
 * or onResp. onResp packs an authorization response into a map, resolves the pending OAuth promise
 * held by WeChatManager, and closes the activity.
 */
package com.jalmetia.app.wxapi;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.jalmetia.app.MainApplication;
import com.jalmetia.bridge.WeChatManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = MainApplication.getInstance().getWXApi();
        // The SDK parses the intent and calls onReq or onResp on the handler passed here, so this
        // activity must be that handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only authorization responses are forwarded; any other response type just closes the
        // activity.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp authresp=(SendAuth.Resp)baseResp;
            Log.i(TAG, "authResp >>>" + authresp.code+", "+authresp.state+", "+authresp.errCode);
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("code", authresp.code);
            writableMap.putString("state", authresp.state);
            writableMap.putInt("errCode", authresp.errCode);
            WeChatManager.getInstance().resolveOAuthPromise(writableMap);
            finish();
        }
        finish();
    }
}
