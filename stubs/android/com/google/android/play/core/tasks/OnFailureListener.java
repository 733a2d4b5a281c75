/*
 * Stand-in for com.google.android.play.core.tasks.OnFailureListener (Play Core library, which
 * needs the Play Store on the device). This is a stand-in, not the real library.
 */
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
