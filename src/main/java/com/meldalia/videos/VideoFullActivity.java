/*
 * Shows a full-screen player built on the YouTube Android Player API. onCreate reads the video id
 * from the vidid extra, falling back to a fixed id, and starts player initialization with the API
 * key string. On success the video is cued. On a recoverable failure a dialog is shown with
 * request code 1, and onActivityResult matches that code to retry initialization. Both Back and
 * the Home item finish the activity.
 */
package com.meldalia.videos;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.meldalia.R;

public class VideoFullActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {


    private YouTubePlayerView player;
    /**
     * Returns the same player view as the field, looked up again from the layout for the retry
     * path.
     */
    private YouTubePlayer.Provider getPlayer() {
        return (YouTubePlayerView) findViewById(R.id.player);
    }
    String videoId;

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // When the player has restored its own state, cueing again would reset it; cueVideo loads
        // the video without starting playback.
        if (!wasRestored) {
            youTubePlayer.cueVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
        if (error.isUserRecoverableError()) {
            // Request code 1 must match the check in onActivityResult, or the retry never happens.
            error.getErrorDialog(this, 1).show();
        }else {
            // error_player is used as a format string that takes the result's text as its
            // argument.
            String errorMessage = String.format(getString(R.string.error_player), error.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }
    public void closeActivity() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Retry initialization after returning from the recovery dialog
        if (requestCode == 1) {
            getPlayer().initialize(getString(R.string.you_api), this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects a window feature requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.videofull);



        //extract data from intent
        Bundle extras = getIntent().getExtras();


        // The fixed id is used whenever the activity is started without a vidid extra.
        if(getIntent().hasExtra("vidid")) {
            videoId = extras.getString("vidid");
        }else {
            videoId = "3qHi9mIVd0w";
        }


        player = findViewById(R.id.player);
        // Initialization is asynchronous; videoId is set above so that the success callback can
        // cue it.
        player.initialize(getString(R.string.you_api), this);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            // Home closes the screen directly instead of navigating to a parent activity.
            case android.R.id.home:
                closeActivity();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
