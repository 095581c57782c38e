/*
 * Binds a TextView to a CountDownTimer and passes that view with every tick and with the finish to
 * a TimerCallBack, so the callback can update the view the timer was created with. Starting and
 * cancelling come from CountDownTimer; with a null callback the timer runs without effect.
 */
package com.daltedex.smartdialer.gamecenter.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * A CountDownTimer that forwards its ticks and its finish together with the bound TextView.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView mView;
    private final TimerCallBack mCallBack;

    public interface TimerCallBack {
        void onTick(TextView view, long millisUntilFinished);

        void onFinish(TextView view);
    }

    public CountDownTimerUtils(TextView view, long millisInFuture, long countDownInterval, TimerCallBack callBack) {
        super(millisInFuture, countDownInterval);
        mView = view;
        mCallBack = callBack;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mCallBack != null) {
            mCallBack.onTick(mView, millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (mCallBack != null) {
            mCallBack.onFinish(mView);
        }
    }
}
