/*
 * Runs the incoming video call screen on the AVChat SDK. onCreate reads the call data from the
 * intent, registers the state and hang-up observers, then rings and vibrates until the user acts.
 * Accepting enables RTC and video and accepts with the local camera muted; the SDK then calls
 * onCallEstablished and onUserJoined, which attach the local and remote renderers. The unlock
 * button sends an in-call control command, falls back to a background open request if that fails,
 * and ends the call five seconds later. hangUpCall tears everything down and finishes; the refuse
 * button, a remote hang-up, the unlock timer and onDestroy all reach it.
 */
package com.jalmetia.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.percentlayout.widget.PercentLinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalmetia.app.MainApplication;
import com.jalmetia.app.R;
import com.jalmetia.netease.NeteaseHelper;
import com.jalmetia.netease.VideoChatSoundPlayer;
import com.jalmetia.open.JalmetiaApiControl;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatManagerLite;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;

import java.util.Map;
import java.util.Set;

/**
 * The activity is its own click listener for the four buttons and is also the AVChatStateObserver
 * that registerNetCallObserver adds and removes, so SDK state callbacks arrive on the methods
 * below.
 */
public class NeteaseVideoActivity extends AppCompatActivity implements View.OnClickListener,AVChatStateObserver, ActivityCompat.OnRequestPermissionsResultCallback {

    private LinearLayout openCloseCamera;
    private TextView openCloseCameraText;
    private ImageView openCloseImageView;
    private LinearLayout refuseBtn;
    private TextView refuseText;
    private LinearLayout acceptBtn;
    private LinearLayout unlockBtn;
    private PercentLinearLayout videoLogo;
    private LinearLayout localLayout;
    private LinearLayout remoteLayout;

    /** Intent参数 */
    public static final String KEY_CALL_CONFIG = "KEY_CALL_CONFIG";
    public static final String KEY_CALL_TYPE = "KEY_CALL_TYPE";
    public static final String KEY_IN_CALLING = "KEY_IN_CALLING";

    /** 音视频通话数据 */
    private AVChatData avChatData;
    /**
     * Numeric value of the call's chat type, refreshed on every checkSource.
     */
    private int state;
    private  String receiverId;
    /**
     * Account of the caller, taken from the call data in checkSource and sent with the fallback
     * open request.
     */
    private  String callerId;
    /**
     * String form of the chat id; checkSource treats a null or blank value as no call and the
     * activity finishes.
     */
    private  String callId;

    // constant
    private static final String TAG = "NeteaseVideoActivity";
    /** 请求摄像头和录音权限 */
    private static final int REQUEST_PERMISSION_CODE = 1;
    public static final String KEY_ACCOUNT = "KEY_ACCOUNT";
    public static final String KEY_SOURCE = "source";
    public static final String INTENT_ACTION_AVCHAT = "INTENT_ACTION_AVCHAT";

    public static final int FROM_BROADCASTRECEIVER = 0;

    private Vibrator vibrator;
    /**
     * Copy of the KEY_IN_CALLING extra; once hangUpCall sets that extra to false, any later
     * checkSource fails.
     */
    private boolean isCalling = false;
    // 本地与远端视频渲染视图
    private AVChatSurfaceViewRenderer localRender;
    private AVChatSurfaceViewRenderer remoteRender;
    private PercentLinearLayout localBg;
    private PercentFrameLayout localFramelayout;
    private TextView requestFromText;

    /**
     * Registered with observeHangUpNotification, so a hang-up or refusal from the other side ends
     * the call here.
     */
    Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            hangUpCall();
        }
    };

    /**
     * Any event delivered to this observer ends the call through hangUpCall.
     */
    Observer<Long> timeoutObserver = new Observer<Long>() {
        @Override
        public void onEvent(Long event) {
            hangUpCall();
        }
    };

    Observer<Integer> autoHangUpForLocalPhoneObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer state) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netease_video);
        openCloseCamera = findViewById(R.id.linear_netease_video_show);
        openCloseCameraText = findViewById(R.id.text_netease_openOrCloseCamaro);
        openCloseImageView = findViewById(R.id.img_layout_netease_video_show);
        refuseBtn = findViewById(R.id.linear_netease_video_refuse);
        refuseText = findViewById(R.id.text_netease_refuse);
        acceptBtn =  findViewById(R.id.linear_netease_video_accept);
        unlockBtn =findViewById(R.id.linear_netease_video_lock);
        videoLogo = findViewById(R.id.linear_netease_video_logo);
        localLayout =  findViewById(R.id.linear_activity_netease_video_local);
        remoteLayout =  findViewById(R.id.linear_activity_netease_video_remote);
        localBg =  findViewById(R.id.smallSizePreviewCoverImg);
        localFramelayout = findViewById(R.id.small_size_preview_layout);
        requestFromText = findViewById(R.id.text_request_from);

        //btn 事件绑定
        openCloseCamera.setOnClickListener(this);
        refuseBtn.setOnClickListener(this);
        acceptBtn.setOnClickListener(this);
        unlockBtn.setOnClickListener(this);

        // The call data is validated before any observer, ring or vibration is started, so an
        // intent without an active call finishes with nothing to undo.
        if (!checkSource()) {
            finish();
            return;
        }
        // Observers are registered before ringing starts, so a remote hang-up during the ring is
        // already handled.
        registerNetCallObserver(true);
        localRender = new AVChatSurfaceViewRenderer(this);
        remoteRender = new AVChatSurfaceViewRenderer(this);

        // Stopping first keeps a ring that is already playing from overlapping the new one.
        VideoChatSoundPlayer.instance().stop();
        VideoChatSoundPlayer.instance().play(VideoChatSoundPlayer.RingerTypeEnum.RING);

        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        vibrator.cancel();
        // Values alternate off and on in milliseconds, starting with off: wait 1000, vibrate 10,
        // pause 100, vibrate 1000; repeat index 0 loops this from the start until
        // vibrator.cancel().
        long[] pattern = {1000, 10, 100, 1000};
        vibrator.vibrate(pattern,0);

        // These flags let the call screen appear over the lock screen and wake the display when a
        // call arrives.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Paired with MainApplication.closeSpeaker in hangUpCall.
        MainApplication.openSpeaker();

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG,"onStart");
        // Rechecked on every start because hangUpCall rewrites the intent extras; an activity
        // brought back after the call ended finishes here.
        if (!checkSource()) {
            finish();
            return;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (!checkSource()) {
            finish();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen without refuse or hang-up, with back for example, ends the call too,
        // so the observers, ring, vibration and speaker are released.
        if (isFinishing() && getIntent().getBooleanExtra(KEY_IN_CALLING, false)) {
            hangUpCall();
        }
    }

    /** 从Intent读取来电数据，判断是否为有效的来电 */
    private boolean checkSource() {
        // Reads all call state from the intent each time it runs. For example, chat id 12345 with
        // KEY_IN_CALLING true gives callId "12345" and returns true; with KEY_IN_CALLING false it
        // returns false whatever the id.
        avChatData = (AVChatData) getIntent().getSerializableExtra(KEY_CALL_CONFIG);
        isCalling = getIntent().getBooleanExtra(KEY_IN_CALLING, false);
        state = avChatData.getChatType().getValue();
        String extra = avChatData.getExtra();
        Log.i("call","" + extra);
        if("".equals(avChatData) || avChatData == null){
            callId = "";
        }else {
            callId = "" + avChatData.getChatId();
        }
        Log.i(TAG,"callId="+callId);
        Log.i(TAG,"isCalling="+isCalling);

        if(isCalling && callId != null && !"".equals(callId.trim())) {
            callerId = avChatData.getAccount();
            JsonParser parser = new JsonParser();
            // The caller's name comes from a string "name" field of the JSON object in the extra.
            // Without one the call still shows, with no name.
            try {
                // Example: extra {"name":"Gate"} shows "Gate". Malformed JSON, a non-object, a
                // missing "name" (null then getAsString) or a non-string value all throw
                // RuntimeException and are caught.
                JsonElement personElement = parser.parse(extra);
                JsonObject personObject = personElement.getAsJsonObject();

                String extraName = personObject.get("name").getAsString();

                requestFromText.setText(extraName);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return true;

        }else {
            return false;
        }
    }

    /**
     * 注册监听音视频聊天状态
     */
    private void registerNetCallObserver(boolean register) {
        // The same flag drives both registrations, so they are always added or removed together.
        AVChatManager.getInstance().observeAVChatState(this, register);
        /**
         * 监听对方挂断或拒绝
         */
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, register);

    }

    /**
     * 音视频通话时拒绝该次音视频请求（不是自己发起的请求，自己选择拒绝）
     */
    public void videoRefuse(){

        Log.d("btn_click","refuse");
        // 结束通话
        hangUpCall();
    }

    /**
     * 点击接听该次音视频请求
     */
    public void videoAccept(){
        Log.d("btn_click","accept");


        // Switches the layout from ringing to in-call (unlock button, video areas, "挂断" label)
        // before accept2 reports back.
        videoLogo.setVisibility(View.GONE);
        acceptBtn.setVisibility(View.GONE);
        unlockBtn.setVisibility(View.VISIBLE);
        localLayout.setVisibility(View.VISIBLE);
        remoteLayout.setVisibility(View.VISIBLE);
        localFramelayout.setVisibility(View.VISIBLE);
        refuseText.setText("挂断");
        // RTC and video are enabled before accept2 so that the accepted session starts with video.
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().enableVideo();
        // 接听
        AVChatManager.getInstance().accept2(avChatData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i("accept","accept success");
                // The call starts with the local camera muted; the show/close button made visible
                // here lets the user turn it on through videoShowClose. Ring and vibration stop
                // only when the accept succeeds.
                AVChatManager.getInstance().muteLocalVideo(true);
                openCloseCamera.setVisibility(View.VISIBLE);
                VideoChatSoundPlayer.instance().stop();
                vibrator.cancel();
            }

            @Override
            public void onFailed(int code) {
                Log.e("accept", "accept onFailed->" + code);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.d("accept","accept exception->"+throwable);
            }
        });
    }

    /**
     * 点击显示或隐藏视频
     */
    public void videoShowClose(){
        Log.d("btn_click","show video");

        // The branch follows the SDK's own muted state rather than a local flag, so the icon, the
        // cover image and the label always match the camera.
        if(AVChatManager.getInstance().isLocalVideoMuted()){

            AVChatManager.getInstance().muteLocalVideo(false);
            openCloseImageView.setImageResource(R.mipmap.video_video_hover);
            localBg.setVisibility(View.GONE);
            openCloseCameraText.setText("关闭摄像头");
        }else {
            AVChatManager.getInstance().muteLocalVideo(true);
            openCloseImageView.setImageResource(R.mipmap.video_video);
            localBg.setVisibility(View.VISIBLE);
            openCloseCameraText.setText("开启摄像头");
        }
    }
    /**
     * Shows a success toast when flag is true and a failure toast otherwise; every outcome of
     * unlock is reported through here.
     */
    private void showOpenMessage(boolean flag){
        if(flag){
            Toast.makeText(this,"门已开启",Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(this, "开门失败", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * 点击开门按钮
     */
    public void unlock(){
        Log.d("btn_click","unlock");
        // Built here but executed only from the control command's failure or exception callback;
        // an AsyncTask instance can run only once.
        final AsyncTask<Void,Void, JsonObject>  unlockTask =  new AsyncTask<Void, Void, JsonObject>() {
            @Override
            protected JsonObject doInBackground(Void... voids) {

                // Runs off the UI thread and sends the call id, the caller account, this device's
                // account from NeteaseHelper, the raw call extra and "OK".
                return JalmetiaApiControl.getInstance().open(callId,callerId, NeteaseHelper.getInstance().getAccount(),avChatData.getExtra(),"OK");

            }

            @Override
            protected void onPostExecute(JsonObject jsonObject) {
                super.onPostExecute(jsonObject);
                if(jsonObject == null){

                    showOpenMessage(false);
                }else {
                    try {
                        // The response holds a "data" field whose value is itself a JSON string.
                        // For example, data "{\"result\":\"OK\"}" gives the success toast; any
                        // other result, or a missing or malformed field that throws, gives the
                        // failure toast.
                        String dataString = jsonObject.get("data").getAsString();
                        JsonParser parser = new JsonParser();
                        JsonElement personElement = parser.parse(dataString);
                        JsonObject personObject = personElement.getAsJsonObject();

                        String result = personObject.get("result").getAsString();
                        Log.i("open",dataString);
                        if("OK".equals(result)){

                            showOpenMessage(true);

                        }else {

                            showOpenMessage(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("open","开门出错！");
                        showOpenMessage(false);

                    }

                }
            }
        };
        // 先通过通话控制指令开门，失败时再请求开门接口
        AVChatManager.getInstance().sendControlCommand(avChatData.getChatId(), (byte) 127, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                showOpenMessage(true);
            }

            @Override
            public void onFailed(int i) {
                unlockTask.execute();
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                Log.i("open","开门出错！");
                unlockTask.execute();
            }
        });


        // The hang-up is scheduled whatever the outcome of either open path. A late result may
        // arrive after finish(); a call already hung up is left alone.
        Handler handler = new Handler();
        // The Handler is created on the UI thread, so hangUpCall runs there after the 5000 ms
        // delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    hangUpCall();
                }
            }

        }, 5000);// 5秒后挂断
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id to the four button handlers; clicks from any other view are
        // ignored.
        switch (view.getId()){
            case R.id.linear_netease_video_refuse:
                videoRefuse();
                break;

            case R.id.linear_netease_video_accept:
                videoAccept();
                break;
            case R.id.linear_netease_video_show:
                videoShowClose();
                break;
            case R.id.linear_netease_video_lock:
                unlock();
                break;
            default:
                break;
        }
    }

    /**
     * Stops the preview and disables video before hanging up. hangUp2 is asynchronous, so
     * everything after it runs at once; every callback then disables RTC, whatever the result of
     * the hang-up.
     */
    private void hangUpCall(){
        // 结束通话

        AVChatManagerLite.getInstance().stopVideoPreview();
        AVChatManagerLite.getInstance().disableVideo();

        AVChatManagerLite.getInstance().hangUp2(avChatData.getChatId(), new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i("call", "挂断成功");
                AVChatManagerLite.getInstance().disableRtc();
            }

            @Override
            public void onFailed(int i) {
                Log.e("call", "挂断失败" + i);
                AVChatManagerLite.getInstance().disableRtc();
            }

            @Override
            public void onException(Throwable throwable) {
                Log.e("call", "挂断异常", throwable);
                AVChatManagerLite.getInstance().disableRtc();
            }
        });

        // Unregistering here stops further hang-up notifications and state callbacks from reaching
        // a finishing activity; it also removes the registration made in onCreate.
        registerNetCallObserver(false);

        // Overwrites the call extras, so checkSource in a later onStart or onResume and the check
        // in onDestroy both see no active call.
        getIntent().putExtra(KEY_CALL_CONFIG,"");
        getIntent().putExtra(KEY_IN_CALLING,false);
        this.getIntent().getExtras().clear();
        Log.i(TAG,"NeteaseVideoActivity.this.getIntent().putExtra(KEY_CALL_CONFIG,'');");

        // Also reached while still ringing (refuse before accept), so the ring, the vibration and
        // the speaker are released here as well.
        VideoChatSoundPlayer.instance().stop();
        vibrator.cancel();
        MainApplication.closeSpeaker();
        finish();
    }
    /**
     * 通话建立，显示本地视频并开始预览
     */
    @Override
    public void onCallEstablished() {
        // Binds the local renderer to the SDK before it is placed on screen.
        AVChatManager.getInstance().setupLocalVideoRender(localRender, false, 2);

        // A View can have only one parent and addView throws if it already has one, so the
        // renderer is first detached from any earlier layout.
        if (localRender != null && localRender.getParent() != null) {
            ((ViewGroup) localRender.getParent()).removeView(localRender);
        }

        // 本地图像
        localLayout.addView(localRender);
        // A media-overlay SurfaceView is drawn above normal video surfaces, which keeps the small
        // local preview on top of the remote view, whose flag is false.
        localRender.setZOrderMediaOverlay(true);

        // The capturer must be set on the SDK before startVideoPreview can show camera frames in
        // the local renderer.
        AVChatCameraCapturer videoCapturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(true);
        AVChatManager.getInstance().setupVideoCapturer(videoCapturer);
        AVChatManager.getInstance().startVideoPreview();
    }

    /**
     * 对方加入通话，显示远端视频
     *
     * @param account
     */
    @Override
    public void onUserJoined(String account) {
        Log.i("call","******************"+account+"***********************");
        // Binds the joining account's video to remoteRender, then moves that renderer into
        // remoteLayout, detaching it from any earlier parent for the same reason as the local
        // view.
        AVChatManager.getInstance().setupRemoteVideoRender(account, remoteRender, false, 2);

        if (remoteRender != null && remoteRender.getParent() != null) {
            ((ViewGroup) remoteRender.getParent()).removeView(remoteRender);
        }

        // 远端图像
        remoteLayout.addView(remoteRender);
        remoteRender.setZOrderMediaOverlay(false);
    }

    /**
     * 网络上其他人断开了该次通话，该接口会在其他人挂断和掉线的时候回调
     *
     * @param account
     * @param event
     */
    @Override
    public void onUserLeave(String account, int event) {

    }

    /**
     * 与服务器断开连接
     *
     * @param code
     */
    @Override
    public void onDisconnectServer(int code) {

    }

    /**
     * 网络切换的回调
     *
     * @param netType
     */
    @Override
    public void onConnectionTypeChanged(int netType) {

    }

    /**
     * 音视频聊天过程中出现异常的回调，该接口中会指出异常的类型，不做处理
     *
     * @param what
     * @param extra
     */
    @Override
    public void onDeviceEvent(int what, String extra) {
    }

    @Override
    public void onAudioRecordingStart(String path) {

    }

    @Override
    public void onAudioRecordingCompletion(String path) {

    }

    @Override
    public void onAVRecordingStart(String account, String path) {

    }

    @Override
    public void onAVRecordingCompletion(String account, String filePath) {

    }

    @Override
    public void onVideoFpsReported(String account, int fps) {

    }

    @Override
    public void onTakeSnapshotResult(String account, boolean success, String file) {

    }

    @Override
    public void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) {

    }

    @Override
    public void onSessionStats(AVChatSessionStats sessionStats) {

    }


    /**
     * 以下接口为实现AVChatStateObserver的方法，不一一注释了
     */
    @Override
    public void onJoinedChannel(int i, String s, String s1, int i2) {

    }

    @Override
    public void onLeaveChannel() {

    }

    @Override
    public void onProtocolIncompatible(int i) {

    }

    public void onDisconnectServer() {

    }

    @Override
    public void onNetworkQuality(String s, int i, AVChatNetworkStats avChatNetworkStats) {

    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame avChatVideoFrame, boolean b) {
        return false;
    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
        return false;
    }

    @Override
    public void onAudioDeviceChanged(int i, Set<Integer> set, boolean b) {

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> map, int i) {

    }

    @Override
    public void onAudioMixingEvent(int i) {

    }

    @Override
    public void onAudioEffectPlayEvent(int i, int i2) {

    }

    @Override
    public void onAudioEffectPreload(int i, int i2) {

    }

    @Override
    public void onAudioMixingProgressUpdated(long l, long l1) {

    }

    @Override
    public void onSubscribeVideoResult(String s, int i, int i2) {

    }

    @Override
    public void onPublishVideoResult(int i) {

    }

    @Override
    public void onUnpublishVideoResult(int i) {

    }

    @Override
    public void onUnsubscribeVideoResult(String s, int i, int i2) {

    }

    @Override
    public boolean onVideoFrameFilter(VideoFrame videoFrame, VideoFrame[] videoFrames, VideoFilterParameter videoFilterParameter) {
        return false;
    }

    @Override
    public void onSubscribeAudioResult(int i) {

    }

    @Override
    public void onUnsubscribeAudioResult(int i) {

    }

    @Override
    public void onRemotePublishVideo(String s, int[] ints) {

    }

    @Override
    public void onRemoteUnpublishVideo(String s) {

    }

    @Override
    public void onLowStorageSpaceWarning(long l) {

    }

    @Override
    public void onLiveEvent(int i) {

    }

    @Override
    public void onFirstVideoFrameAvailable(String s) {

    }

    @Override
    public void onFirstVideoFrameRendered(String s) {

    }

    /* Android M 模式动态权限适配------Start */

    /**
     * 发起摄像头和录音权限请求
     */
    private void requestMultiplePermissions() {
        // Before API 23, permissions are granted at install time, so there is nothing to request
        // at runtime.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        // Both permissions are requested together if either one is missing; the answer arrives in
        // onRequestPermissionsResult with REQUEST_PERMISSION_CODE.
        if (checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                ||checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] { Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO },
                    REQUEST_PERMISSION_CODE);
        }
    }

    /**
     *   * 发起权限请求回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Only the first result is logged, which is the camera entry because of the order in
            // which the permissions are requested.
            Log.i("PermissionsResult","权限回调函数"+"granted="+ (grantResults[0]==PackageManager.PERMISSION_GRANTED));
        }
    }
    /* Android M 模式动态权限适配------End */
}
