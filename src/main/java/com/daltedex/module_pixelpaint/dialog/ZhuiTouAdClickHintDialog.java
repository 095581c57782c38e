/*
 * Tells the user the advertised app is installed and offers to open it. The open button starts the
 * package's launch intent and records a stat, or shows a toast when there is no launch intent.
 * When the dialog regains window focus after a successful launch, it claims the coupons once,
 * shows a toast with the outcome and dismisses itself. The dismiss listener passed to the
 * constructor runs on every dismissal, including through the close button.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.bean.ZhuitouRefreshEvent;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.common.ZhuitouUtil;
import com.daltedex.module_pixelpaint.data.ZhuitouAdModel;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Shown once the advertised app is installed: the user opens it, and on coming back the coupon
 * reward is granted.
 */
public class ZhuiTouAdClickHintDialog extends BaseDialog {
    private final int couponSource;
    private final ZhuitouAdModel model;
    private final String gameName;
    private final int gameLevel;
    /**
     * Set only after a launch intent was found and started, so focus changes before that claim
     * nothing.
     */
    private boolean opened;
    /**
     * Set before the request is sent, so later focus changes, while the request is in flight or
     * after it fails, never claim again.
     */
    private boolean rewarded;

    public ZhuiTouAdClickHintDialog(Context context, int couponSource, ZhuitouAdModel model, String gameName,
                                    int gameLevel, DialogInterface.OnDismissListener listener) {
        super(context);
        this.couponSource = couponSource;
        this.model = model;
        this.gameName = gameName;
        this.gameLevel = gameLevel;
        setOnDismissListener(listener);
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_zhuitou_ad_click_hint);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_hint_title)).setText(String.format("“%s”已安装成功", model.appName));
        ((TextView) findViewById(R.id.tv_hint_desc)).setText(String.format("打开并体验后返回，即可领取%s张提现券", model.couponNumber));
        findViewById(R.id.hint_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_open).setOnClickListener(v -> {
            Intent launch = getContext().getPackageManager().getLaunchIntentForPackage(model.pkgName);
            // A null intent means the package is missing or has no launcher entry; the dialog
            // stays open and opened stays false.
            if (launch == null) {
                ToastUtil.showMessageInCenter(getContext(), String.format("哎呀，您没有安装%s~", model.appName));
                return;
            }
            opened = true;
            // NEW_TASK lets the launch work from the dialog's context, which need not be an
            // Activity.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(launch);
            Map<String, Object> map = new HashMap<>();
            map.put("event", "zhuitou_hint_dialog_open_click");
            map.put("game_name", gameName);
            map.put("level", gameLevel);
            map.put("ad_package_name", model.pkgName);
            StatRecorder.record("path_direct_ad", map);
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && opened && !rewarded) {
            rewarded = true;
            // Claims model.couponNumber coupons under the constructor's coupon source with the
            // package name attached; the third argument is passed as 0.
            ApiSevice.getInstance().getCoupon(couponSource, model.couponNumber, 0, model.pkgName,
                    new ApiSevice.ObserverCallBack<BaseResponse<CouponInfo>>() {
                        @Override
                        public void onNext(BaseResponse<CouponInfo> response) {
                            // Success needs result code 2000, a non-null result and a granted
                            // count above zero, and only then is a ZhuitouRefreshEvent posted.
                            // Otherwise the toast shows the server's errMsg when it is non-empty,
                            // or else a generic message.
                            if (response != null && response.resultCode == 2000 && response.result != null
                                    && response.result.count > 0) {
                                ZhuitouUtil.showToast(getContext(), "打开成功", model.couponNumber);
                                RxBus.getIns().post(new ZhuitouRefreshEvent());
                            } else {
                                ToastUtil.showMessageInCenter(getContext(), response != null && response.errMsg != null
                                        && !response.errMsg.isEmpty() ? response.errMsg : "服务异常，请稍候重试～");
                            }
                            dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showMessageInCenter(getContext(), "网络异常，请稍候重试～");
                            // A network error also closes the dialog, and because rewarded is
                            // already set, this dialog never retries.
                            dismiss();
                        }
                    });
        }
    }
}
