/*
 * Rings for an incoming call through one MediaPlayer held by a singleton. play releases any
 * earlier player, then plays the default ringtone on a loop with ringtone audio attributes; stop
 * releases the player. Both methods are synchronized, so a play and a stop from different threads
 * cannot interleave on the shared field.
 */
package com.jalmetia.netease;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.util.Log;

import com.jalmetia.app.MainApplication;

/**
 * Plays the ring of an incoming call: the phone's ringtone, looped until stop().
 */
public class VideoChatSoundPlayer {

    /**
     * RING is the only value, and play does not read its argument.
     */
    public enum RingerTypeEnum {
        RING
    }

    private static final VideoChatSoundPlayer instance = new VideoChatSoundPlayer();

    private MediaPlayer player;

    public static VideoChatSoundPlayer instance() {
        return instance;
    }

    /**
     * Stopping first means a second play replaces the ring instead of adding another player. Any
     * exception in setup or start releases the player and leaves the field null.
     */
    public synchronized void play(RingerTypeEnum type) {
        stop();
        player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            player.setDataSource(MainApplication.getInstance(),
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            player.setLooping(true);
            // prepare is synchronous, so start can follow right away.
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.w("VideoChatSoundPlayer", "来电铃声播放失败", e);
            stop();
        }
    }

    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
