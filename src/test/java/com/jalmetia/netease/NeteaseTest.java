/*
 * Runs the NetEase IM and video-call flow against the NIM SDK classes present in the test run. It
 * covers NeteaseModule login and logout, the NeteaseVideoActivity call screen with ringer,
 * vibration, speaker, accept, refuse, camera toggle and unlock, the NeteaseKeepService keep-alive
 * service, and CryptoUtil.md5Code. setUp clears NeteaseHelper's cached account and token, gives
 * each media player a three-second source, records every player created and observes online
 * status, so tests can read the latest StatusCode; tearDown removes that observer. Calls are
 * started and ended through AVChatManager, and the main looper is drained after each step because
 * the callbacks arrive on it.
 */
package com.jalmetia.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.jalmetia.JsHost;
import com.jalmetia.app.MainApplication;
import com.jalmetia.app.R;
import com.jalmetia.bridge.NeteaseModule;
import com.jalmetia.open.server.DoorOpenServer;
import com.jalmetia.ui.NeteaseVideoActivity;
import com.jalmetia.util.CryptoUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NeteaseTest {

    /**
     * The token that login must store for authKey 123456; the saved preferences are compared with
     * it too.
     */
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    /**
     * Every MediaPlayer created, in order; the last one is taken as the ringer.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private final List<StatusCode> statuses = new ArrayList<>();
    /**
     * Held in a field so the same observer instance can be removed in tearDown.
     */
    private final Observer<StatusCode> statusObserver = statuses::add;
    /**
     * Id of the call started by ring, used by callEnded and by remote hang-ups.
     */
    private long chatId;

    @Before
    public void setUp() {
        // A new process: nothing cached in the helper.
        NeteaseHelper.getInstance().setAccount(null);
        NeteaseHelper.getInstance().setToken(null);
        // Robolectric needs media info for a data source before a player can prepare: 3000 ms
        // long, with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
    }

    @After
    public void tearDown() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NeteaseModule login() {
        NeteaseModule module = new JsHost().module("NeteaseModule");
        JavaOnlyMap args = new JavaOnlyMap();
        args.putString("authId", "10086");
        args.putString("authKey", "123456");
        // login takes no promise, so the looper is drained before the outcome is checked.
        module.login(args);
        idle();
        return module;
    }

    /** A door station calls; answers the screen that the incoming-call observer starts. */
    private NeteaseVideoActivity ring(boolean callerHangsUpFirst) {
        // The extra is JSON whose name field becomes the caller text on the screen.
        chatId = AVChatManager.getInstance().incomingCall("door-1", AVChatType.VIDEO, "{\"name\":\"1号门口机\"}");
        idle();
        // Hanging up from the server before the screen is built leaves it showing a call the
        // engine no longer knows.
        if (callerHangsUpFirst) {
            AVChatManager.getInstance().hangUpFromServer(chatId);
            idle();
        }
        // The incoming-call observer started the activity with this intent, so building from it
        // gives the screen the same extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(NeteaseVideoActivity.class, intent).setup().get();
    }

    private static View click(NeteaseVideoActivity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
        idle();
        return view;
    }

    private static boolean shown(NeteaseVideoActivity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Whether the engine still knows the call: accepting it again fails for an ended call. */
    private boolean callEnded() {
        int[] code = {0};
        // Success sets 200, a failure sets its code and an exception sets -1; only 404 counts as
        // ended, so any other failure returns false.
        AVChatManager.getInstance().accept2(chatId, new AVChatCallback<Void>() {
            public void onSuccess(Void v) { code[0] = 200; }
            public void onFailed(int failure) { code[0] = failure; }
            public void onException(Throwable e) { code[0] = -1; }
        });
        idle();
        return code[0] == 404;
    }

    @Test
    public void loginUsesTheMd5OfTheKeyAndSavesTheCredentialsLogoutClearsThem() {
        NeteaseModule module = login();
        assertEquals(StatusCode.LOGINED, statuses.get(statuses.size() - 1));
        assertEquals(MD5_123456, NeteaseHelper.getInstance().getToken());
        // Clearing the cached token makes getToken read the saved one back.
        NeteaseHelper.getInstance().setToken(null); // a new process reads the token that login saved
        assertEquals(MD5_123456, NeteaseHelper.getInstance().getToken());
        SharedPreferences saved = app.getSharedPreferences("netease_user", Context.MODE_PRIVATE);
        assertEquals("10086", saved.getString("account", null));
        assertEquals(MD5_123456, saved.getString("token", null));

        module.logout();
        idle();
        assertEquals(StatusCode.LOGOUT, statuses.get(statuses.size() - 1));
        // logout keeps both keys but stores empty strings in them.
        assertEquals("", saved.getString("account", null));
        assertEquals("", saved.getString("token", null));
    }

    @Test
    public void incomingCallRingsAndVibratesWithTheCallersNameRefuseHangsUpAndCloses() {
        NeteaseVideoActivity screen = ring(false);
        assertEquals("1号门口机", ((TextView) screen.findViewById(R.id.text_request_from)).getText().toString());
        MediaPlayer ringer = players.get(players.size() - 1);
        // The ringer loops until the call ends.
        assertTrue(ringer.isPlaying() && ringer.isLooping());
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Ringing turns the speakerphone on, and ending the call turns it off again.
        assertTrue(audio.isSpeakerphoneOn());

        click(screen, R.id.linear_netease_video_refuse);
        assertTrue(screen.isFinishing());
        assertTrue(callEnded());
        // END means the player was released, not just stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringer).getState());
        assertFalse(vibrator.isVibrating());
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void aCallWithNoNameInItsExtraRingsAndBackEndsIt() {
        // An empty JSON extra has no name, so the caller text stays empty.
        chatId = AVChatManager.getInstance().incomingCall("door-2", AVChatType.VIDEO, "{}");
        idle();
        ActivityController<NeteaseVideoActivity> screen = Robolectric
                .buildActivity(NeteaseVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals("", ((TextView) screen.get().findViewById(R.id.text_request_from)).getText().toString());
        MediaPlayer ringer = players.get(players.size() - 1);
        assertTrue(ringer.isPlaying());

        // A back press followed by the rest of the lifecycle ends the call and releases the
        // ringer, just as refuse does.
        screen.get().getOnBackPressedDispatcher().onBackPressed();
        screen.pause().stop().destroy();
        idle();
        assertTrue(callEnded());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringer).getState());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void acceptShowsTheVideoWithTheCameraOffTheToggleSwitchesItRemoteHangUpCloses() {
        NeteaseVideoActivity screen = ring(false);
        click(screen, R.id.linear_netease_video_accept);
        // Accepting hides accept and the logo and shows unlock and the camera toggle, with the
        // local preview under its cover image.
        assertFalse(shown(screen, R.id.linear_netease_video_accept) || shown(screen, R.id.linear_netease_video_logo));
        assertTrue(shown(screen, R.id.linear_netease_video_lock) && shown(screen, R.id.linear_netease_video_show));
        assertTrue(shown(screen, R.id.small_size_preview_layout) && shown(screen, R.id.smallSizePreviewCoverImg));
        assertEquals("挂断", ((TextView) screen.findViewById(R.id.text_netease_refuse)).getText().toString());
        // The call starts with the local camera muted.
        assertTrue(AVChatManager.getInstance().isLocalVideoMuted());
        // onCallEstablished and onUserJoined put the local and the remote video in place.
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.linear_activity_netease_video_local)).getChildCount());
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.linear_activity_netease_video_remote)).getChildCount());
        // The ringer is released once the call is accepted.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());

        // Each click flips local video mute, the cover image, the label and the button image
        // together.
        click(screen, R.id.linear_netease_video_show);
        TextView label = screen.findViewById(R.id.text_netease_openOrCloseCamaro);
        ImageView image = screen.findViewById(R.id.img_layout_netease_video_show);
        assertFalse(AVChatManager.getInstance().isLocalVideoMuted());
        assertFalse(shown(screen, R.id.smallSizePreviewCoverImg));
        assertEquals("关闭摄像头", label.getText().toString());
        assertEquals(R.mipmap.video_video_hover, shadowOf(image.getDrawable()).getCreatedFromResId());
        click(screen, R.id.linear_netease_video_show);
        assertTrue(AVChatManager.getInstance().isLocalVideoMuted());
        assertTrue(shown(screen, R.id.smallSizePreviewCoverImg));
        assertEquals("开启摄像头", label.getText().toString());

        AVChatManager.getInstance().hangUpFromServer(chatId);
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unlockThroughTheControlCommandOpensAndHangsUpAfterFiveSeconds() {
        NeteaseVideoActivity screen = ring(false);
        click(screen, R.id.linear_netease_video_accept);
        click(screen, R.id.linear_netease_video_lock);
        assertEquals("门已开启", ShadowToast.getTextOfLatestToast());

        // After 4900 ms the screen is still open and 100 ms more closes it, which pins the hang-up
        // delay at 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(screen.isFinishing());
        assertTrue(callEnded());
    }

    @Test
    public void unlockOfAnUnknownCallGoesThroughTheOpenApiWithTheSavedAccount() throws Exception {
        login();
        // Clearing the cached account makes the open API request use the account that login saved.
        NeteaseHelper.getInstance().setAccount(null); // restarted: the account comes from what login saved
        NeteaseVideoActivity screen = ring(true);
        // The accept fails because the server has already hung up, so unlock has to take the open
        // API path.
        click(screen, R.id.linear_netease_video_accept); // fails: the call is gone

        click(screen, R.id.linear_netease_video_lock); // the server is not up: the request fails
        // The request is answered off the main thread, so the test waits until the toast shows.
        JsHost.awaitMainLooper(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("开门失败", ShadowToast.getTextOfLatestToast());

        // A local server at the app's API URL answers the second unlock request.
        DoorOpenServer server = new DoorOpenServer(app.getString(R.string.jalmetia_api_url));
        try {
            click(screen, R.id.linear_netease_video_lock);
            JsHost.awaitMainLooper(() -> ShadowToast.shownToastCount() == 2);
            assertEquals("门已开启", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in finally so it does not outlive a failing assertion.
            server.stop();
        }
        // The 5-second hang-up delay also follows an unlock through the open API.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void keepServiceLogsInAgainFromTheSavedCredentialsAndComesBackWhenDestroyed() {
        login();
        // Logging out through the SDK drops the session but leaves NeteaseHelper's saved
        // credentials.
        NIMClient.getService(AuthService.class).logout(); // the session drops; the credentials stay
        idle();
        // login started the keep service; building it from that intent runs onCreate and
        // onStartCommand, which log in again.
        ServiceController<NeteaseKeepService> service = Robolectric
                .buildService(NeteaseKeepService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idle();
        assertEquals(StatusCode.LOGINED, statuses.get(statuses.size() - 1));

        NIMClient.getService(AuthService.class).logout();
        // Destroying the service starts it again, as the next started-service intent shows.
        service.destroy();
        idle();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(NeteaseKeepService.class.getName(), restart.getComponent().getClassName());
        Robolectric.buildService(NeteaseKeepService.class, restart).create().startCommand(0, 2);
        idle();
        assertEquals(StatusCode.LOGINED, statuses.get(statuses.size() - 1));
    }

    @Test
    public void md5CodeIsLowercaseHexOfTheUtf8BytesWithLeadingZeros() {
        // The first digest has leading zero digits, which must be kept so the hex stays 32
        // characters; the second shows that non-ASCII text is hashed from its UTF-8 bytes.
        assertEquals("0000000018e6137ac2caab16074784a6", CryptoUtil.md5Code("jk8ssl"));
        assertEquals("6d950464d9fc6eb9a6e9a127eacddabd", CryptoUtil.md5Code("门口机"));
    }
}
