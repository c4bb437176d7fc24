/*
 * Exercises the screen that attaches photos and a description to an order. open builds it with the
 * order id extra after a fresh backend and sign-in, and tapSlot and choose drive the photo grid
 * and its camera-or-gallery popup. The test answers the started camera or selector activity itself
 * and supplies real small JPEG files. Submissions are checked against the last report recorded by
 * the backend server, whose cuImages field holds the uploaded image URLs.
 */
package com.obtenia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obtenia.service.view.SubmitPhotoAndInfoActivity;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import backend.BackendServer;

/** Photos (camera or image selector, up to 6) and a description for an order. */
@RunWith(RobolectricTestRunner.class)
public class SubmitPhotoTest {

    /**
     * Holds the files handed back as the selector's picks; JUnit deletes the folder after each
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendServer server;
    private ActivityController<SubmitPhotoAndInfoActivity> controller;
    private SubmitPhotoAndInfoActivity screen;
    private RecyclerView photos;

    /** Signs in and opens the photo screen for the order, as the details screen's camera icon does. */
    private void open(String fiTid) {
        // The server returned by fresh is kept so that lastReport can read what was submitted.
        server = Backend.fresh();
        Screens.forgetFileProviderRoots();
        Backend.signIn("13800000002", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitPhotoAndInfoActivity.class)
                .putExtra("fitid", fiTid);
        controller = Robolectric.buildActivity(SubmitPhotoAndInfoActivity.class, intent).setup();
        screen = controller.get();
        photos = screen.findViewById(R.id.xrv_summit_photo_and_info_activity);
    }

    /** Taps the photo slot (or the add slot) at the position. */
    private void tapSlot(int position, int id) {
        // Idling the main looper runs pending adapter updates. Measuring and laying out at a fixed
        // size makes the RecyclerView create view holders; without a layout,
        // findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idle();
        photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 1080, 4000);
        photos.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    private void choose(int id) {
        // The camera-or-gallery choice is read from the latest popup window the application
        // showed.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** A small JPEG, as a camera or the gallery leaves one. */
    private static void writeImage(File file) throws IOException {
        // An 8x8 RGB image written by ImageIO is already a readable JPEG file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    private void submit(String description) {
        ((EditText) screen.findViewById(R.id.et_submit_photo_and_info_activity)).setText(description);
        screen.findViewById(R.id.tv_submit_photo_and_info_activity).performClick();
    }

    private JsonObject lastReport() {
        // The most recent report is the last element of the list; with no reports, get(-1) throws.
        return server.photoReports().get(server.photoReports().size() - 1).getAsJsonObject();
    }

    @Test
    public void cameraPhotoIsUploadedWithTheDescription() throws IOException {
        open("T1011");
        // An empty description with no photos is refused with a toast before any request is made.
        submit("");
        assertEquals("请输入问题描述或添加图片", ShadowToast.getTextOfLatestToast());

        tapSlot(0, R.id.iv_photo);
        choose(R.id.tv_camera_pop);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The captured image is written as photo1.jpg in external storage before the OK result is
        // delivered, which is where the screen reads it back.
        writeImage(new File(Environment.getExternalStorageDirectory(), "photo1.jpg"));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // The grid now has two items: the new photo and the add slot after it.
        assertEquals(2, photos.getAdapter().getItemCount());

        submit("餐洒了");
        Backend.await(screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject report = lastReport();
        assertEquals("T1011", report.get("cuOrderId").getAsString());
        assertEquals("餐洒了", report.get("cuDesc").getAsString());
        // cuImages carries the URL of the uploaded file on the local backend: a number followed by
        // .jpg.
        assertTrue(report.get("cuImages").getAsString().matches("http://127\\.0\\.0\\.1:\\d+/f/\\d+\\.jpg"));
    }

    @Test
    public void cameraPhotoArrivesAfterTheScreenIsRecreatedMeanwhile() throws IOException {
        open("T1011");
        tapSlot(0, R.id.iv_photo);
        choose(R.id.tv_camera_pop);
        writeImage(new File(Environment.getExternalStorageDirectory(), "photo1.jpg"));
        // Recreating the activity between starting the camera and receiving its result checks that
        // the pending capture survives. The result then goes straight to onActivityResult with
        // request code 0 and no data.
        controller.recreate();
        screen = controller.get();
        photos = screen.findViewById(R.id.xrv_summit_photo_and_info_activity);
        shadowOf(screen).callOnActivityResult(0, Activity.RESULT_OK, null);
        assertEquals(2, photos.getAdapter().getItemCount());
    }

    @Test
    public void selectorGivesAtMostSixPhotos() throws IOException {
        open("T1011");
        tapSlot(0, R.id.iv_photo);
        choose(R.id.tv_gallery_pop);
        Intent selector = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        // The selector is asked for at most 6 images.
        assertEquals(6, selector.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 0));
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            File image = folder.newFile("p" + i + ".jpg");
            writeImage(image);
            picked.add(image.getPath());
        }
        shadowOf(screen).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, picked));
        // With six photos the grid shows six items and no add slot.
        assertEquals(6, photos.getAdapter().getItemCount());
        tapSlot(5, R.id.iv_photo);
        // Tapping a photo while the grid is full shows the six-photo limit toast.
        assertEquals("最大上传图片为6张", ShadowToast.getTextOfLatestToast());

        tapSlot(0, R.id.iv_detele);
        // Deleting one photo keeps six items, because the add slot returns in the freed place.
        assertEquals(6, photos.getAdapter().getItemCount());
        submit("");
        Backend.await(screen::isFinishing);
        // Several URLs are joined with a comma and a space, so splitting them gives the five
        // photos that are left.
        assertEquals(5, lastReport().get("cuImages").getAsString().split(", ").length);
    }

    @Test
    public void descriptionAloneIsSent() {
        open("T1011");
        submit("顾客要求放门口");
        Backend.await(screen::isFinishing);
        // With no photos, cuImages is the literal string [] while cuDesc carries the text.
        assertEquals("[]", lastReport().get("cuImages").getAsString());
        assertEquals("顾客要求放门口", lastReport().get("cuDesc").getAsString());
    }
}
