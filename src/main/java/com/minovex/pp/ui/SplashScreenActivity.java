/*
 * Checks that external storage is mounted and sends the user to an error screen if not; otherwise
 * it shows the app version and, after a short delay, opens the conversation list and closes
 * itself. The delayed launch is posted in onResume and removed in onPause, so leaving before the
 * delay ends cancels it and returning restarts the wait.
 */
package com.minovex.pp.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.minovex.pp.R;
import com.minovex.pp.util.Globals;

import timber.log.Timber;

/**
 * Shows the version number briefly, then opens the conversation list.
 */
public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the conversation list opens.
     */
    private static final int SPLASH_SCREEN_TIMEOUT = 300;
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check that there is a SDCard available to use.
        boolean isExternalStorageAvailable = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // Finishing inside onCreate means onResume never runs, so the delayed launch is never
        // posted.
        if (!isExternalStorageAvailable) {
            startActivity(new Intent(this, ErrorSplashScreenActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.splash_screen);

        // Try to show the version number.
        try {
            TextView versionTextView = findViewById(R.id.SplashScreen_VersionNumber);
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionTextView.setText(getString(R.string.version_number_x, version));
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version view keeps its layout text and the screen carries
            // on.
            Timber.e(e, "Couldn't find the package name. What the fuck...");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This is posted again on every resume; onPause removes it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashScreenActivity.this, ConversationListActivity.class);
                // The character id is passed on unchanged; getStringExtra gives null when the
                // extra is absent, and that null is forwarded as is.
                String characterId = getIntent().getStringExtra(Globals.EXTRA_PLUSPLUS_CHARACTER_ID);
                intent.putExtra(Globals.EXTRA_PLUSPLUS_CHARACTER_ID, characterId);
                startActivity(intent);

                // Finishing removes the splash from the back stack, so pressing back from the list
                // does not return here.
                finish();
            }
        }, SPLASH_SCREEN_TIMEOUT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the splash screen is shown.
    }
}
