package com.obtenia.service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obtenia.service.view.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * The backend stand-in for the tests: started once, in-process, the host setting pointed at it,
 * and reseeded before each test.
 */
final class Backend {
    private static BackendServer server;

    private Backend() {
    }

    static synchronized BackendServer fresh() {
        try {
            if (server == null) {
                server = BackendServer.start();
                System.setProperty("backend.url", server.url());
            } else {
                server.reset();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        fail("timed out waiting for the app");
    }

    /** Logs in through the login screen, as the user does; returns the screen it opens next. */
    static Intent signIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account_login_activity)).setText(username);
        ((EditText) login.findViewById(R.id.et_pwd_login_activity)).setText(password);
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.btn_login_activity).performClick();
        ShadowActivity shadow = shadowOf(login);
        await(() -> ShadowToast.shownToastCount() > toasts);
        return shadow.getNextStartedActivity();
    }
}
