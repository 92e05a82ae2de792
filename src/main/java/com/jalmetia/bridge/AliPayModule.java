/*
 * Exposes Alipay app payment to JavaScript as a promise-returning method. payV2 runs PayTask on a
 * new background thread, wraps the SDK's result map and the caller's promise in a TotalResult, and
 * posts it to a handler bound to the main looper. The handler unwraps it into a PayResult and
 * resolves the promise with the raw result map serialized as JSON.
 */
package com.jalmetia.bridge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class AliPayModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME = "AliPayModule";
    /**
     * Message code that marks a finished payment posted to mHandler; the handler ignores any other
     * code.
     */
    private static final int SDK_PAY_FLAG = 1;


    /**
     * Typed holder for the values carried in Message.obj. The constructor picks the payResult,
     * payCallBack and promise keys out of the map and leaves any absent one null; a null map
     * leaves all three null.
     */
    public class TotalResult {
        private PayResult payResult;
        private Callback payCallBack;
        private Promise promise;
        public TotalResult(Map<String, Object> data){
            if(data == null) return;
            for( String key : data.keySet()){
                if(TextUtils.equals(key, "payResult")){
                    // The raw SDK map is turned into a PayResult here, so getPayResult returns
                    // parsed fields instead of the map.
                    this.payResult = new PayResult((Map<String, String>) data.get(key));
                }else if(TextUtils.equals(key, "payCallBack")){
                    this.payCallBack = (Callback) data.get(key);
                }else if(TextUtils.equals(key, "promise")){
                    this.promise = (Promise) data.get(key);
                }
            }
        }

        public PayResult getPayResult() {
            return payResult;
        }

        public Callback getPayCallBack() {
            return payCallBack;
        }

        public Promise getPromise() {
            return promise;
        }
    }

    /**
     * Runs on the main thread, so the promise is settled there and not on the payment thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    TotalResult totalResult = (TotalResult) msg.obj;
                    PayResult payResult = totalResult.getPayResult();
                    Promise promise = totalResult.getPromise();
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        String result = payResult.toJsonString();
                        // Both branches resolve with the same JSON and the promise is never
                        // rejected, so the JS side must read resultStatus from the JSON to tell
                        // outcomes apart.
                        promise.resolve(result);

                    } else {
                        String result = payResult.toJsonString();
                        promise.resolve(result);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public AliPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void payV2(final String payInfo, final Promise promise) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask opens the Alipay flow from the current activity, and payV2 blocks until
                // that flow finishes, which is why this body runs on its own thread.
                PayTask alipay = new PayTask(AliPayModule.this.getCurrentActivity());
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                Map<String,Object> totalResult = new HashMap<>();
                totalResult.put("payResult", result);
                totalResult.put("promise", promise);
                // Only payResult and promise are put in the map, so getPayCallBack on this
                // TotalResult returns null.
                msg.obj = new TotalResult(totalResult);
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Parsed view of the SDK result map. It keeps the whole map for JSON output and copies the
     * resultStatus, result and memo entries into fields, leaving missing ones null; a null map
     * leaves every field null.
     */
    public class PayResult {
        private String resultStatus;
        private String result;
        private String memo;
        private Map<String, String> rawResult;

        public PayResult(Map<String, String> rawResult){
            if( rawResult == null ) return;
            this.rawResult = rawResult;
            for(String key : rawResult.keySet()){
                if( TextUtils.equals(key, "resultStatus")){
                    this.resultStatus = rawResult.get(key);
                }else if(TextUtils.equals(key, "result")){
                    this.result = rawResult.get(key);
                }else if(TextUtils.equals(key, "memo")){
                    this.memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            // Debug form: a map with resultStatus 9000, memo ok and no result entry gives
            // resultStatus={9000};memo={ok};result={null}.
            return "resultStatus={"+resultStatus+"};"+"memo={"+memo+"};result={"+result+"}";
        }

        public String toJsonString() {
            // Serializes the kept raw map, not the parsed fields; if the map is null, Gson writes
            // the JSON literal null.
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            return gson.toJson(this.rawResult);
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }
    }

}
