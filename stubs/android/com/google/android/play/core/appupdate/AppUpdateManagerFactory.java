/*
 * Stand-in for com.google.android.play.core.appupdate.AppUpdateManagerFactory (Play Core library,
 * which needs the Play Store on the device). This is a stand-in, not the real library.
 */
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
