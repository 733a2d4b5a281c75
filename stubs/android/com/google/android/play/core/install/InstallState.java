/*
 * Stand-in for com.google.android.play.core.install.InstallState (Play Core library, which needs
 * the Play Store on the device). This is a stand-in, not the real library.
 */
package com.google.android.play.core.install;

public class InstallState {

    private final int installStatus;

    /** Stand-in constructor: a state with this InstallStatus value. */
    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    public int installStatus() {
        return installStatus;
    }
}
