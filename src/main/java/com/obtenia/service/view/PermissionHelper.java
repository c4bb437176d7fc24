/*
 * Runs the runtime-permission flow for LaunchActivity over four permissions: camera, fine
 * location, phone calls and external-storage writes. requestPermissions either lets the activity
 * proceed, shows a rationale dialog, or asks the system directly with request code 1.
 * handleRequestResult reads the system's answer for that code and then proceeds, restarts the flow
 * or sends the user to the settings dialog. The rationale dialog's callback holds the activity
 * only weakly, so an open dialog does not keep the activity alive.
 */
package com.obtenia.service.view;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

final class PermissionHelper {
    /**
     * One array is used for checking, requesting and the rationale callback, so every step judges
     * the same set of permissions.
     */
    private static final String[] permissions = {
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE,Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    static void requestPermissions(LaunchActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.proceed();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            activity.showPermissionDialog(new WeakPermissionCallback(activity));
        } else {
            // Request code 1 is the only code handleRequestResult acts on; any other code falls
            // through the switch and is ignored.
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }
    }

    static void handleRequestResult(LaunchActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // For apps targeting below M, grantResults is not trusted: the permissions
                // actually held are checked again, and if any is missing the whole flow restarts.
                if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(activity, permissions)) {
                    activity.requestPermissions();
                } else if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.proceed();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                    activity.showSettingsDialog();
                } else {
                    activity.requestPermissions();
                }
                break;
        }
    }

    /**
     * If the activity has been collected before the user answers, proceed and cancel do nothing.
     */
    private static final class WeakPermissionCallback implements PermissionRequest {
        private final WeakReference<LaunchActivity> activityRef;

        private WeakPermissionCallback(LaunchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            LaunchActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, permissions, 1);
            }
        }

        @Override
        public void cancel() {
            LaunchActivity activity = activityRef.get();
            if (activity != null) {
                activity.requestPermissions();
            }
        }
    }
}
