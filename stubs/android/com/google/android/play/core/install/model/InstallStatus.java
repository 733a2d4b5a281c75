/*
 * Stand-in for com.google.android.play.core.install.model.InstallStatus (Play Core library, which
 * needs the Play Store on the device). This is a stand-in, not the real library.
 */
package com.google.android.play.core.install.model;

public final class InstallStatus {
    public static final int UNKNOWN = 0;
    public static final int DOWNLOADING = 2;
    public static final int DOWNLOADED = 11;

    private InstallStatus() {
    }
}
