/*
 * Stand-in for com.google.android.play.core.install.InstallStateUpdatedListener (Play Core
 * library, which needs the Play Store on the device). This is a stand-in, not the real library.
 */
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
