/*
 * Full-screen activity that loads the image at a URL taken from its intent into an ImageView built
 * in code, with no layout file. Callers get that intent from createUrlIntent.
 */
package com.minovex.pp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

/**
 * Shows one picture from a URL at full size, as VideoViewerActivity does for a video.
 */
public class ImageViewerActivity extends AppCompatActivity {

    /**
     * The extra key is private, so createUrlIntent is the only way to build an intent this
     * activity can read.
     */
    private static final String EXTRA_IMAGE_URL =
        "com.minovex.pp.ImageViewerActivity.EXTRA_IMAGE_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        // FIT_CENTER scales the image to fit the screen with its aspect ratio kept, so the whole
        // picture stays visible.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);

        // Picasso loads the image off the main thread and sets it on the view when it arrives.
        // onCreate does not wait for it.
        Picasso.get()
               .load(getIntent().getStringExtra(EXTRA_IMAGE_URL))
               .into(imageView);
    }

    /**
     * @return An Intent that will launch this Activity.
     */
    public static Intent createUrlIntent(Context context, String imageUrl) {
        return new Intent(context, ImageViewerActivity.class)
            .putExtra(EXTRA_IMAGE_URL, imageUrl);
    }
}
