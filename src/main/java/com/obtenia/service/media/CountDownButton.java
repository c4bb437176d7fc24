/*
 * Turns a Button into a one-second countdown: starting disables it, each tick writes the remaining
 * whole seconds as its label, and finishing or cancelling restores it. When a callback is
 * supplied, the restore is left to the callback, which is also told about every tick.
 */
package com.obtenia.service.media;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;

/**
 * 计时按钮
 */
public class CountDownButton extends CountDownTimer {

    private Button button;
    private String originalText;
    private CountDownCallback callback;

    /**
     * 计时按钮
     *
     * @param button 按钮
     */
    public CountDownButton(long millisInFuture, Button button, CountDownCallback callback) {
        // Ticks every 1000 ms; the label is read here, so the button's text at construction is
        // what gets restored later.
        super(millisInFuture, 1000);
        this.button = button;
        this.originalText = this.button.getText().toString();
        this.callback = callback;
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {
        // Disabled before the timer starts, so a second tap cannot begin a parallel countdown.
        this.button.setEnabled(false);
        super.start();
    }

    /**
     * 取消倒计时
     */
    public void cancelCountDown(){
        // Cancelling also goes through resetButton, so a callback gets onCountdownFinished for a
        // cancel just as for a normal finish.
        super.cancel();
        resetButton();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = 0;
        if (millisUntilFinished > 0) {
            // Integer division drops the fraction, so 4,700 ms left shows as 4s.
            seconds = millisUntilFinished / 1000;
        }

        if (this.button != null) {
            this.button.setText(seconds + "s");
        }

        if(callback != null){
            callback.onCountdownTick();
        }
    }

    @Override
    public void onFinish() {
        resetButton();
    }

    /**
     * 重置按钮状态
     */
    private void resetButton() {
        // With a callback the button is neither re-enabled nor relabelled here; the callback must
        // restore its text and enabled state.
        if(callback == null){
            if (this.button != null) {
                // An empty captured label falls back to a fixed verification-code prompt.
                if (TextUtils.isEmpty(originalText)) originalText = "获取验证码";
                this.button.setText(originalText);
                this.button.setEnabled(true);
            }
        } else {
            callback.onCountdownFinished();
        }

    }

    public interface CountDownCallback {
        /**
         * 倒计时结束回调
         */
        void onCountdownFinished();

        /**
         * 倒计时正在进行回调
         */
        void onCountdownTick();
    }

}
