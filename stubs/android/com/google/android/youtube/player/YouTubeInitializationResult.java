/*
 * Stand-in for com.google.android.youtube.player.YouTubeInitializationResult (YouTube Android
 * Player API), whose real version reports on the YouTube app. This is a stand-in, not the real
 * library. The stand-in player always initialises, so only SUCCESS is ever reported.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    SERVICE_MISSING;

    /** Only a missing player service is something the user can fix. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /** A dialog telling the user what is wrong. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The video player is not available (" + name() + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
