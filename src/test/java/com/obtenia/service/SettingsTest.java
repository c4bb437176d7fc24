/*
 * Drives the settings screens in Robolectric against the test backend. Each test starts from a
 * fresh backend, with the courier account signed in by setUp. Screens are either opened from the
 * main screen's drawer entries through Screens.open or built directly, and are filled in with
 * Screens.type. Results are checked through toasts, started intents, finishing state and what
 * AppSettings holds afterwards. Steps that depend on the network are waited on with Backend.await,
 * while checks that must happen before any request are asserted straight after the click.
 */
package com.obtenia.service;

import static com.obtenia.service.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;

import com.obtenia.service.data.AppSettings;
import com.obtenia.service.media.SoundPlayer;
import com.obtenia.service.view.MainActivity;
import com.obtenia.service.view.center.FeedbackActivity;
import com.obtenia.service.view.center.setting.ChangePhoneActivity;
import com.obtenia.service.view.center.setting.ChangePwdActivity;
import com.obtenia.service.view.center.setting.SettingActivity;
import com.obtenia.service.view.center.setting.TonesSettingActivity;
import com.obtenia.service.view.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

/** Log out, feedback, change password, change phone, tones: the drawer's feedback and settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        // fresh runs before signIn so the sign-in is made against reset data; the password test
        // changes the password, and the other tests rely on each test starting with 123456 again.
        Backend.fresh();
        Backend.signIn("13800000002", "123456");
    }

    @Test
    public void logoutOpensLoginFinishesTheStackAndClearsTheLogin() {
        Activity main = Screens.main();
        SettingActivity setting = Screens.open(main, R.id.ll_setting_main_activity, SettingActivity.class);
        // The version label already reads 1.0 before anything is tapped.
        assertEquals("1.0", Screens.text(setting, R.id.tv_versions_setting_activity));

        // Exit only asks for confirmation; the logout happens when the OK button of the latest
        // two-button dialog is pressed.
        setting.findViewById(R.id.tv_exit_setting_activity).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_dialog_msg_two_ok).performClick();

        assertEquals(LoginActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // Both the main screen and the settings screen must be finishing, so the whole stack under
        // the login screen is closed, not just settings.
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
        // Logout leaves the token and user id as empty strings and empties the permission list.
        assertEquals("", AppSettings.INSTANCE.getLoginToken());
        assertEquals("", AppSettings.INSTANCE.getUserId());
        assertTrue(AppSettings.INSTANCE.getPermissions().isEmpty());
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginTakes() {
        ChangePwdActivity screen = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(screen, R.id.et_old_pwd_change_pwd_activity, "123456");
        type(screen, R.id.et_new_pwd_change_pwd_activity, "654321");
        type(screen, R.id.et_again_new_pwd_change_pwd_activity, "654321");
        screen.findViewById(R.id.btn_save_pwd_change_pwd_activity).performClick();
        // The request finishes asynchronously, so success is detected by waiting for its toast;
        // the screen stays open afterwards.
        Backend.await(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        // signIn gives null when the credentials are refused and the started intent otherwise, so
        // the old password failing and the new one reaching MainActivity prove the server stored
        // the change.
        assertNull(Backend.signIn("13800000002", "123456"));
        assertEquals(MainActivity.class.getName(),
                Backend.signIn("13800000002", "654321").getComponent().getClassName());
    }

    @Test
    public void shortOrUnrepeatedNewPasswordIsRefusedBeforeAnyRequest() {
        ChangePwdActivity screen = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // Save starts disabled while the three fields are empty.
        assertFalse(screen.findViewById(R.id.btn_save_pwd_change_pwd_activity).isEnabled());
        type(screen, R.id.et_old_pwd_change_pwd_activity, "123456");
        type(screen, R.id.et_new_pwd_change_pwd_activity, "65432");
        type(screen, R.id.et_again_new_pwd_change_pwd_activity, "65432");
        screen.findViewById(R.id.btn_save_pwd_change_pwd_activity).performClick();
        // A five-character new password, typed the same twice, is refused with a toast and no
        // request is sent.
        assertEquals("新密码长度不能少于6位", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.et_new_pwd_change_pwd_activity, "654321");
        type(screen, R.id.et_again_new_pwd_change_pwd_activity, "654322");
        screen.findViewById(R.id.btn_save_pwd_change_pwd_activity).performClick();
        // Mismatched repeats are refused too.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // Signing in with the original password still works, showing that neither refused attempt
        // changed anything on the server.
        assertEquals(MainActivity.class.getName(),
                Backend.signIn("13800000002", "123456").getComponent().getClassName());
    }

    @Test
    public void changePhoneOnlySaysItIsNotReady() {
        ChangePhoneActivity screen = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        type(screen, R.id.et_pwd_change_phone_activity, "123456");
        type(screen, R.id.et_old_phone_change_phone_activity, "13800000002");
        // The confirm button stays disabled until all three fields hold text: with the password
        // and old number but no new number it is still off.
        assertFalse(screen.findViewById(R.id.btn_sure_change_phone_activity).isEnabled());
        type(screen, R.id.et_new_phone_change_phone_activity, "13800000009");
        assertTrue(screen.findViewById(R.id.btn_sure_change_phone_activity).isEnabled());
        screen.findViewById(R.id.btn_sure_change_phone_activity).performClick();
        // Even with every field filled, the click only shows a toast saying the feature is not
        // ready yet.
        assertEquals("该功能还未完善", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toneSwitchesAreSavedAndSilenceTheSoundPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's media player needs media info registered for a data source before it can
        // prepare it, so the new-order sound resource is given a 250 ms duration first.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.obtenia.service/" + R.raw.new_order),
                new ShadowMediaPlayer.MediaInfo(250, 0));
        // With default settings, a type "1" sound plays and playSound returns 1.
        assertEquals(1, new SoundPlayer(app, "1").playSound());

        TonesSettingActivity screen = Robolectric.buildActivity(TonesSettingActivity.class).setup().get();
        SwitchCompat order = screen.findViewById(R.id.sc_order_tones_setting_activity);
        SwitchCompat timeout = screen.findViewById(R.id.sc_timeout_tones_setting_activity);
        // The order-tone switch starts checked.
        assertTrue(order.isChecked());
        order.performClick();
        timeout.performClick();
        screen.findViewById(R.id.sc_backgrounder_tones_setting_activity).performClick();
        screen.findViewById(R.id.sc_more_tones_setting_activity).performClick();

        // Each switch stores its state as the string "false", not as a boolean.
        assertEquals("false", AppSettings.getOrderTones());
        assertEquals("false", AppSettings.getOrderTimeoutTones());
        assertEquals("false", AppSettings.getBackgroundTones());
        assertEquals("false", AppSettings.getMoreTones());
        assertEquals("关闭", order.getText().toString());
        // With every switch off and the app in the foreground, both type "1" and type "0" return
        // 3.
        assertEquals(3, new SoundPlayer(app, "1").playSound());
        assertEquals(3, new SoundPlayer(app, "0").playSound());
        // In the background, with background tones off, a known type is told without a sound.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // Marking the app's own process as cached and handing that list to the ActivityManager
        // shadow makes the app count as not in the foreground for the next playSound.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        assertEquals(1, new SoundPlayer(app, "1").playSound());

        order.performClick();
        assertEquals("true", AppSettings.getOrderTones());
        // A newly built screen reads the stored values back, so the timeout switch turned off
        // earlier is still unchecked.
        assertFalse(((SwitchCompat) Robolectric.buildActivity(TonesSettingActivity.class).setup().get()
                .findViewById(R.id.sc_timeout_tones_setting_activity)).isChecked());
    }

    @Test
    public void feedbackIsCountedWarnedAtTheLimitAndSent() {
        FeedbackActivity screen = Screens.open(Screens.main(), R.id.ll_feedback_main_activity, FeedbackActivity.class);
        EditText content = screen.findViewById(R.id.et_feedback_activity);

        // Whitespace alone does not enable the commit button.
        content.setText("   ");
        assertFalse(screen.findViewById(R.id.btn_commit_feedback_activity).isEnabled());
        content.setText(" 保温箱坏了 ");
        // The counter counts the trimmed text: the five characters between the spaces give 5/200.
        assertEquals("5/200", Screens.text(screen, R.id.tv_num_feedback_activity));
        assertTrue(screen.findViewById(R.id.btn_commit_feedback_activity).isEnabled());

        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 250; i++) {
            longText.append('长');
        }
        // 250 characters are cut to the 200 limit, the counter shows 200/200 and a toast says the
        // limit was exceeded.
        content.setText(longText);
        assertEquals("200/200", Screens.text(screen, R.id.tv_num_feedback_activity));
        assertEquals("内容超过上限", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btn_commit_feedback_activity).performClick();
        // The screen finishes once the request succeeds, and the thank-you toast is the latest one
        // shown.
        Backend.await(screen::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
