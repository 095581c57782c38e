/*
 * One cell of the lottery panel, showing a reward image, reward text and a tip, plus a cover
 * overlay driven by focus. setFocus re-enables the background and shows or hides the cover; stop
 * hides the cover and disables the background.
 */
package com.daltedex.smartdialer.lottery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.game.matrix_crazygame.R;

public class LotteryPanelItemView extends FrameLayout implements ItemView {
    private View mBgView;
    private ImageView ivReward;
    private TextView tvReward;
    private TextView tvRewardTip;
    private View vCover;

    public LotteryPanelItemView(Context context) {
        this(context, null);
    }

    public LotteryPanelItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryPanelItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_panel_item, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are cached here; bind, setFocus and stop all rely on these fields being set.
        mBgView = findViewById(R.id.root);
        ivReward = findViewById(R.id.ivReward);
        tvReward = findViewById(R.id.tvReward);
        tvRewardTip = findViewById(R.id.tvRewardTip);
        vCover = findViewById(R.id.vCover);
    }

    public void bind(int imgRes, String rewardTxt, String rewardTip) {
        // Both strings are trimmed, so callers must pass non-null text.
        tvReward.setText(rewardTxt.trim());
        tvRewardTip.setText(rewardTip.trim());
        // -1 selects the default reward drawable; any other value is loaded as a drawable resource
        // id.
        if (imgRes == -1) {
            ivReward.setImageResource(R.drawable.ic_lottery_reward_5);
        } else {
            ivReward.setImageDrawable(ResourcesCompat.getDrawable(getResources(), imgRes, null));
        }
    }

    @Override
    public void setFocus(boolean focusStatus) {
        // Re-enables the background on every call, undoing a previous stop.
        mBgView.setEnabled(true);
        if (focusStatus) {
            vCover.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the cover's layout space, so the cell does not resize when focus
            // moves.
            vCover.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void stop() {
        vCover.setVisibility(View.INVISIBLE);
        mBgView.setEnabled(false);
    }
}
