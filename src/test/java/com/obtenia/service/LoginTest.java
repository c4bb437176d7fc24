/*
 * Tests for the login flow, run through Backend.signIn against a backend server that setUp
 * replaces before each test. signIn returns the intent of the next started activity, or null when
 * login is refused. The tests check what a successful login stores in AppSettings (user id, name,
 * role, permissions and token), the error toasts for a wrong password and an HTTP failure, and the
 * check for empty fields that runs before any screen is started.
 */
package com.obtenia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.obtenia.service.data.AppSettings;
import com.obtenia.service.view.MainActivity;
import com.obtenia.service.view.login.LoginActivity;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in with account and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Kept so a test can change the server's answers, as with status(503), or read what it
     * received, as with loginTime.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.fresh();
    }

    @Test
    public void dispatcherLogsInAndMainOpens() {
        Intent next = Backend.signIn("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", AppSettings.INSTANCE.getUserId());
        assertEquals("张调度", AppSettings.INSTANCE.getName());
        // "FZR" is the role of this account, which holds the givesender permission checked below.
        assertEquals("FZR", AppSettings.INSTANCE.getLoginRoleType());
        assertTrue(AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:givesender"));
        // Only the token's length, 32 characters, is fixed; its value is not checked.
        assertEquals(32, AppSettings.INSTANCE.getLoginToken().length());
    }

    @Test
    public void riderWithoutGiveSenderIsQs() {
        Backend.signIn("13800000002", "123456");
        // This account lacks the givesender permission and gets the role "QS", where the account
        // above gets "FZR".
        assertEquals("QS", AppSettings.INSTANCE.getLoginRoleType());
    }

    @Test
    public void loginTimeGoesOutWithTheNewToken() {
        Backend.signIn("13800000002", "123456");
        // 2 is this account's user id, the same value the push-alias test in MainScreenTest
        // expects. The server records a login time only after the app has sent it.
        Backend.await(() -> server.loginTime(2) != null);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        assertNull(Backend.signIn("13800000001", "654321"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anHttpErrorIsShownAndTheLoadingEnds() {
        // From now on the server answers every request with 503.
        server.status(503);
        assertNull(Backend.signIn("13800000001", "123456"));
        // The toast is a fixed prefix followed by the HTTP status code and reason.
        assertEquals("发生未知错误:HTTP 503 Server Error", ShadowToast.getTextOfLatestToast());
        // The loading indicator must be dismissed on failure as well as on success.
        assertFalse(Screens.loading());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = login.findViewById(R.id.et_account_login_activity);
        EditText password = login.findViewById(R.id.et_pwd_login_activity);
        // Both fields are cleared, so the account check fails first. Once the account is filled
        // in, the password check is the one that fails.
        account.setText("");
        password.setText("");
        login.findViewById(R.id.btn_login_activity).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        account.setText("13800000001");
        login.findViewById(R.id.btn_login_activity).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // No activity was started, so neither click got past the field checks.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
