/*
 * Stand-in for com.google.android.play.core.appupdate.AppUpdateManager (Play Core library, which
 * needs the Play Store on the device). This is a stand-in, not the real library.
 *
 * An app store that answers "no update available" (UpdateAvailability.UPDATE_NOT_AVAILABLE,
 * InstallStatus.UNKNOWN, no update type allowed). The store is one per process, so its state is
 * static. Stand-in hooks that only a test calls:
 *  - setAnswerForTest(info): getAppUpdateInfo() answers info from then on (null: back to
 *    "no update available"), e.g. a downloaded flexible update:
 *        new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.DOWNLOADED, AppUpdateType.FLEXIBLE)
 *  - sendInstallStateForTest(status): each registered InstallStateUpdatedListener gets an
 *    InstallState with this InstallStatus, on the main thread;
 *  - getCompleteUpdateCount(): how many times completeUpdate() was called;
 *  - getStartedUpdateTypes(): the AppUpdateType of each update flow started;
 *  - resetForTest(): back to the default answer, no listeners, nothing recorded.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManager {

    private static AppUpdateInfo answer = AppUpdateInfo.NO_UPDATE;
    private static final List<InstallStateUpdatedListener> listeners = new ArrayList<>();
    private static final List<Integer> startedUpdateTypes = new ArrayList<>();
    private static int completeUpdateCount;

    AppUpdateManager() {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        synchronized (AppUpdateManager.class) {
            return Task.forResult(answer);
        }
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        synchronized (AppUpdateManager.class) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
        synchronized (AppUpdateManager.class) {
            listeners.remove(listener);
        }
    }

    /**
     * Starts the store's update flow when the update is available (or already in progress) and
     * allows this type; answers whether it started. The stand-in only records the type.
     */
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        int availability = appUpdateInfo.updateAvailability();
        if ((availability != UpdateAvailability.UPDATE_AVAILABLE
                && availability != UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
                || !appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) {
            return false;
        }
        synchronized (AppUpdateManager.class) {
            startedUpdateTypes.add(appUpdateType);
        }
        return true;
    }

    /** Asks the store to install a downloaded update; the stand-in records the call. */
    public Task<Void> completeUpdate() {
        synchronized (AppUpdateManager.class) {
            completeUpdateCount++;
        }
        return Task.forResult(null);
    }

    /** Stand-in only (tests): the answer getAppUpdateInfo gives; null restores "no update available". */
    public static synchronized void setAnswerForTest(AppUpdateInfo info) {
        answer = info != null ? info : AppUpdateInfo.NO_UPDATE;
    }

    /** Stand-in only (tests): delivers an install state to the registered listeners on the main thread. */
    public static void sendInstallStateForTest(final int installStatus) {
        final List<InstallStateUpdatedListener> targets;
        synchronized (AppUpdateManager.class) {
            targets = new ArrayList<>(listeners);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (InstallStateUpdatedListener listener : targets) {
                    listener.onStateUpdate(new InstallState(installStatus));
                }
            }
        });
    }

    /** Stand-in only (tests): how many times completeUpdate() was called. */
    public static synchronized int getCompleteUpdateCount() {
        return completeUpdateCount;
    }

    /** Stand-in only (tests): the AppUpdateType of each update flow started, in order. */
    public static synchronized List<Integer> getStartedUpdateTypes() {
        return new ArrayList<>(startedUpdateTypes);
    }

    /** Stand-in only (tests): default answer, no listeners, nothing recorded. */
    public static synchronized void resetForTest() {
        answer = AppUpdateInfo.NO_UPDATE;
        listeners.clear();
        startedUpdateTypes.clear();
        completeUpdateCount = 0;
    }
}
