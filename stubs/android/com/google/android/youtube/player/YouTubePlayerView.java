/*
 * Stand-in for com.google.android.youtube.player.YouTubePlayerView (YouTube Android Player API),
 * whose real version plays through the YouTube app. This is a stand-in, not the real library.
 *
 * A plain frame that can be inflated from a layout. initialize(key, listener) reports success on
 * the main thread, handing over a player that records the video it is asked to cue and shows its
 * id; getCuedVideoId() (stand-in only) answers that id.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView label;
    private String cuedVideoId;

    private final YouTubePlayer player = new YouTubePlayer() {
        @Override
        public void cueVideo(String videoId) {
            cuedVideoId = videoId;
            label.setText("Video " + videoId);
        }
    };

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    /** Stand-in only: the id of the video last cued, or null. */
    public String getCuedVideoId() {
        return cuedVideoId;
    }
}
