/*
 * Stand-in for com.google.android.play.core.install.model.AppUpdateType (Play Core library, which
 * needs the Play Store on the device). This is a stand-in, not the real library.
 */
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
