/*
 * Collects up to six photos, from the camera or the gallery, along with a text description, and
 * submits them for the order named in the launch intent through SubmitPhotoPresenter. imageUrls
 * feeds the photo grid, and partList holds the matching multipart upload parts. Every add or
 * delete changes both lists at the same index, so they stay parallel. On submit, any photos are
 * uploaded together with the text; with no photos, only the text is sent.
 */
package com.obtenia.service.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obtenia.service.R;
import com.obtenia.service.adapter.PhotoAdapter;
import com.obtenia.service.adapter.WaitOrderAdapter;
import com.obtenia.service.base.BaseActivity;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.media.ImageUtils;
import com.obtenia.service.media.ToastUtils;
import com.obtenia.service.order.SubmitPhotoPresenter;
import com.obtenia.service.widget.LoadingDialog;
import com.obtenia.service.widget.StatusBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Request code 0 is the camera and 1 is the gallery picker; onActivityResult branches on these
 * codes.
 */
public class SubmitPhotoAndInfoActivity extends BaseActivity implements View.OnClickListener {
    private StatusBarLayout statusBar;
    private TextView cancelButton;
    private TextView submitButton;
    private EditText descriptionEdit;
    private RecyclerView photoList;
    private PhotoAdapter photoAdapter;
    private PopupWindow popupWindow;
    private TextView cameraButton;
    private TextView galleryButton;
    private TextView cancelPopupButton;
    private Uri photoUri;
    /**
     * Numbers camera output files. onActivityResult rebuilds the path from this value, so it must
     * not change between launching the camera and getting its result; it is kept, with photoUri,
     * in the saved state when the activity is re-created meanwhile.
     */
    int photoCount = 0;
    private LoadingDialog loadingDialog;
    private String orderId;
    private SubmitPhotoPresenter submitPresenter;
    /**
     * Parallel to imageUrls index by index; deleting by position depends on this.
     */
    private List<MultipartBody.Part> partList = new ArrayList<>();
    private List<String> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_photo_and_info_activity);
        if (savedInstanceState != null) {
            photoCount = savedInstanceState.getInt("photoCount");
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // The order id comes from the "fitid" extra and goes with every submission; it is null if
        // the extra is absent.
        orderId = getIntent().getStringExtra("fitid");
        submitPresenter = new SubmitPhotoPresenter(this);
        initViews();
        initListeners();
    }

    private void initViews() {
        statusBar = findViewById(R.id.sb_submit_photo_and_info_activity);
        cancelButton = findViewById(R.id.tv_cancel_submit_photo_and_info_activity);
        submitButton = findViewById(R.id.tv_submit_photo_and_info_activity);
        descriptionEdit = findViewById(R.id.et_submit_photo_and_info_activity);
        photoList = findViewById(R.id.xrv_summit_photo_and_info_activity);
        // lightStatusBar is not declared here, so it comes from BaseActivity; it picks a white or
        // dark strip behind the status bar.
        if (lightStatusBar) {
            statusBar.setBackgroundResource(R.color.color_white_ffffff);
        } else {
            statusBar.setBackgroundResource(R.color.color_black_555555);
        }
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        //网格布局管理器
        GridLayoutManager picLayoutManager = new GridLayoutManager(this, 3);
        photoList.setLayoutManager(picLayoutManager);
        //设置适配器
        photoAdapter = new PhotoAdapter(this, imageUrls);
        photoList.setAdapter(photoAdapter);
    }

    private void initListeners() {
        photoAdapter.setListener(new WaitOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_photo:
                        // The keyboard is hidden first because the popup that follows fills the
                        // screen.
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        // With six photos already shown, no picker opens and a toast gives the
                        // limit instead.
                        if (imageUrls.size() < 6) {
                            showPhotoPopup();
                        } else {
                            showToast("最大上传图片为6张");
                        }
                        break;
                    case R.id.iv_detele:
                        // The same position is removed from both lists to keep them aligned.
                        imageUrls.remove(position);
                        partList.remove(position);
                        photoAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_submit_photo_and_info_activity:
                finish();
                break;
            case R.id.tv_submit_photo_and_info_activity:
                String content = descriptionEdit.getText().toString().trim();
                // Example: two photos and blank text go to uploadImages with an empty description.
                // No photos and the text "leak" go to submitInfo, where cuImages is
                // imageUrls.toString(), which is "[]" for an empty list. No photos and no text
                // only show a toast.
                if (partList.size() == 0 && TextUtils.isEmpty(content)) {
                    showToast("请输入问题描述或添加图片");
                } else if (partList.size() != 0) {
                    showLoadingDialog();
                    submitPresenter.uploadImages(partList, AppSettings.INSTANCE.getLoginToken(), content, orderId);
                } else if (!TextUtils.isEmpty(content)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                    params.put("cuOrderId", orderId);
                    params.put("cuDesc", content);
                    params.put("cuImages", imageUrls.toString());
                    showLoadingDialog();
                    submitPresenter.submitInfo(params);
                }
                break;
        }
    }

    /**
     * 展示选择图片弹框
     */
    public void showPhotoPopup() {
        View popView = LayoutInflater.from(this).inflate(R.layout.health_prove_photo_show_popup, null);
        // A focusable popup that fills the screen, so taps outside its buttons do not reach the
        // activity.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        cameraButton = popView.findViewById(R.id.tv_camera_pop);
        galleryButton = popView.findViewById(R.id.tv_gallery_pop);
        cancelPopupButton = popView.findViewById(R.id.tv_cancel_pop);
        cameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The counter is raised before the path is built, so each capture writes a new
                // file: photo1.jpg, then photo2.jpg, and so on.
                photoCount++;
                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String outUriStr = Environment.getExternalStorageDirectory() + File.separator + "photo" + photoCount + ".jpg";
                photoUri = Uri.fromFile(new File(outUriStr));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    takePhotoIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(SubmitPhotoAndInfoActivity.this, "com.obtenia.service", new File(outUriStr));
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                } else {
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                }
                startActivityForResult(takePhotoIntent, 0);
                popupWindow.dismiss();
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int imageCount = imageUrls.size();
                MultiImageSelector selector = MultiImageSelector.create(SubmitPhotoAndInfoActivity.this);
                // Only the free slots can be picked. Example: with four photos shown, total is 2.
                int total = 6 - imageCount;
                selector.showCamera(false).count(total).multi().start(SubmitPhotoAndInfoActivity.this, 1);
                popupWindow.dismiss();
            }
        });
        cancelPopupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a camera result arriving after the activity is re-created still finds the
        // right file.
        outState.putInt("photoCount", photoCount);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // The path is rebuilt exactly as it was at launch. Example: photoCount 3 gives
                    // photo3.jpg in the external storage root.
                    String outUriString = Environment.getExternalStorageDirectory() + File.separator + "photo" + photoCount + ".jpg";
                    String url = Uri.fromFile(new File(outUriString)).getPath();
                    // The file from ImageUtils is used if it exists; otherwise the raw capture
                    // file is uploaded as is.
                    File file = ImageUtils.getImageFile(SubmitPhotoAndInfoActivity.this, url);
                    if (!file.exists()) {
                        file = new File(url);
                    }
                    RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
                    // The new part and its URI are added only while fewer than six photos are
                    // shown, and always together.
                    if (imageUrls.size() < 6) {
                        partList.add(part);
                        imageUrls.add(photoUri.toString());
                        photoAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 1:
                // Nothing is added when the picker returns no result intent.
                if (data != null) {
                    List<String> urls = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
                    if (imageUrls.size() < 6) {
                        // One part is built per selected path, in the same order that addAll then
                        // appends the paths, so both lists stay aligned.
                        for (int i = 0; i < urls.size(); i++) {
                            String url = urls.get(i);
                            String photoUrl = Uri.fromFile(new File(url)).getPath();
                            File file = ImageUtils.getImageFile(SubmitPhotoAndInfoActivity.this, photoUrl);
                            if (!file.exists()) {
                                file = new File(photoUrl);
                            }
                            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
                            partList.add(part);
                        }
                        imageUrls.addAll(urls);
                        photoAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    public void showLoadingDialog() {
        // The dialog is built once and reused. It cannot be cancelled, so it stays until
        // dismissLoadingDialog is called.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(SubmitPhotoAndInfoActivity.this)
                    .setTip("加载中...")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        ToastUtils.show(SubmitPhotoAndInfoActivity.this, message);
    }
}
