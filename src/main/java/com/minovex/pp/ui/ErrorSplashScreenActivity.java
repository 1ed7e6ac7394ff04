/*
 * Shows the splash layout with its title replaced by a storage error message and the app's version
 * name beneath it.
 */
package com.minovex.pp.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.minovex.pp.R;

import timber.log.Timber;

public class ErrorSplashScreenActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);

        // Show the storage error and the version number to the user
        TextView title = findViewById(R.id.SplashScreen_Title);
        title.setText(R.string.storage_error);
        // If the package lookup fails, the error is only logged and the version view keeps
        // whatever text the layout gives it.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String thisVersionText = getString(R.string.version_number_x, pInfo.versionName);
            TextView tv = findViewById(R.id.SplashScreen_VersionNumber);
            tv.setText(thisVersionText);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "Couldn't find the package name. What the fuck...");
        }

    }

    /**
     * Both lifecycle overrides only call through to super and add no behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
