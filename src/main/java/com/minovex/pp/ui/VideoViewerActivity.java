/*
 * Plays a remote video with a thumbnail shown until playback is ready. Callers build the launching
 * intent with createUrlIntent, which stores the URL under EXTRA_VIDEO_URL. onCreate reads the URL
 * back, loads a still image from the same URL with ".jpg" appended, attaches playback controls and
 * starts the video. onPrepared is fired by the VideoView once the stream is ready; it makes the
 * video visible and hides the thumbnail and spinner.
 */
package com.minovex.pp.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.minovex.pp.R;
import com.squareup.picasso.Picasso;

public class VideoViewerActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener {

    /**
     * Key written by createUrlIntent and read in onCreate; both sides must use this constant for
     * the URL to arrive.
     */
    private static final String EXTRA_VIDEO_URL =
        "com.minovex.pp.ImageViewerActivity.EXTRA_VIDEO_URL";

    private VideoView videoView;

    private ImageView thumbNailView;

    private ProgressBar spinner;

    /**
     * onCreate Lifecycle call-back method.
     *
     * @param savedInstanceState This contains the activity's previous state,
     *                           if any (null otherwise).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, since Android refuses
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_viewer_activity);

        videoView = findViewById(R.id.video);
        thumbNailView = findViewById(R.id.thumbnail);
        spinner = findViewById(R.id.spinner);

        Intent intent = getIntent();

        String videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL);
        // The thumbnail is expected beside the video: for a URL ending "clip.mp4" the image is
        // loaded from "clip.mp4.jpg".
        String thumbNailUrl = videoUrl + ".jpg";

        // Load thumbnail.
        Picasso.get()
               .load(thumbNailUrl)
               .into(thumbNailView);

        // Create a media controller that can be used to control the video
        // playback.
        MediaController mediaController =
            new MediaController(this);

        // Bind the media controller to the video view.
        mediaController.setAnchorView(videoView);

        // Set the listener to this class to reveal the video once the
        // videoView is prepared.
        videoView.setOnPreparedListener(this);

        // Set the path to the video view.
        videoView.setVideoPath(videoUrl);

        // Associate the media controller with the video view.
        videoView.setMediaController(mediaController);

        // Start playing the video immediately.
        videoView.start();
    }

    /**
     * @return An Intent that will launch this Activity.
     */
    public static Intent createUrlIntent(Context context, String videoUrl) {
        // Put the url as an extra in the intent.
        return new Intent(context, VideoViewerActivity.class)
            .putExtra(EXTRA_VIDEO_URL, videoUrl);
    }

    /**
     * Called when the video is ready for playback; shows the video and hides
     * the thumbnail and the spinner.
     *
     * @param mp The MediaPlayer that is ready for playback.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Thumbnail and spinner are hidden with INVISIBLE rather than GONE, so they keep their
        // layout space.
        videoView.setVisibility(View.VISIBLE);
        thumbNailView.setVisibility(View.INVISIBLE);
        spinner.setVisibility(View.INVISIBLE);
    }
}
