/*
 * Stand-in for com.google.android.play.core.appupdate.AppUpdateInfo (Play Core library, which
 * needs the Play Store on the device). This is a stand-in, not the real library.
 */
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {

    /** The stand-in store's default answer: no update available, nothing installing. */
    static final AppUpdateInfo NO_UPDATE = new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.UNKNOWN);

    private final int updateAvailability;
    private final int installStatus;
    private final int[] allowedUpdateTypes;

    /**
     * Stand-in constructor, for a test's answer: an UpdateAvailability value, an InstallStatus
     * value and the AppUpdateType values the update allows.
     */
    public AppUpdateInfo(int updateAvailability, int installStatus, int... allowedUpdateTypes) {
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
        this.allowedUpdateTypes = allowedUpdateTypes.clone();
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int installStatus() {
        return installStatus;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        for (int type : allowedUpdateTypes) {
            if (type == appUpdateType) {
                return true;
            }
        }
        return false;
    }
}
