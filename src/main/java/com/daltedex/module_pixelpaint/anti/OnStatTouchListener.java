/*
 * Turns a finished tap into one network report. ACTION_DOWN stores the start time. An ACTION_UP
 * inside the view runs the callback's veto and then report, which posts the touch data and passes
 * the returned tag to onSuc on the main thread when the result code is 2000. The down time is the
 * only state kept between events.
 */
package com.daltedex.module_pixelpaint.anti;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_pixelpaint.benefit.model.CouponParamModel;
import com.daltedex.module_pixelpaint.benefit.model.CouponParamReqParam;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.net.retrofit.GameCenterService;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Anti-cheat touch listener of reward buttons: on a finished tap it asks preHandle, reports the
 * touch (position, pressure, duration) for the coupon source and hands the server's tag to onSuc.
 * The touch is consumed, so the button needs no click listener of its own.
 */
public class OnStatTouchListener implements View.OnTouchListener {
    /**
     * Copied into the source field of every report.
     */
    private final int mSource;
    private final CouponStatCallback mCallback;
    /**
     * Optional; when given, each report's subscription is added to it so the owner can unsubscribe
     * them together.
     */
    private final CompositeSubscription mSubscriptions;
    /**
     * Event time of the last ACTION_DOWN, on the MotionEvent uptime clock in milliseconds.
     */
    private long mDownTime;

    private OnStatTouchListener(int source, CouponStatCallback callback, CompositeSubscription subscriptions) {
        mSource = source;
        mCallback = callback;
        mSubscriptions = subscriptions;
    }

    public static OnStatTouchListener newInstance(int source, Context context, CouponStatCallback callback, CompositeSubscription subscriptions) {
        return new OnStatTouchListener(source, callback, subscriptions);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
                // getX and getY are relative to the view, so only a release within 0..width and
                // 0..height counts. For example, on a 200x80 button an up at x=210 reports
                // nothing.
                boolean inside = event.getX() >= 0 && event.getY() >= 0 && event.getX() <= v.getWidth() && event.getY() <= v.getHeight();
                if (inside && mCallback != null && mCallback.preHandle(v)) {
                    report(v, event);
                }
                break;
            default:
                break;
        }
        // Every event is consumed, including moves and cancels, which are otherwise ignored.
        return true;
    }

    private void report(View v, MotionEvent event) {
        CouponParamReqParam req = new CouponParamReqParam();
        req.source = mSource;
        req.x = event.getX();
        req.y = event.getY();
        req.pressure = event.getPressure();
        // Milliseconds between press and release. For example, a down at 1000 and an up at 1120
        // give 120.
        req.duration = event.getEventTime() - mDownTime;
        // Wall-clock time in seconds.
        req.ts = System.currentTimeMillis() / 1000;
        rx.Subscription subscription = NetHandler.createService(GameCenterService.class)
                .getCouponParam(ApiSevice.getAuthToken(), "v3.5", req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((BaseResponse<CouponParamModel> response) -> {
                    // Only a 2000 result code with a result body reaches onSuc; errors are only
                    // printed.
                    if (response != null && response.resultCode == 2000 && response.result != null) {
                        mCallback.onSuc(v, response.result.tag);
                    }
                }, Throwable::printStackTrace);
        if (mSubscriptions != null) {
            mSubscriptions.add(subscription);
        }
    }
}
