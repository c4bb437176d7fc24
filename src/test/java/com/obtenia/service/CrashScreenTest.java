/*
 * Tests the crash screen by opening it with the extras the crash library sends and clicking its
 * two buttons. Both buttons end in System.exit, so clickUntilExit installs a security manager that
 * turns the exit into an exception, checks that the exception came, and restores the previous
 * manager in every case. The restart test also checks the error text, the stopped WebSocket
 * service and the relaunch intent's flags.
 */
package com.obtenia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obtenia.service.view.CustomActivityOnCrashActivity;
import com.obtenia.service.view.LaunchActivity;
import com.zhangke.websocket.WebSocketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

/** The crash screen shows the error, then restarts or closes the app. */
@RunWith(RobolectricTestRunner.class)
public class CrashScreenTest {

    /**
     * Shared prefix of the crash library's intent extra keys; each key adds a suffix such as
     * STACK_TRACE.
     */
    private static final String EXTRA = "cat.ereza.customactivityoncrash.EXTRA_";

    /** The screen as CustomActivityOnCrash opens it after an uncaught exception. */
    private static CustomActivityOnCrashActivity crashScreen() {
        // SHOW_ERROR_DETAILS set to true makes the screen show the trace that the first test looks
        // for.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .putExtra(EXTRA + "STACK_TRACE", "java.lang.IllegalStateException: 订单为空\n\tat a.b.C.d(C.java:1)")
                .putExtra(EXTRA + "RESTART_ACTIVITY_CLASS", LaunchActivity.class)
                .putExtra(EXTRA + "SHOW_ERROR_DETAILS", true);
        return Robolectric.buildActivity(CustomActivityOnCrashActivity.class, intent).setup().get();
    }

    /** Runs the click, which ends with the library's System.exit; the exit is stopped and checked. */
    private static void clickUntilExit(View button) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // The empty permission check lets installing and restoring the manager, and everything
            // else, go through; only exit is blocked.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            button.performClick();
            // Reaching this line means the click returned without calling exit.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void showsTheErrorAndRestartsFromTheLaunchScreen() {
        CustomActivityOnCrashActivity crash = crashScreen();
        TextView info = crash.findViewById(R.id.crash_info);
        assertTrue(info.isShown());
        assertTrue(info.getText().toString().contains("java.lang.IllegalStateException: 订单为空"));
        // The service is already stopped once the screen is set up, before any click.
        assertEquals(WebSocketService.class.getName(),
                shadowOf(crash).getNextStoppedService().getComponent().getClassName());

        clickUntilExit(crash.findViewById(R.id.reset));
        Intent restart = shadowOf(crash).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), restart.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK starts the launch screen in a fresh task with the old
        // screens removed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(crash.isFinishing());
    }

    @Test
    public void closeEndsTheApp() {
        CustomActivityOnCrashActivity crash = crashScreen();
        clickUntilExit(crash.findViewById(R.id.close));
        assertTrue(crash.isFinishing());
        // Unlike reset, close starts no screen.
        assertNull(shadowOf(crash).getNextStartedActivity());
    }
}
