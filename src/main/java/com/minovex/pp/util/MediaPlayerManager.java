/*
 * Plays one media clip at a time from a URL through a single shared MediaPlayer. play creates the
 * player on first use or resets it, sets the source and prepares it asynchronously. onPrepared
 * forwards to the registered listener and starts playback; completion or an error forwards to the
 * completion listener and releases the player. Both listeners must be set before play, because the
 * callbacks invoke them without checking for null.
 */
package com.minovex.pp.util;

import android.media.MediaPlayer;

import java.io.IOException;

import timber.log.Timber;

public class MediaPlayerManager implements MediaPlayer.OnPreparedListener,
                                           MediaPlayer.OnCompletionListener,
                                           MediaPlayer.OnErrorListener {

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final MediaPlayerManager sSingleton =
        new MediaPlayerManager();

    // Member variables.
    private MediaPlayer mMediaPlayer;

    /**
     * Only one listener of each kind is kept; setting a new one replaces the old.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener;

    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    private MediaPlayerManager() {}

    public void play(String url) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();

            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
        } else {
            // reset returns a reused player to its idle state, which setDataSource requires.
            mMediaPlayer.reset();
        }

        try {
            mMediaPlayer.setDataSource(url);
        } catch (IOException e) {
            Timber.e(e, "Unable to play media at path '%s'", url);
            // Releasing here means the next play builds a fresh player; no listener is told of
            // this failure.
            stop();
            return;
        }

        // Returns at once; onPrepared runs later, when the source is ready.
        mMediaPlayer.prepareAsync();
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            // Nulling the field after release stops play from reusing the released player.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        mOnPreparedListener = onPreparedListener;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mOnPreparedListener.onPrepared(mediaPlayer);

        mediaPlayer.start();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener
                                            onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mOnCompletionListener.onCompletion(mediaPlayer);

        // The listener runs first, while the player is still usable, and the player is released
        // afterwards.
        stop();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Timber.w("Error detected: what=%d, extra=%d",
                 what,
                 extra);

        // The caller is told the clip is over, as it would be after playing it.
        mOnCompletionListener.onCompletion(mp);
        stop();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    public static MediaPlayerManager getInstance() {
        return sSingleton;
    }
}
