package com.obtenia.service.view.center;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

/**
 * Helper to ask camera permission.
 */
final class CameraPermissionHelper {
    /**
     * Built once and shared by every check and request, so each of them always asks for exactly
     * the camera permission.
     */
    private static final String[] cameraPermissions;

    static {
        cameraPermissions = new String[]{Manifest.permission.CAMERA};
    }

    /**
     * Check to see we have the necessary permissions for this app, and ask for them if we don't.
     */
    static void requestCameraPermission(HealthProveActivity activity) {
        // If the first check passes, the camera opens at once. Otherwise a rationale is shown
        // first, or the system prompt is raised directly.
        if (PermissionUtils.hasSelfPermissions(activity, cameraPermissions)) {
            activity.openCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraPermissions)) {
            activity.showPermissionRationale(new PermissionCallback(activity));
        } else {
            // request code 0 identifies the camera request
            ActivityCompat.requestPermissions(activity, cameraPermissions, 0);
        }
    }

    /**
     * Only request code 0 is handled, which is the code every camera request here uses; any other
     * code falls through with no effect.
     */
    static void onRequestPermissionsResult(HealthProveActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.getTargetSdkVersion(activity) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(activity, cameraPermissions)) {
                    activity.requestCameraPermission();
                    return;
                }
                // A plain denial ends the request; the next camera tap shows the rationale first.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.openCamera();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraPermissions)) {
                        activity.showPermissionSettingsDialog();
                    }
                }
                break;
        }
    }

    private static final class PermissionCallback implements permissions.dispatcher.PermissionRequest {
        /**
         * Held weakly so that a pending rationale callback does not keep a finished activity
         * alive. proceed does nothing once the activity is gone.
         */
        private final WeakReference<HealthProveActivity> activityRef;

        private PermissionCallback(HealthProveActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        // asks for the camera permission again
        @Override
        public void proceed() {
            HealthProveActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(
                        activity, cameraPermissions, 0);
            }
        }

        // gives up the request
        @Override
        public void cancel() {
        }
    }
}
