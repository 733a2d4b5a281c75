/*
 * Stand-in for com.google.android.youtube.player.YouTubePlayer (YouTube Android Player API),
 * whose real version plays through the YouTube app. This is a stand-in, not the real library.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Cues the video with this id without playing it. */
    void cueVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
