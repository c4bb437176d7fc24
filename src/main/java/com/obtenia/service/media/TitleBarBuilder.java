/*
 * Fluent controller for a title bar layout already placed in an Activity: the constructor finds
 * the bar by its id and caches its child views, and each setter changes one part and returns this
 * for chaining. Text setters hide their view on empty text and show it otherwise, and icon setters
 * hide the icon when the drawable is null. Click listeners are attached only if their target is
 * visible at that moment, so content setters must be called before the matching listener setters.
 */
package com.obtenia.service.media;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtenia.service.R;
import com.obtenia.service.widget.StatusBarLayout;

/**
 * 标题栏控制类
 * <p>
 * 标题栏项说明：<br><br>
 * Title Bar：标题栏View<br>
 * Status Bar：状态栏View<br>
 * Title Bar Relative Layout Container：标题栏相对容器，放置左、中、右布局<br><br>
 */
public class TitleBarBuilder {

    /**
     * 标题栏ID
     */
    private final int titleBarId;

    /**
     * The bar found in the Activity by titleBarId; every child lookup goes through it.
     */
    private final View rootView;
    /**
     * 上下文对象
     */
    private final Activity activity;
    /**
     * Outer layout that stacks the status bar strip above the title container.
     */
    private LinearLayout titleBarBuilder; // 标题栏根布局
    private StatusBarLayout statusBarLayout; // 状态栏View
    private RelativeLayout titleBarContainer; // 标题栏相对布局
    private LinearLayout leftLayout; // 左布局
    private ImageView leftIcon; // 左图标
    private TextView leftText; // 左文本
    private TextView centerText; // 中文本
    private TextView centerLeftText; // 中靠左文本
    private TextView centerRightText; // 中靠右文本
    private LinearLayout rightLayout; // 右布局
    private ImageView rightIcon1; // 右功能图标1
    private ImageView rightIcon2; // 右功能图标2
    private TextView rightText; // 右文本
    private ImageView rightIndicator; // 右指示图标
    private ProgressBar bottomProgressBar; // 底部进度条
    /**
     * Divider lines beside the center texts; their setters switch them between visible and
     * invisible.
     */
    private View centerLeftView;
    private View centerRightView;

    /**
     * 标题栏助手
     * @param activity 页面
     * @param titleBarId 标题栏ID
     */
    public TitleBarBuilder(Activity activity, int titleBarId) {
        this.activity = activity;
        this.titleBarId = titleBarId;
        // findViewById returns null until the Activity's content view contains this id, so the
        // builder must be created after setContentView, or bindViews fails on the null root.
        rootView = activity.findViewById(titleBarId);
        bindViews();
    }

    /**
     * 将布局关联
     */
    private void bindViews(){
        // Each id must exist inside the bar's layout; a missing one leaves its field null and the
        // matching setter throws.
        titleBarBuilder = rootView.findViewById(R.id.ll_title_bar_builder);
        statusBarLayout = rootView.findViewById(R.id.sb_titlebar_statusbar);
        titleBarContainer = rootView.findViewById(R.id.rl_titlebar_relative_layout_container);
        leftLayout = rootView.findViewById(R.id.ll_titlebar_left);
        leftIcon = rootView.findViewById(R.id.iv_titlebar_left);
        leftText = rootView.findViewById(R.id.tv_titlebar_left);
        centerText = rootView.findViewById(R.id.tv_titlebar_center);
        centerLeftText = rootView.findViewById(R.id.tv_titlebar_center_left);
        centerRightText = rootView.findViewById(R.id.tv_titlebar_center_right);
        rightLayout = rootView.findViewById(R.id.ll_titlebar_right);
        rightIcon1 = rootView.findViewById(R.id.iv_titlebar_right_1);
        rightIcon2 = rootView.findViewById(R.id.iv_titlebar_right_2);
        rightText = rootView.findViewById(R.id.tv_titlebar_right);
        rightIndicator = rootView.findViewById(R.id.iv_titlebar_right_indicator_msg);
        bottomProgressBar = rootView.findViewById(R.id.pb_titlebar_bottom_progressbar);
        centerLeftView = rootView.findViewById(R.id.view_titlebar_center_left);
        centerRightView = rootView.findViewById(R.id.view_titlebar_center_right);
    }

    /**
     * 设置左图标
     */
    public TitleBarBuilder setLeftIcon(int leftIconRes) {
        // getDrawable throws Resources.NotFoundException for an unknown id rather than returning
        // null, so the GONE branch applies only if the resource resolves to null.
        Drawable drawable = activity.getResources().getDrawable(leftIconRes);
        leftIcon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
        leftIcon.setImageDrawable(drawable);
        return this;
    }

    /**
     * 设置左图标点击效果
     */
    public TitleBarBuilder setLeftClickListener(View.OnClickListener leftClickListener) {
        // The whole left layout takes the click once either its text or its icon is visible, so
        // setLeftIcon must come first; a listener passed earlier is dropped without notice.
        if (leftClickListener != null && (leftText.getVisibility() == View.VISIBLE || leftIcon.getVisibility() == View.VISIBLE)) {
            leftLayout.setOnClickListener(leftClickListener);
        }
        return this;
    }

    /**
     * 设置中文本
     */
    public TitleBarBuilder setCenterText(String centerText) {
        // Null or empty text hides the view, and a hidden view then refuses its click listener.
        if (TextUtils.isEmpty(centerText)) {
            this.centerText.setVisibility(View.GONE);
        } else {
            this.centerText.setVisibility(View.VISIBLE);
            this.centerText.setText(centerText);
        }
        return this;
    }

    /**
     * 设置中文本颜色
     */
    public TitleBarBuilder setCenterTextColor(int colorRes) {
        // colorRes is a color resource id, resolved here to the color value.
        centerText.setTextColor(activity.getResources().getColor(colorRes));
        return this;
    }

    /**
     * 设置中靠左文本
     */
    public TitleBarBuilder setCenterLeftText(String centerLeftText) {
        if (TextUtils.isEmpty(centerLeftText)) {
            this.centerLeftText.setVisibility(View.GONE);
        } else {
            this.centerLeftText.setVisibility(View.VISIBLE);
            this.centerLeftText.setText(centerLeftText);
        }
        return this;
    }

    /**
     * 设置中靠左文本颜色
     */
    public TitleBarBuilder setCenterLeftTextColor(int colorRes) {
        // Takes a color resource id, as setCenterTextColor does.
        centerLeftText.setTextColor(activity.getResources().getColor(colorRes));
        return this;
    }

    /**
     * 设置中靠左文本点击效果
     */
    public TitleBarBuilder setCenterLeftClickListener(View.OnClickListener centerLeftClickListener) {
        // Skipped while the text is hidden, so setCenterLeftText needs non-empty text first.
        if (centerLeftClickListener != null && centerLeftText.getVisibility() == View.VISIBLE) {
            centerLeftText.setOnClickListener(centerLeftClickListener);
        }
        return this;
    }

    /**
     * 设置中靠左线显示
     *
     * @param visible 是否显示，为false时设置为INVISIBLE
     */
    public TitleBarBuilder setCenterLeftViewVisible(boolean visible) {

        if (visible) {
            centerLeftView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the line's space, so the center texts do not shift when it is
            // hidden.
            centerLeftView.setVisibility(View.INVISIBLE);
        }

        return this;
    }

    /**
     * 设置中靠右文本
     */
    public TitleBarBuilder setCenterRightText(String centerRightText) {
        // Same hide-on-empty rule as the center-left text.
        if (TextUtils.isEmpty(centerRightText)) {
            this.centerRightText.setVisibility(View.GONE);
        } else {
            this.centerRightText.setVisibility(View.VISIBLE);
            this.centerRightText.setText(centerRightText);
        }
        return this;
    }

    /**
     * 设置中靠右文本颜色
     */
    public TitleBarBuilder setCenterRightTextColor(int colorRes) {
        centerRightText.setTextColor(activity.getResources().getColor(colorRes));
        return this;
    }

    /**
     * 设置中靠右文本点击效果
     */
    public TitleBarBuilder setCenterRightClickListener(View.OnClickListener centerRightClickListener) {
        // Requires setCenterRightText with non-empty text beforehand.
        if (centerRightClickListener != null && centerRightText.getVisibility() == View.VISIBLE) {
            centerRightText.setOnClickListener(centerRightClickListener);
        }
        return this;
    }

    /**
     * 设置中靠右线显示
     *
     * @param visible 是否显示，为false时设置为INVISIBLE
     */
    public TitleBarBuilder setCenterRightViewVisible(boolean visible) {

        if (visible) {
            centerRightView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the layout width unchanged.
            centerRightView.setVisibility(View.INVISIBLE);
        }

        return this;
    }

    /**
     * 设置右功能1图标
     */
    public TitleBarBuilder setRightIcon1(int resId) {
        Drawable drawable = activity.getResources().getDrawable(resId);
        // Same visibility rule as the left icon; a hidden icon later refuses its click listener.
        rightIcon1.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
        rightIcon1.setImageDrawable(drawable);
        return this;
    }

    /**
     * 设置右功能图标1的点击效果
     */
    public TitleBarBuilder setRightIcon1ClickListener(View.OnClickListener rightIcon1ClickListener) {
        // Attached only after setRightIcon1 has made the icon visible.
        if (rightIcon1ClickListener != null && rightIcon1.getVisibility() == View.VISIBLE) {
            rightIcon1.setOnClickListener(rightIcon1ClickListener);
        }
        return this;
    }

    /**
     * 设置右功能2图标
     */
    public TitleBarBuilder setRightIcon2(int resId) {
        Drawable drawable = activity.getResources().getDrawable(resId);
        // Same visibility rule as the first right icon, applied to the second.
        rightIcon2.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
        rightIcon2.setImageDrawable(drawable);
        return this;
    }

    /**
     * 设置右功能图标2的点击效果
     */
    public TitleBarBuilder setRightIcon2ClickListener(View.OnClickListener rightIcon2ClickListener) {
        // Attached only after setRightIcon2 has made the icon visible.
        if (rightIcon2ClickListener != null && rightIcon2.getVisibility() == View.VISIBLE) {
            rightIcon2.setOnClickListener(rightIcon2ClickListener);
        }
        return this;
    }

    /**
     * 设置右文本
     */
    public TitleBarBuilder setRightText(String rightText) {
        // Empty text hides the right text, and a hidden right text refuses its listener.
        if (TextUtils.isEmpty(rightText)) {
            this.rightText.setVisibility(View.GONE);
        } else {
            this.rightText.setVisibility(View.VISIBLE);
            this.rightText.setText(rightText);
        }
        return this;
    }

    /**
     * 设置右文本颜色
     */
    public TitleBarBuilder setRightTextColor(int colorRes) {
        rightText.setTextColor(activity.getResources().getColor(colorRes));
        return this;
    }

    /**
     * 设置右文本点击效果
     */
    public TitleBarBuilder setRightTextClickListener(View.OnClickListener rightTextClickListener) {
        // Requires setRightText with non-empty text beforehand.
        if (rightTextClickListener != null && rightText.getVisibility() == View.VISIBLE) {
            rightText.setOnClickListener(rightTextClickListener);
        }
        return this;
    }

    /**
     * 设置背景色
     * @param titleBgColorRes 标题栏背景色
     * @param statusBgColorRes 状态栏背景色
     */
    public TitleBarBuilder setBackgroundResources(int titleBgColorRes, int statusBgColorRes) {
        // Both ids are applied when either one is non-negative, and id 0 removes a background;
        // passing a color id and 0 colors the title container and clears the status strip.
        if (titleBgColorRes >= 0 || statusBgColorRes >= 0) {
            titleBarContainer.setBackgroundResource(titleBgColorRes);
            statusBarLayout.setBackgroundResource(statusBgColorRes);
        }
        return this;
    }

    /**
     * 设置状态栏背景为浅色或深色
     */
    public TitleBarBuilder setStatusBarLightBackground(boolean isLightBackground) {
        // White for a light background, dark grey otherwise; this and setBackgroundResources write
        // the same view, so whichever runs last decides the status bar color.
        if(isLightBackground) statusBarLayout.setBackgroundResource(R.color.color_white_ffffff);
        else statusBarLayout.setBackgroundResource(R.color.color_black_555555);
        return this;
    }

}
