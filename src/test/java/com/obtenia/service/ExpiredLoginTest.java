/*
 * Signs in for a real session, replaces the stored token with one the backend does not know, and
 * opens a screen that sends a request. It then checks the whole logout: the toast, the login
 * screen, the cleared token, user id and permissions, and the stopped WebSocket service.
 */
package com.obtenia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obtenia.service.data.AppSettings;
import com.obtenia.service.view.MessageActivity;
import com.obtenia.service.view.login.LoginActivity;
import com.zhangke.websocket.WebSocketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A request answered with code 10000 logs the courier out. */
@RunWith(RobolectricTestRunner.class)
public class ExpiredLoginTest {

    @Test
    public void unknownTokenLogsOut() {
        Backend.fresh();
        Backend.signIn("13800000002", "123456");
        // Only the token is replaced and the rest of the session is kept, so the rejection comes
        // from the token alone.
        AppSettings.INSTANCE.setLoginToken("expired-token");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        Backend.await(() -> messages.isFinishing());

        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        Application app = RuntimeEnvironment.getApplication();
        // The login screen and the service stop are read from the application shadow, since the
        // app starts and stops them there rather than on the finishing activity.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", AppSettings.INSTANCE.getLoginToken());
        assertEquals("", AppSettings.INSTANCE.getUserId());
        assertTrue(AppSettings.INSTANCE.getPermissions().isEmpty());
        assertEquals(WebSocketService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
