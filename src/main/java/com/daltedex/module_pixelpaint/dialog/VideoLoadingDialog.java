package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.game.matrix_crazygame.R;

/**
 * Loading overlay shown by an ad presenter while its video loads. The type names the reward being
 * loaded for (6 = the lottery).
 */
public class VideoLoadingDialog extends BaseDialog {
    private final int mType;

    public VideoLoadingDialog(@NonNull Context context, int type) {
        super(context);
        mType = type;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_video_loading);
        ((TextView) findViewById(R.id.tvLoadingTip)).setText(mType == 6 ? "抽奖视频加载中..." : "视频加载中...");
    }
}
