/*
 * Full-screen activity that shows one popup ad for the "tu" value it is started with, and ends
 * with a result code telling the caller what happened. Callers start it through startForResult,
 * which packs the tu, type and orientation extras; onCreate reads them, builds a PopupAdPresenter
 * with a listener and starts the ad. The listener finishes with RESULT_OK when the fetch fails,
 * with RESULT_CANCELED plus the presenter's ecpm when the ad closes, and with -2 when the ad is
 * disabled. A tu of 0 returns RESULT_OK at once without loading anything.
 */
package com.daltedex.module_pixelpaint.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.commercial.ads.listener.IRewardPopListener;
import com.daltedex.module_pixelpaint.commercial.ads.presenter.PopupAdPresenter;
import com.daltedex.module_pixelpaint.dialog.VideoLoadingDialog;
import com.mobutils.android.mediation.api.IMaterial;

import java.util.List;

/**
 * 全屏展示插屏广告，并把结果和 ecpm 回传给调用方
 */
public class TableScreenAdActivity extends BaseAppCompatActivity {
    private static final String TAG = "xiaLong";
    /**
     * Set in onCreate only when tu is non-zero; onAdClose reads the ecpm from it and checks it for
     * null first.
     */
    private PopupAdPresenter mPopupAdPresenter;

    private int mType;
    private int mTu;
    private boolean mIsLandscape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_table_screen_ad_activity);

        // A missing type reads as -1, which skips the loading dialog below; a missing tu reads as
        // 0 and ends the activity at once.
        mType = getIntent().getIntExtra("type", -1);
        mTu = getIntent().getIntExtra("tu", 0);
        mIsLandscape = getIntent().getBooleanExtra("isLandscape", false);

        if (mIsLandscape){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        TLog.i(TAG, "TableScreenAdActivity onCreate:" + mTu);

        // With no tu there is nothing to load, so the caller gets RESULT_OK immediately, the same
        // code a failed fetch gives.
        if (mTu == 0) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        mPopupAdPresenter = new PopupAdPresenter(this, mTu, new IRewardPopListener() {
            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onFetchAdSuccess(IMaterial material) {
                TLog.i(TAG, "onFetchAdSuccess:" + mTu);
            }

            @Override
            public void onFetchAdFailed() {
                TLog.i(TAG, "onFetchAdFailed:" + mTu);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onReward(List<Object> extras) {

            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose(List<Object> extras) {
                // The caller receives RESULT_CANCELED with the ecpm in the "ecpm" extra, or 0 if
                // the presenter is unset.
                Intent intent = new Intent();
                int ecpm = 0;
                if (mPopupAdPresenter != null) {
                    ecpm = mPopupAdPresenter.getEcpm();
                }
                intent.putExtra("ecpm", ecpm);
                setResult(RESULT_CANCELED, intent);
                finish();
            }

            @Override
            public void onAdDisable() {
                // -2 is a custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED
                // (0), so the caller can tell a disabled ad apart.
                setResult(-2);
                finish();
            }
        });
        // Only a positive type gets a loading dialog; 0 or the -1 default shows none.
        if (mType > 0) {
            mPopupAdPresenter.setLoadingDialog(new VideoLoadingDialog(this, mType));
        }
        mPopupAdPresenter.startPopupAD();
    }


    /**
     * Returns silently for a null context; the result comes back to the context's onActivityResult
     * with request code 100, and any exception from starting the activity is printed and
     * swallowed.
     */
    public static void startForResult(Activity context, int tu, int type, boolean isLandscape) {
        if (context == null) {
            return;
        }

        try {
            Intent intent = new Intent(context, TableScreenAdActivity.class);
            intent.putExtra("tu", tu);
            intent.putExtra("type", type);
            intent.putExtra("isLandscape", isLandscape);
            context.startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
