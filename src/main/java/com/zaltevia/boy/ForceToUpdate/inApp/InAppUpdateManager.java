/*
 * Asks the Play Store whether a newer version exists and, when one is available and its update
 * type is allowed, launches the Play in-app update flow on the host activity. A caller builds the
 * manager with Builder, can chain mode and resumeUpdates, and then calls checkForAppUpdate. The
 * constructor subscribes the manager to the activity's lifecycle. In flexible mode an
 * install-state listener finishes the install once the download completes. While resumeUpdates is
 * true and the mode is immediate, each resume relaunches an update that is already running. Both
 * asynchronous lookups share one failure listener that only logs.
 */
package com.zaltevia.boy.ForceToUpdate.inApp;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;

/**
 * Asks the Play Store for a newer version and starts its in-app update flow, flexible or
 * immediate. It observes the activity's lifecycle: on resume it restarts an interrupted immediate
 * update, on destroy it drops the flexible install listener. Without a store the check only logs.
 */
public class InAppUpdateManager implements LifecycleObserver {

    private static final String LOG_TAG = "InAppUpdateManager";

    private final Activity activity;
    private final int requestCode;
    private final AppUpdateManager appUpdateManager;
    /**
     * When false, onResume returns before any store lookup, so an interrupted immediate update is
     * not relaunched.
     */
    private boolean resumeUpdates = true;
    /**
     * Read when each asynchronous answer arrives, not when the request was sent, so changing it in
     * between changes which update type is started.
     */
    private Constants.UpdateMode mode = Constants.UpdateMode.FLEXIBLE;

    /**
     * Installs a flexible update as soon as it is downloaded.
     */
    private final InstallStateUpdatedListener installStateUpdatedListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                // Any other install status is ignored.
                appUpdateManager.completeUpdate();
            }
        }
    };

    /**
     * Shared by checkForAppUpdate and onResume; a failed lookup, for example on a device without
     * the store, is only logged.
     */
    private final OnFailureListener onFailureListener = new OnFailureListener() {
        @Override
        public void onFailure(Exception e) {
            Log.d(LOG_TAG, "No update information: " + e);
        }
    };

    private InAppUpdateManager(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        // addObserver replays earlier lifecycle events to a new observer at once, so onResume can
        // run inside this constructor and needs the manager already assigned. The cast throws
        // ClassCastException when the activity is not a LifecycleOwner.
        appUpdateManager = AppUpdateManagerFactory.create(activity);
        ((LifecycleOwner) activity).getLifecycle().addObserver(this);
    }

    /**
     * Makes a manager for the activity (which must be a LifecycleOwner); the update flow reports
     * to the activity's onActivityResult with requestCode.
     */
    public static InAppUpdateManager Builder(Activity activity, int requestCode) {
        return new InAppUpdateManager(activity, requestCode);
    }

    public InAppUpdateManager resumeUpdates(boolean resumeUpdates) {
        this.resumeUpdates = resumeUpdates;
        return this;
    }

    /**
     * Set this before checkForAppUpdate, because that method registers the install listener only
     * when the mode is FLEXIBLE.
     */
    public InAppUpdateManager mode(Constants.UpdateMode mode) {
        this.mode = mode;
        return this;
    }

    /**
     * Starts the update flow when the store has an update allowed for the chosen mode.
     */
    public void checkForAppUpdate() {
        if (mode == Constants.UpdateMode.FLEXIBLE) {
            // Registered before the lookup so that it sees a download the flow starts; it stays
            // registered until onDestroy.
            appUpdateManager.registerListener(installStateUpdatedListener);
        }
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // Both checks are needed, because an available update may still not allow the
                // requested type.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(updateType())) {
                    startAppUpdate(appUpdateInfo);
                }
            }
        }).addOnFailureListener(onFailureListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        if (!resumeUpdates) {
            return;
        }
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // This availability value means an update flow started by the app is still
                // running, for example when the user left an immediate update; relaunching it
                // shows the update screen again. Flexible updates are left alone here.
                if (mode == Constants.UpdateMode.IMMEDIATE && appUpdateInfo.updateAvailability()
                        == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    startAppUpdate(appUpdateInfo);
                }
            }
        }).addOnFailureListener(onFailureListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        appUpdateManager.unregisterListener(installStateUpdatedListener);
    }

    private int updateType() {
        // Any mode other than IMMEDIATE counts as flexible.
        return mode == Constants.UpdateMode.IMMEDIATE ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE;
    }

    private void startAppUpdate(AppUpdateInfo appUpdateInfo) {
        try {
            // The outcome is delivered to the activity's onActivityResult with requestCode; this
            // class does not receive it.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType(), activity, requestCode);
        } catch (IntentSender.SendIntentException e) {
            // The code only goes into the log message; no caller is told.
            int errorCode = mode == Constants.UpdateMode.IMMEDIATE
                    ? Constants.UPDATE_ERROR_START_APP_UPDATE_IMMEDIATE
                    : Constants.UPDATE_ERROR_START_APP_UPDATE_FLEXIBLE;
            Log.e(LOG_TAG, "Update flow failed to start, error " + errorCode, e);
        }
    }
}
