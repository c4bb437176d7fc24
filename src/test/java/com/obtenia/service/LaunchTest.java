/*
 * Tests for the launch screen. With the four permissions granted, it finishes after 1.5 s of
 * main-looper time and starts either login or main, depending on whether a login token is stored.
 * With the permissions refused, it shows a dialog that sends the user to settings.
 */
package com.obtenia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.obtenia.service.data.AppSettings;
import com.obtenia.service.view.LaunchActivity;
import com.obtenia.service.view.MainActivity;
import com.obtenia.service.view.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The launch screen asks for the permissions, then opens login or main. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The same four permissions are granted in the success cases and passed back as the refused
     * set in the denial case.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The token is stored and the permissions are granted before the activity is built, so the
     * launch screen sees both when it runs.
     */
    private Intent launchWithPermissions(String token) {
        AppSettings.INSTANCE.setLoginToken(token);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Launch work posted with a delay runs only once Robolectric's main-looper clock moves
        // past that delay; 1500 ms must cover it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(launch.isFinishing());
        return shadowOf(launch).getNextStartedActivity();
    }

    @Test
    public void grantedWithoutTokenOpensLogin() {
        // An empty token leads to login.
        assertEquals(LoginActivity.class.getName(), launchWithPermissions("").getComponent().getClassName());
    }

    @Test
    public void grantedWithTokenOpensMain() {
        // Any stored token, here "tok", leads to main.
        assertEquals(MainActivity.class.getName(), launchWithPermissions("tok").getComponent().getClassName());
    }

    @Test
    public void refusedShowsTheSettingsDialog() {
        // No permissions are granted in this test, so the screen has to request them. Request code
        // 1 is the code it uses.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, shadowOf(launch).getLastRequestedPermission().requestCode);
        // Robolectric does not answer permission requests, so the test calls the callback itself
        // with all four denied, in the same order as the request.
        launch.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's second button must read "去设置".
        TextView ok = (TextView) dialog.findViewById(R.id.btn_alert_dialog_msg_two_ok);
        assertEquals("去设置", ok.getText().toString());
    }
}
