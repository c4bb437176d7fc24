/*
 * Collects a health certificate (name, ID card number, certificate number, issuing unit, issue
 * date, front and back photos) and submits it through HealthProvePresenter. On start it asks the
 * presenter for any saved record, and showHealthInfo fills the form and sets the commit button
 * from the audit status. Text watchers, the date popup and onPhotoSelected write into shared
 * fields and flags, then call updateCommitState. That method enables the commit button only when
 * every item is present. Photos come from the camera, behind a permission check, or from the
 * gallery, and are uploaded as multipart parts. onPhotoSelected then files a returned URL under
 * whichever side photoTarget names.
 */
package com.obtenia.service.view.center;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obtenia.service.R;
import com.obtenia.service.base.BaseActivity;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.entity.HealthInfoEntity;
import com.obtenia.service.media.DialogHelper;
import com.obtenia.service.media.IdCardUtil;
import com.obtenia.service.media.ImageUtils;
import com.obtenia.service.media.TitleBarBuilder;
import com.obtenia.service.media.ToastUtils;
import com.obtenia.service.media.UriPathUtil;
import com.obtenia.service.presenter.center.HealthProvePresenter;
import com.obtenia.service.widget.LoadingDialog;

import permissions.dispatcher.PermissionRequest;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HealthProveActivity extends BaseActivity implements View.OnClickListener{
    //控件
    private EditText nameEdit, idCardEdit, serialNumberEdit, issueUnitEdit;
    private LinearLayout timeLayout;
    private TextView timeText;
    private ImageView frontPhotoView, backPhotoView;
    public Button commitButton;
    //数据
    private String personName, idCardNo, serialNumber, issueUnit, openingDate; //姓名，证件号，证件号码，签发单位，签发日期
    private String frontPhotoUrl, backPhotoUrl; //正面，反面
    private PopupWindow photoPopup; //拍照popup
    private TextView cameraText, galleryText, cancelText;
    //数据
    private LoadingDialog loadingDialog; //加载中弹框
    private HealthProvePresenter presenter;
    private Uri photoUri;
    //标识
    private int photoTarget = 0; //照片对象，0 ： 没有选择，1：正面，2：反面,
    /**
     * Together with the four text fields these flags gate both updateCommitState and the commit
     * click; showHealthInfo sets all three when a saved record is loaded.
     */
    private boolean openingDateSet = false, frontPhotoSet = false, backPhotoSet = false; //签发日期是否设置，正面设置，反面设置
    //冗余数据
    private int userId, recordId; //用户id，记录id
    /**
     * Cleared only when a loaded record has audit status 2, which makes the commit carry chcUserId
     * and chcId.
     */
    private boolean isNewRecord = true; //是否是新纪录
    public boolean uploaded = false; //是否上传健康证

    //时间选择器
    private TextView timePickerCancelView, timePickerConfirmView;
    private DatePicker datePicker;
    /**
     * Holds the picker's choice between onDateChanged and the confirm click; selectedMonth is
     * zero-based as in Calendar, so it is shifted by one when formatted.
     */
    private int selectedYear, selectedMonth, selectedDay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_prove_activity);
        // The presenter must exist before initViews, because initViews ends by calling
        // presenter.loadHealthInfo.
        presenter = new HealthProvePresenter(this);
        initViews();
        initTitleBar();
    }

    private void initTitleBar() {
        new TitleBarBuilder(this, R.id.titlebar_health_prove_activity)
                .setLeftIcon(R.mipmap.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCenterText("健康证明")
                .setStatusBarLightBackground(lightStatusBar);
    }

    private void initViews() {
        nameEdit = findViewById(R.id.et_name_health_prove_activity);
        idCardEdit = findViewById(R.id.et_id_card_health_prove_activity);
        serialNumberEdit = findViewById(R.id.et_serial_number_health_prove_activity);
        issueUnitEdit = findViewById(R.id.et_issue_unit_health_prove_activity);
        timeLayout = findViewById(R.id.ll_time_health_prove_activity);
        timeText = findViewById(R.id.tv_time_health_prove_activity);
        frontPhotoView = findViewById(R.id.iv_photo_front_health_prove_activity);
        backPhotoView = findViewById(R.id.iv_photo_verso_health_prove_activity);
        commitButton = findViewById(R.id.btn_commit_health_prove_activity);

        // One watcher class serves all four fields, told apart by the view id given to each
        // instance.
        nameEdit.addTextChangedListener(new FieldTextWatcher(R.id.et_name_health_prove_activity));
        idCardEdit.addTextChangedListener(new FieldTextWatcher(R.id.et_id_card_health_prove_activity));
        serialNumberEdit.addTextChangedListener(new FieldTextWatcher(R.id.et_serial_number_health_prove_activity));
        issueUnitEdit.addTextChangedListener(new FieldTextWatcher(R.id.et_issue_unit_health_prove_activity));

        frontPhotoView.setOnClickListener(this);
        backPhotoView.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // The lookup of any saved record sends only the login token, with the non-cancelable
        // loading dialog shown first.
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
        showLoading();
        presenter.loadHealthInfo(params);
    }

    /**
     * Stores a URL for the front or back side by photoTarget, shows it with Glide over the upload
     * placeholder and marks that side set; with photoTarget 0 nothing is stored but the button
     * state is still recomputed.
     */
    public void onPhotoSelected(String url) {
        if (photoTarget == 1) {
            frontPhotoUrl = url;
            Glide.with(this).load(url).placeholder(R.mipmap.upload_photo).into(frontPhotoView);
            frontPhotoSet = true;
        } else if (photoTarget == 2) {
            backPhotoUrl = url;
            Glide.with(this).load(url).placeholder(R.mipmap.upload_photo).into(backPhotoView);
            backPhotoSet = true;
        }
        updateCommitState();
    }

    /**
     * Fills the form from the first row of the returned list; an empty list leaves the button
     * disabled and labelled as a first submission.
     */
    public void showHealthInfo(HealthInfoEntity entity) {
        List<HealthInfoEntity.RowsBean> rows = entity.getRows();
        if (rows.size() == 0) { //从未提交过健康证,提交审核
            isNewRecord = true;
            commitButton.setEnabled(false);
            commitButton.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
            commitButton.setText("提交审核");
        } else {
            HealthInfoEntity.RowsBean rowsBean = rows.get(0);
            int auditStatus = rowsBean.getChcAuditStatus();
            userId = rowsBean.getChcUserId();
            recordId = rowsBean.getChcId();

            // Each setText fires its FieldTextWatcher, which copies the value into the matching
            // field and runs updateCommitState while the three flags are still false, so the
            // button ends disabled before the branches below decide its final state.
            nameEdit.setText(rowsBean.getChcName());
            idCardEdit.setText(rowsBean.getChcIdCardNo());
            serialNumberEdit.setText(rowsBean.getChcNumber());
            issueUnitEdit.setText(rowsBean.getChcIssueUnit());
            timeText.setText(rowsBean.getChcOpeningDate());
            timeText.setTextColor(getResources().getColor(R.color.color_black_333333));
            Glide.with(this).load(rowsBean.getChcFrontPhoto()).placeholder(R.mipmap.upload_photo).into(frontPhotoView);
            Glide.with(this).load(rowsBean.getChcBackPhoto()).placeholder(R.mipmap.upload_photo).into(backPhotoView);
            frontPhotoUrl = rowsBean.getChcFrontPhoto();
            backPhotoUrl = rowsBean.getChcBackPhoto();

            // A saved record already has a date and both photos, so these count as set even though
            // openingDate stays null.
            openingDateSet = true;
            frontPhotoSet = true;
            backPhotoSet = true;

            // Status 2 must enable the button explicitly, since the watchers above left it
            // disabled; a status not listed here leaves the form editable with the button
            // disabled.
            if (auditStatus == 2) { //可重新提交审核
                isNewRecord = false;
                commitButton.setEnabled(true);
                commitButton.setTextColor(getResources().getColor(R.color.color_white_ffffff));
            } else if (auditStatus == 0 || auditStatus == 3) { //审核中
                commitButton.setText("审核中");
                disableEditing();
            } else if (auditStatus == 1) { //审核通过
                commitButton.setText("审核通过");
                disableEditing();
            }
        }
    }

    /**
     * Locks every input and the commit button for a record under review or approved; no code in
     * this class turns them back on.
     */
    public void disableEditing() {
        nameEdit.setEnabled(false);
        idCardEdit.setEnabled(false);
        issueUnitEdit.setEnabled(false);
        serialNumberEdit.setEnabled(false);
        timeLayout.setEnabled(false);
        frontPhotoView.setEnabled(false);
        backPhotoView.setEnabled(false);
        commitButton.setEnabled(false);
        commitButton.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_time_health_prove_activity:
                // The keyboard of a focused edit box is hidden first so it does not stay open over
                // the date popup.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showTimePicker();
                break;
            case R.id.iv_photo_front_health_prove_activity:
                photoTarget = 1;
                showPhotoPopup();
                break;
            case R.id.iv_photo_verso_health_prove_activity:
                photoTarget = 2;
                showPhotoPopup();
                break;
            case R.id.btn_commit_health_prove_activity:
                // Repeats the completeness check of updateCommitState and quietly stops, since the
                // button is disabled in that state anyway.
                if (TextUtils.isEmpty(personName) || TextUtils.isEmpty(idCardNo) || TextUtils.isEmpty(serialNumber) ||
                        TextUtils.isEmpty(issueUnit) || !openingDateSet || !frontPhotoSet || !backPhotoSet) {
                    break;
                }
                // The ID card number is checked only after every field is filled; a failing number
                // shows a toast and stops the submit.
                if (!IdCardUtil.isValid(idCardNo)) { //验证身份证
                    showTip("请输入合法身份证号");
                    break;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                params.put("chcName", personName);
                params.put("chcIdCardNo", idCardNo);
                params.put("chcNumber", serialNumber);
                params.put("chcIssueUnit", issueUnit);
                // timeText is read instead of openingDate so that a date shown from a loaded
                // record is sent too; the value put in is the CharSequence itself.
                params.put("chcOpeningDate", timeText.getText());
                params.put("chcFrontPhoto", frontPhotoUrl);
                params.put("chcBackPhoto", backPhotoUrl);
                // For a resubmission after status 2, the user id and record id taken in
                // showHealthInfo name the saved record.
                if (!isNewRecord) {
                    params.put("chcUserId", userId);
                    params.put("chcId", recordId);
                }
                showLoading();
                presenter.submitHealthProve(params);
                break;
        }
    }

    /**
     * Hands the uploaded flag back to the caller as extra isUpload with result code 10; the
     * launching intent is reused, so its own extras go back with it.
     */
    public void finishWithResult() {
        Intent intent = getIntent();
        intent.putExtra("isUpload", uploaded);
        setResult(10, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showLoading() {
        // One dialog is built lazily and reused; it cannot be dismissed by back or an outside
        // touch, so it stays up until hideLoading.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).setTip("加载中...").setCancelable(false)
                    .setCanceledOnTouchOutside(false).create();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing if the dialog was never built or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    public void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    public void showTip(String msg) {
        ToastUtils.show(this, msg);
    }

    public void updateCommitState() {
        // The button is enabled, with white text, only when all four trimmed fields are non-empty
        // and the date and both photos are set; a name of only spaces trims to empty and keeps it
        // gray and disabled.
        if (TextUtils.isEmpty(personName) || TextUtils.isEmpty(idCardNo) || TextUtils.isEmpty(serialNumber) ||
                TextUtils.isEmpty(issueUnit) || !openingDateSet || !frontPhotoSet || !backPhotoSet) {
            commitButton.setEnabled(false);
            commitButton.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
        } else {
            commitButton.setEnabled(true);
            commitButton.setTextColor(getResources().getColor(R.color.color_white_ffffff));
        }
    }

    //选照片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0: //拍照
                if (resultCode == RESULT_OK) {
                    // openCamera told the camera to write to this same fixed photo.jpg, so the
                    // result intent is not read here; only RESULT_OK is checked.
                    String imagePath = Environment.getExternalStorageDirectory()
                            + File.separator + "photo.jpg";
                    String path = Uri.fromFile(new File(imagePath)).getPath();
                    File imageFile = ImageUtils.getImageFile(this, path);
                    if (!imageFile.exists()) // 如果新的路径找不到，尝试通过旧的方式获取图片真实路径
                        imageFile = new File(path);
                    // The image is sent as a multipart part named file with the file's own name;
                    // the loading dialog is shown before presenter.uploadImage gets the part and
                    // the login token.
                    RequestBody requestFile = RequestBody.create(
                            MediaType.parse("multipart/form-data"), imageFile);
                    MultipartBody.Part body = MultipartBody.Part
                            .createFormData("file", imageFile.getName(),
                                    requestFile);
                    //显示
                    showLoading();
                    //上传服务器，回调显示
                    presenter.uploadImage(body, AppSettings.INSTANCE.getLoginToken());
                }

                break;
            case 1: //相册
                // Here only a non-null result intent is checked, not resultCode; UriPathUtil turns
                // the picked content URI into a file path.
                if (data != null) {
                    String path = UriPathUtil.getPathFromUri(
                            this, data.getData());
                    File imageFile = ImageUtils.getImageFile(this, path);
                    if (!imageFile.exists()) // 如果新的路径找不到，尝试通过旧的方式获取图片真实路径
                        imageFile = new File(path);

                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
                    MultipartBody.Part body = MultipartBody.Part
                            .createFormData("file", imageFile.getName(), requestFile);
                    //显示
                    showLoading();
                    //上传服务器，回调显示
                    presenter.uploadImage(body, AppSettings.INSTANCE.getLoginToken());
                }
                break;
            default:
                break;
        }
    }

    // 选择照片dialog
    public void showPhotoPopup() {
        // Each call inflates a new full-screen popup and replaces photoPopup; the third
        // constructor argument makes it focusable, so it takes touches and the back key.
        View photoShowView = LayoutInflater.from(this).inflate(
                R.layout.health_prove_photo_show_popup, null);
        photoPopup = new PopupWindow(photoShowView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        cameraText = photoShowView.findViewById(R.id.tv_camera_pop);
        galleryText = photoShowView.findViewById(R.id.tv_gallery_pop);
        cancelText = photoShowView.findViewById(R.id.tv_cancel_pop);
        //拍照
        cameraText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is opened through CameraPermissionHelper, which checks the camera
                // permission first, rather than by calling openCamera directly.
                CameraPermissionHelper.requestCameraPermission(HealthProveActivity.this);
            }
        });
        //相册
        galleryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 ties the result to the gallery branch of onActivityResult;
                // ACTION_PICK over the external image collection limits the choice to images.
                Intent photoGalleryIntent = new Intent(Intent.ACTION_PICK, null);
                photoGalleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(photoGalleryIntent, 1);
                photoPopup.dismiss();
            }
        });
        //取消
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoPopup.dismiss();
            }
        });
        photoPopup.showAtLocation(photoShowView, Gravity.CENTER, 0, 0);
    }

    // 打开相机拍照
    void openCamera() {
        // Request code 0 ties the result to the camera branch of onActivityResult, which reads
        // back the same photo.jpg path.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 图片在 sdcard 上的位置
        final String imagePath = Environment.getExternalStorageDirectory()
                + File.separator + "photo.jpg";

        File imageFile = new File(imagePath);
        photoUri = Uri.fromFile(imageFile);
        // From Android 7.0 a file URI handed to another app throws FileUriExposedException, so a
        // FileProvider content URI with the app authority is passed and write access is granted;
        // photoUri is only passed below 7.0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                    "com.obtenia.service", new File(imagePath)));
        } else { // < 7.0
            intent.putExtra(
                    MediaStore.EXTRA_OUTPUT, photoUri);
        }

        startActivityForResult(intent, 0);
        // The popup is dismissed only here, after the camera starts, so it stays open while the
        // permission check runs.
        photoPopup.dismiss();
    }

    //请求相机权限的回调:
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // CameraPermissionHelper needs the results to continue or cancel the pending camera request.
        CameraPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * A PermissionsDispatcher rationale dialog: the positive button calls proceed to ask again and
     * the negative one calls cancel, which ends the pending request.
     */
    void showPermissionRationale(final PermissionRequest request) {
        DialogHelper.showDialog(this, null, "为了给用户提供更好的服务，请允许app使用拍照功能",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                }, "授权", "取消", false, false);
    }

    // 再次请求相机权限
    void requestCameraPermission() {
        CameraPermissionHelper.requestCameraPermission(this);
    }

    /**
     * Only the positive button has a listener, which opens the app's settings page through
     * AppSettings; the negative button is given none.
     */
    void showPermissionSettingsDialog() {
        DialogHelper.showDialog(this, null, "为了给用户提供更好的服务，请到设置页面开启拍照权限",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) { //去设置页面
                        AppSettings.INSTANCE.openAppSettings(HealthProveActivity.this);
                    }
                }, null, "去设置", "暂不", false, false);
    }

    /**
     * 选择日期
     */
    public void showTimePicker() {
        // Builds a new full-screen date popup on every call; the picker starts on today and cannot
        // go past it, because setMaxDate takes the current time.
        View dateShowView = LayoutInflater.from(this).inflate(
                R.layout.time_picker_pop, null);
        final PopupWindow datePopup = new PopupWindow(dateShowView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        timePickerCancelView = dateShowView.findViewById(R.id.tv_cancel_choose_time_pop);
        timePickerConfirmView = dateShowView.findViewById(R.id.tv_sure_choose_time_pop);
        datePicker = dateShowView.findViewById(R.id.dp_choose_time_pop);

        // The selection is reset to today on every opening, so confirming without touching the
        // picker gives today's date, not an earlier choice.
        Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        datePicker.setMaxDate(calendar.getTimeInMillis()); //只能选当前及以前的日期
        //取消
        timePickerCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePopup.dismiss();
            }
        });
        //确认
        timePickerConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month is shifted from zero-based and nothing is zero-padded, so year Y,
                // month index 2, day 5 becomes "Y-3-5".
                openingDate = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay;
                timeText.setText(openingDate);
                timeText.setTextColor(getResources().getColor(R.color.color_black_333333));
                datePopup.dismiss();

                // The date counts as set only on confirm; cancelling leaves any earlier date, flag
                // and button state as they were.
                openingDateSet = true;
                updateCommitState();
            }
        });
        //设置时间选择器
        datePicker.init(selectedYear, selectedMonth, selectedDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                selectedYear = year;
                selectedMonth = monthOfYear;
                selectedDay = dayOfMonth;
            }
        });
        datePopup.showAtLocation(dateShowView, Gravity.CENTER, 0, 0);
    }

    /**
     * EditText监听器，监听内容更改
     */
    class FieldTextWatcher implements TextWatcher {
        private int fieldId;
        public FieldTextWatcher(int fieldId) {
            this.fieldId = fieldId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text is trimmed before it is stored, so whitespace alone counts as empty in both
            // commit checks.
            switch (fieldId) {
                case R.id.et_name_health_prove_activity:
                    personName = s.toString().trim();
                    break;
                case R.id.et_id_card_health_prove_activity:
                    idCardNo = s.toString().trim();
                    break;
                case R.id.et_serial_number_health_prove_activity:
                    serialNumber = s.toString().trim();
                    break;
                case R.id.et_issue_unit_health_prove_activity:
                    issueUnit = s.toString().trim();
                    break;
            }
            updateCommitState();
        }
    }
}
