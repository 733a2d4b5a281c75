/*
 * Shows a full-screen splash and creates the app's notification channels when needed. After one
 * second it opens MainActivity if a stored email exists, or the Google sign-in screen otherwise,
 * and finishes itself in both cases.
 */
package com.meldalia;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.meldalia.signin.GoogleSignInActivityNew;
import com.meldalia.util.AppUtils;

public class SplashActivity extends AppCompatActivity {

    String email;
    AppUtils prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppUtils(this);
        // The no-title feature is requested before setContentView, because Android requires window
        // features to be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // The flag key ends with the version code, e.g. channelcreated42 for version 42, so the
        // channels are created unless yes is stored for the current version.
        if(!prefs.getStringPref("channelcreated" + prefs.getVersionCode()).equals("yes")) {
            prefs.createNotificationChannel(getString(R.string.channel_id_high), NotificationManager.IMPORTANCE_HIGH);
            prefs.createNotificationChannel(getString(R.string.channel_id_low), NotificationManager.IMPORTANCE_LOW);
            prefs.createNotificationChannel(getString(R.string.channel_id_none), NotificationManager.IMPORTANCE_NONE);
        }
        email = prefs.getStringPref("email");
        navigateAfterSplash(email);
    }

    private void navigateAfterSplash(String email)
    {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // An empty email is taken to mean no signed-in user; finishing keeps the splash
                // out of the back stack.
                if(!email.equals("")) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(SplashActivity.this, GoogleSignInActivityNew.class));
                    finish();
                }

            }
        }, 1000);
    }
}
