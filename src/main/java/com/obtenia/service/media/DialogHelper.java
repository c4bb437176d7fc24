/*
 * Builds and shows alert dialogs from a custom layout with a title, a message, an optional icon,
 * an optional embedded view and zero, one or two buttons. Each public showDialog overload fills in
 * one more default and passes the call down the chain to createDialog. createDialog decides which
 * content and buttons to show, wires the button clicks to the caller's listeners and displays the
 * dialog. All methods are static and synchronized on the class, so only one dialog is built at a
 * time.
 */
package com.obtenia.service.media;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtenia.service.R;

/**
 * 弹出框助手
 */
public class DialogHelper {

    /**
     * Shortest overload: cancelling by touching outside is allowed, and the chain below also
     * allows the back key, uses no icon and adds no custom view.
     */
    public synchronized static AlertDialog showDialog(Context context, String title, String message,
                                                      DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener, String positiveText, String negativeText) {
        return showDialog(context, title, message, positiveClickListener, negativeClickListener, positiveText, negativeText, true);
    }

    /**
     * 显示弹出框
     *
     * @param positiveClickListener  点击监听事件
     * @param context                上下文对象
     * @param title                  标题
     * @param message                消息内容
     * @param negativeText           取消按钮文字
     * @param positiveText           确认按钮文字
     * @param canceledOnTouchOutside 是否点击空白处取消弹出框
     */
    public synchronized static AlertDialog showDialog(Context context, String title, String message,
                                                      DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener,
                                                      String positiveText, String negativeText, boolean canceledOnTouchOutside) {
        // Back-key cancelling defaults to allowed.
        return showDialog(context, title, message, positiveClickListener, negativeClickListener, positiveText, negativeText, canceledOnTouchOutside, true);
    }

    /**
     * 显示弹出框
     *
     * @param positiveClickListener  点击监听事件
     * @param context                上下文对象
     * @param title                  标题
     * @param message                消息内容
     * @param negativeText           取消按钮文字
     * @param positiveText           确认按钮文字
     * @param canceledOnTouchOutside 是否点击空白处取消弹出框
     * @param cancelable             是否允许使用返回键取消弹出框
     */
    public synchronized static AlertDialog showDialog(Context context, String title, String message,
                                                      DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener,
                                                      String positiveText, String negativeText, boolean canceledOnTouchOutside, boolean cancelable) {
        // An image id of 0 means no icon.
        return showDialog(context, title, message, 0, positiveClickListener, negativeClickListener, positiveText, negativeText, canceledOnTouchOutside, cancelable);
    }

    /**
     * 显示弹出框
     *
     * @param context                上下文对象
     * @param title                  标题
     * @param message                消息内容
     * @param image                  消息图标ID
     * @param positiveClickListener  点击确认监听事件
     * @param negativeClickListener  点击取消监听事件
     * @param positiveText           确认按钮文字
     * @param negativeText           取消按钮文字
     * @param canceledOnTouchOutside 是否点击空白处取消弹出框
     * @param cancelable             是否允许使用返回键取消弹出框
     */
    public synchronized static AlertDialog showDialog(Context context, String title, String message, int image,
                                                      DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener,
                                                      String positiveText, String negativeText, boolean canceledOnTouchOutside, boolean cancelable) {
        // No custom view is embedded.
        return showDialog(context, title, message, image, null, positiveClickListener, negativeClickListener, positiveText, negativeText, canceledOnTouchOutside, cancelable);
    }

    /**
     * 显示弹出框
     *
     * @param context                上下文对象
     * @param title                  标题
     * @param message                消息内容
     * @param image                  消息图标ID
     * @param customView             自定义View
     * @param positiveClickListener  点击确认监听事件
     * @param negativeClickListener  点击取消监听事件
     * @param positiveText           确认按钮文字
     * @param negativeText           取消按钮文字
     * @param canceledOnTouchOutside 是否点击空白处取消弹出框
     * @param cancelable             是否允许使用返回键取消弹出框
     */
    public synchronized static AlertDialog showDialog(Context context, String title, String message, int image, View customView,
                                                      DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener,
                                                      String positiveText, String negativeText, boolean canceledOnTouchOutside, boolean cancelable) {
        return createDialog(context, title, message, image, customView, positiveClickListener, negativeClickListener, positiveText, negativeText, canceledOnTouchOutside, cancelable);
    }

    /**
     * 弹出框
     */
    public synchronized static AlertDialog createDialog(Context context, String title, String message, int image, View customView,
                                                        DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener,
                                                        String positiveText, String negativeText, boolean canceledOnTouchOutside, boolean cancelable) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // 若标题为空显示默认标题
        title = TextUtils.isEmpty(title) ? context.getString(R.string.dialog_info_title_hint) : title;
        // 若消息内容不为空
        boolean isShowMessage = !(TextUtils.isEmpty(message) && image <= 0 && customView == null);
        // 消息为空且标题不为空显示默认标题
        if (!isShowMessage) {
            // The body would be empty here, so the title text moves into the message and the
            // default hint becomes the title; a title of Saved with no message, icon or view shows
            // Saved as the message under the hint title. Null is returned only when the title is
            // still empty after the defaulting above.
            if (!TextUtils.isEmpty(title)) {
                message = title;
                title = context.getString(R.string.dialog_info_title_hint);
                isShowMessage = true;
            } else {
                return null;
            }
        }

        // The builder carries no content; everything visible comes from the layout inflated below.
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);

        // Inflated without a parent, it becomes the dialog's content only after show().
        View root = View.inflate(context, R.layout.alert_dialog_msg, null);
        LinearLayout llOneBtnRoot = root.findViewById(R.id.ll_alert_dialog_msg_one_btn_root);
        LinearLayout llTwoBtnRoot = root.findViewById(R.id.ll_alert_dialog_msg_two_btn_root);
        RelativeLayout rlContainer = root.findViewById(R.id.rl_alert_dialog_msg_root);
        TextView tvTitle = root.findViewById(R.id.tv_alert_dialog_msg_title);
        TextView tvMsg = root.findViewById(R.id.tv_alert_dialog_msg_msg);
        ImageView ivImage = root.findViewById(R.id.iv_alert_dialog_msg_image);
        Button oneBtnOk = root.findViewById(R.id.btn_alert_dialog_msg_one_ok);
        Button twoBtnOk = root.findViewById(R.id.btn_alert_dialog_msg_two_ok);
        Button twoBtnCancel = root.findViewById(R.id.btn_alert_dialog_msg_two_cancel);
        LinearLayout llContainerBtn = root.findViewById(R.id.ll_alert_dialog_msg_btns_root);

        tvTitle.setText(title);
        // Container, message and icon share one flag, so when any content exists both the message
        // and icon views are shown even if one of them is empty.
        rlContainer.setVisibility(isShowMessage ? View.VISIBLE : View.GONE);
        tvMsg.setVisibility(isShowMessage ? View.VISIBLE : View.GONE);
        ivImage.setVisibility(isShowMessage ? View.VISIBLE : View.GONE);

        if (isShowMessage) {
            tvMsg.setText(TextUtils.isEmpty(message) ? "" : message);
            // Resource id 0 clears the image, so a missing icon leaves the ImageView blank.
            ivImage.setImageResource(image <= 0 ? 0 : image);
        }

        if (customView != null) {
            rlContainer.addView(customView);
            // Forced visible again so the embedded view shows whatever the flag above decided.
            rlContainer.setVisibility(View.VISIBLE);
        }

        // Null listeners become no-ops, so the click handlers below can call them unconditionally;
        // the dialog is still dismissed after the call.
        if (negativeClickListener == null) {
            negativeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            };
        }

        if (positiveClickListener == null) {
            positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            };
        }

        // 按钮容器若确认按钮与取消按钮都为空则隐藏
        // 若确认按钮与取消按钮其中一个为空则仅显示其中一个按钮
        // 若确认按钮与取消按钮都不为空则均显示
        if (TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText)) {
            llContainerBtn.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(negativeText)) {
            llContainerBtn.setVisibility(View.VISIBLE);
            llOneBtnRoot.setVisibility(View.GONE);
            llTwoBtnRoot.setVisibility(View.VISIBLE);

            twoBtnCancel.setText(negativeText);
            twoBtnOk.setText(positiveText);

            // Copied to a final local so the anonymous click handler can capture it.
            final DialogInterface.OnClickListener negativeFinal = negativeClickListener;
            twoBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's listener runs first and the dialog closes afterwards, so the
                    // listener still sees the dialog showing.
                    negativeFinal.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                }
            });

            final DialogInterface.OnClickListener positiveFinal = positiveClickListener;
            twoBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveFinal.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dialog.dismiss();
                }
            });
        } else {
            llContainerBtn.setVisibility(View.VISIBLE);
            llOneBtnRoot.setVisibility(View.VISIBLE);
            llTwoBtnRoot.setVisibility(View.GONE);

            // 若positiveText为空则显示negativeText，点击时回调取消监听
            oneBtnOk.setText(!TextUtils.isEmpty(positiveText) ? positiveText : negativeText);

            // The single button always reports BUTTON_POSITIVE as its which value, even when it
            // runs the negative listener: with only negativeText Cancel, one Cancel button calls
            // negativeClickListener with BUTTON_POSITIVE.
            final DialogInterface.OnClickListener positiveFinal = !TextUtils.isEmpty(positiveText) ? positiveClickListener : negativeClickListener;
            oneBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveFinal.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dialog.dismiss();
                }
            });
        }

        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // Called after show(), because showing first creates the AlertDialog and installs its
        // standard layout, which this call then replaces with root.
        dialog.setContentView(root);

        // Returned so the caller can dismiss it or check whether it is still showing.
        return dialog;
    }

}
