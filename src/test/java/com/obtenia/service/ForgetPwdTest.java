/*
 * Drives the forgot-password screen against the test backend, which is reseeded and paired with a
 * new screen before each test. The main flow asks for an SMS code, reads back the code the backend
 * issued, sets a new password, and proves with two logins that only the new one works. The other
 * tests cover the local checks made before any request and a code the server refuses.
 */
package com.obtenia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.obtenia.service.view.login.ForgetPwdActivity;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Reset a forgotten password with an SMS code; the next login takes the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {
    private BackendServer server;
    private ForgetPwdActivity screen;

    @Before
    public void setUp() {
        // Reseeding before each test keeps a password changed by one test from reaching the next.
        server = Backend.fresh();
        screen = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void codeThenNewPasswordThenLogin() {
        type(R.id.et_phone_forget_pwd_activity, "13800000003");
        click(R.id.btn_get_code_forget_pwd_acticity);
        Button getCode = screen.findViewById(R.id.btn_get_code_forget_pwd_acticity);
        // The code request is answered on another thread, so the toast is awaited rather than
        // checked at once.
        Backend.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Two more seconds let the countdown start; the disabled button then shows the seconds
        // left, ending in s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("s"));

        // smsCode returns the code the backend issued for that number, as if it were read from the
        // SMS.
        type(R.id.et_get_code_forget_pwd_acticity, server.smsCode("13800000003"));
        type(R.id.et_pwd_forget_pwd_acticity, "abcdef");
        type(R.id.et_sure_pwd_forget_pwd_acticity, "abcdef");
        click(R.id.btn_sure_forget_pwd_acticity);
        Backend.await(() -> screen.isFinishing());
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        // signIn returns the screen opened next, so null means the old password was refused and
        // non-null means the new one worked.
        assertNull(Backend.signIn("13800000003", "123456"));
        assertNotNull(Backend.signIn("13800000003", "abcdef"));
    }

    @Test
    public void phoneIsCheckedBeforeTheCodeIsSent() {
        // No await is needed here: both messages come from checks made before any request.
        click(R.id.btn_get_code_forget_pwd_acticity);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.et_phone_forget_pwd_activity, "12345");
        click(R.id.btn_get_code_forget_pwd_acticity);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // No code exists for the rejected number, which shows the request never reached the
        // server.
        assertNull(server.smsCode("12345"));
    }

    @Test
    public void confirmChecksEachField() {
        type(R.id.et_phone_forget_pwd_activity, "13800000003");
        click(R.id.btn_sure_forget_pwd_acticity);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(R.id.et_get_code_forget_pwd_acticity, "123456");
        type(R.id.et_pwd_forget_pwd_acticity, "abcdef");
        click(R.id.btn_sure_forget_pwd_acticity);
        // The confirmation field is still empty at this point, and that gives the same prompt as
        // an empty new password.
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(R.id.et_sure_pwd_forget_pwd_acticity, "abcdeg");
        click(R.id.btn_sure_forget_pwd_acticity);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongCodeIsRefused() {
        type(R.id.et_phone_forget_pwd_activity, "13800000003");
        type(R.id.et_get_code_forget_pwd_acticity, "000000");
        type(R.id.et_pwd_forget_pwd_acticity, "abcdef");
        type(R.id.et_sure_pwd_forget_pwd_acticity, "abcdef");
        click(R.id.btn_sure_forget_pwd_acticity);
        // Any toast will do; the wait only needs the server's refusal to arrive.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(screen.isFinishing());
        // The old password still works, so the refused code changed nothing.
        assertNotNull(Backend.signIn("13800000003", "123456"));
    }
}
