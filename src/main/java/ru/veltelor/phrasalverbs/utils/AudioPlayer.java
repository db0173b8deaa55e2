package ru.veltelor.phrasalverbs.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.RawRes;

import timber.log.Timber;

/**
 * Plays short raw clips (the answer sounds), one at a time.
 */
public class AudioPlayer {

    private MediaPlayer player;

    public AudioPlayer() {
    }

    /**
     * Plays the raw clip, releasing the clip played before; the player is released when the clip
     * ends. Does nothing without a context (the fragment may have been detached).
     */
    public void play(Context context, @RawRes int resId) {
        if (context == null) return;
        release();
        MediaPlayer mediaPlayer = MediaPlayer.create(context, resId);
        if (mediaPlayer == null) {
            Timber.w("Could not play raw clip %d", resId);
            return;
        }
        player = mediaPlayer;
        mediaPlayer.setOnCompletionListener(mp -> {
            mp.release();
            if (player == mp) player = null;
        });
        mediaPlayer.start();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
