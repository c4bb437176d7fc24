/*
 * Exercises the health-certificate screen against the seeded backend: it opens the screen from the
 * main screen's banner, fills the form, adds one photo from the camera and one from the gallery,
 * submits, and hands the result back so the banner hides. Further tests cover ID-number rejection
 * on a resubmission, a denied camera permission with its rationale dialog, and how each account's
 * audit state sets the button text and which fields can be edited. Each test signs in first, so
 * the screen loads that account's certificate.
 */
package com.obtenia.service;

import static com.obtenia.service.Screens.popup;
import static com.obtenia.service.Screens.text;
import static com.obtenia.service.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.obtenia.service.view.MainActivity;
import com.obtenia.service.view.center.HealthProveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** The health certificate: load, fill, photos, ID number check, submit, audit states, result. */
@RunWith(RobolectricTestRunner.class)
public class HealthProveTest {

    @Before
    public void setUp() {
        // Reseeding matters because a submission changes the stored audit state that later loads
        // read back.
        Backend.fresh();
        Screens.forgetFileProviderRoots();
    }

    @Test
    public void certificateFilledWithCameraAndGalleryPhotosIsSubmittedAndTheBannerGoes() throws IOException {
        Backend.signIn("13800000003", "123456");
        MainActivity main = Screens.main();
        View banner = main.findViewById(R.id.rl_upload_health_main_activity);
        // The banner shows only after the main screen's request returns, so its visibility is
        // awaited.
        Backend.await(() -> banner.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tv_sure_upload_health_main_activity).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        // Request code 10 is also the result code the form sets on success, checked further down.
        assertEquals(10, opened.requestCode);
        HealthProveActivity screen = Robolectric.buildActivity(HealthProveActivity.class, opened.intent).setup().get();
        Button commit = screen.findViewById(R.id.btn_commit_health_prove_activity);
        // Waiting for the loaded button text ensures the certificate data has arrived before any
        // field is typed.
        Backend.await(() -> commit.getText().toString().equals("提交审核"));

        type(screen, R.id.et_name_health_prove_activity, "王骑手");
        type(screen, R.id.et_id_card_health_prove_activity, "310101199503120617");
        type(screen, R.id.et_serial_number_health_prove_activity, "JK0003");
        type(screen, R.id.et_issue_unit_health_prove_activity, "示例区疾控中心");
        screen.findViewById(R.id.ll_time_health_prove_activity).performClick();
        // DatePicker months count from zero, so the month 5 chosen below is June, which is why the
        // reopened form shows 2024-6-3.
        View datePopup = popup();
        ((DatePicker) datePopup.findViewById(R.id.dp_choose_time_pop)).updateDate(2024, 5, 3);
        datePopup.findViewById(R.id.tv_sure_choose_time_pop).performClick();
        // Text fields and date are all set, yet submit stays disabled while the photos are
        // missing.
        assertFalse(commit.isEnabled());

        // Front: the camera, once the permission asked for is granted.
        screen.findViewById(R.id.iv_photo_front_health_prove_activity).performClick();
        popup().findViewById(R.id.tv_camera_pop).performClick();
        // Tapping camera first asks for the permission; the camera does not open until the answer
        // arrives.
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The request was only recorded, not answered, so the callback is called by hand after
        // granting.
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture result carries no data, so a decodable JPEG is written before the result is
        // delivered.
        photo(new File(Environment.getExternalStorageDirectory(), "photo.jpg"));
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Waiting for loading to end lets the front photo be handled completely before the back is
        // picked.
        Backend.await(() -> !Screens.loading());

        // Back: a picture from the gallery.
        screen.findViewById(R.id.iv_photo_verso_health_prove_activity).performClick();
        popup().findViewById(R.id.tv_gallery_pop).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picked = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "back.jpg"));
        // The gallery answer carries a file: Uri that points at the JPEG just written to the cache
        // directory.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Submit turns on only when both photos are in, so this wait shows the second photo has
        // been handled.
        Backend.await(commit::isEnabled);

        commit.performClick();
        Backend.await(screen::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(10, shadowOf(screen).getResultCode());
        // The main screen gets the form's result code and data by hand, as the framework would
        // pass them on return.
        shadowOf(main).receiveResult(opened.intent, 10, shadowOf(screen).getResultIntent());
        assertEquals(View.GONE, banner.getVisibility());

        HealthProveActivity again = Robolectric.buildActivity(HealthProveActivity.class).setup().get();
        Button againCommit = again.findViewById(R.id.btn_commit_health_prove_activity);
        // Reopening reads the submitted certificate back: the audit is now pending and the chosen
        // date is kept.
        Backend.await(() -> againCommit.getText().toString().equals("审核中"));
        assertEquals("2024-6-3", text(again, R.id.tv_time_health_prove_activity));
    }

    @Test
    public void idNumberMustBeAValidResidentIdBeforeAResubmission() {
        // 赵骑手's certificate was rejected, so it may be corrected and sent again.
        Backend.signIn("13800000004", "123456");
        HealthProveActivity screen = Robolectric.buildActivity(HealthProveActivity.class).setup().get();
        Button commit = screen.findViewById(R.id.btn_commit_health_prove_activity);
        // This account's rejected certificate loads with its fields filled and submit enabled, so
        // only the ID number has to change.
        Backend.await(() -> "赵骑手".equals(text(screen, R.id.et_name_health_prove_activity)) && commit.isEnabled());

        // In turn, these break the check digit, the calendar date, the rule that the birth date is
        // not in the future, the non-zero first digit, and the 18-character length.
        String[] invalid = {"110101198808080011", "110101199002300014", "110101209901010017",
                "010101198808080024", "11010119880808002"};
        for (String id : invalid) {
            type(screen, R.id.et_id_card_health_prove_activity, id);
            commit.performClick();
            assertEquals(id, "请输入合法身份证号", ShadowToast.getTextOfLatestToast());
            // No loading indicator means the check stopped the submission before any request was
            // made.
            assertFalse(Screens.loading());
        }
        // A lower-case check character is accepted and stored as typed, as the reload below
        // confirms.
        type(screen, R.id.et_id_card_health_prove_activity, "11010119880808001x");
        commit.performClick();
        Backend.await(screen::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        HealthProveActivity again = Robolectric.buildActivity(HealthProveActivity.class).setup().get();
        Backend.await(() -> "11010119880808001x".equals(text(again, R.id.et_id_card_health_prove_activity)));
    }

    @Test
    public void deniedCameraIsNotAskedAgainAndItsRationaleCanBeDeclined() {
        Backend.signIn("13800000003", "123456");
        HealthProveActivity screen = Robolectric.buildActivity(HealthProveActivity.class).setup().get();
        Backend.await(() -> !Screens.loading());
        screen.findViewById(R.id.iv_photo_front_health_prove_activity).performClick();
        popup().findViewById(R.id.tv_camera_pop).performClick();
        // A plain denial: Android shows the rationale before the next request.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial must not leave a loading indicator behind.
        assertFalse(Screens.loading());

        popup().findViewById(R.id.tv_camera_pop).performClick();
        // The second tap shows a rationale dialog instead of a new permission request.
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertEquals("为了给用户提供更好的服务，请允许app使用拍照功能", ((TextView) rationale.findViewById(R.id.tv_alert_dialog_msg_msg)).getText().toString());
        rationale.findViewById(R.id.btn_alert_dialog_msg_two_cancel).performClick();
        // Declining the rationale drops the request without starting anything that loads.
        assertFalse(Screens.loading());
    }

    @Test
    public void auditStateDecidesWhetherTheFormMayBeSent() {
        // The four seeded accounts cover an approved, a pending, a never-submitted and a rejected
        // certificate.
        assertAudit("13800000001", "审核通过", false);
        assertAudit("13800000002", "审核中", false);
        assertAudit("13800000003", "提交审核", true);
        assertAudit("13800000004", "提交审核", true);
    }

    private static void assertAudit(String user, String button, boolean editable) {
        Backend.signIn(user, "123456");
        HealthProveActivity screen = Robolectric.buildActivity(HealthProveActivity.class).setup().get();
        Backend.await(() -> !Screens.loading());
        Button commit = screen.findViewById(R.id.btn_commit_health_prove_activity);
        // The account is passed as the assertion message, so a failure names it.
        assertEquals(user, button, commit.getText().toString());
        assertEquals(user, editable, screen.findViewById(R.id.et_name_health_prove_activity).isEnabled());
        assertEquals(user, editable, screen.findViewById(R.id.iv_photo_front_health_prove_activity).isEnabled());
        // A new form waits to be filled; a rejected one may be sent as it stands.
        assertEquals(user, user.equals("13800000004"), commit.isEnabled());
    }


    private static File photo(File file) throws IOException {
        // The parent directory is created first; ImageIO then writes a black 40 by 30 RGB image as
        // a JPEG.
        file.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

}
