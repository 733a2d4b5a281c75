/*
 * Stand-in for com.google.android.youtube.player.YouTubeBaseActivity (YouTube Android Player
 * API), whose real version plays through the YouTube app. This is a stand-in, not the real
 * library: a plain Activity to host a YouTubePlayerView.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
