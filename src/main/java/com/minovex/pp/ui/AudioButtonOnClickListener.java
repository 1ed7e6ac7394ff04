/*
 * Plays a voice message from a URL when an image button is tapped. The button swaps to an animated
 * drawable that starts once the shared player reports it is prepared, and on completion the
 * animation stops and a static sound icon replaces it. Any exception from setup or playback is
 * logged with the URL instead of being thrown.
 */
package com.minovex.pp.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageButton;

import com.minovex.pp.R;
import com.minovex.pp.util.MediaPlayerManager;

import timber.log.Timber;

public class AudioButtonOnClickListener implements View.OnClickListener {

    private final String url;

    public AudioButtonOnClickListener(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        ImageButton imageButton = (ImageButton) view;
        MediaPlayerManager mediaPlayer = MediaPlayerManager.getInstance();

        imageButton.setImageResource(R.drawable.play_sound);
        // The cast holds only while the play_sound resource is an animation list; any other
        // drawable throws ClassCastException here, outside the try block.
        AnimationDrawable animation = (AnimationDrawable) imageButton.getDrawable();

        try {
            // Both listeners are installed before play is called, so a quick prepare or completion
            // still reaches this button's animation.
            mediaPlayer.setOnPreparedListener(mp -> animation.start());
            mediaPlayer.setOnCompletionListener(mp -> {
                animation.stop();
                imageButton.setImageResource(R.drawable.ic_sound_3);
            });

            mediaPlayer.play(url);

        } catch (Exception e) {
            Timber.e(e, "Error while attempting to play a voice message url = %s", url);
        }
    }
}
