/*
 * A reward dialog that does not close on outside taps, with its title and text chosen by type in
 * init, which the constructor calls after storing the type and count. The action button calls the
 * listener's onNext with null and then dismisses. The close icon calls onBack and then dismisses.
 * With no listener set, both buttons only dismiss.
 */
package com.daltedex.module_pixelpaint.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.game.matrix_crazygame.R;

import java.util.Locale;

/**
 * "You got N ..." reward dialog. Type 0 = cards from games, 1 = cards from sign-in, 2 = withdraw
 * coupons (or sign-in coins), 3 = cash in cents, 4 = any other prize.
 */
public class GetLotteryTicketDialog extends BaseDialog {
    private final int mType;
    private final int mNum;

    public GetLotteryTicketDialog(@NonNull Context context, int type, int num) {
        super(context);
        mType = type;
        mNum = num;
        setCanceledOnTouchOutside(false);
        init();
    }

    @Override
    protected void init() {
        setContentView(R.layout.dialog_get_lottery_ticket);
        TextView title = findViewById(R.id.tvTitle);
        TextView content = findViewById(R.id.tvContent);
        // Types 0 and 1 share the card text and differ only in title, and 2 shows coupons. Any
        // value outside 0 to 3 gets the no-prize text and ignores the count.
        switch (mType) {
            case 0:
                title.setText("玩游戏得奖卡");
                content.setText(String.format(Locale.CHINA, "恭喜获得%d张奖卡", mNum));
                break;
            case 1:
                title.setText("签到成功");
                content.setText(String.format(Locale.CHINA, "恭喜获得%d张奖卡", mNum));
                break;
            case 2:
                title.setText("恭喜中奖");
                content.setText(String.format(Locale.CHINA, "恭喜获得%d张提现券", mNum));
                break;
            case 3:
                title.setText("恭喜中奖");
                // The count is in cents, so 150 becomes 150 / 100f = 1.50 yuan.
                content.setText(String.format(Locale.CHINA, "恭喜获得%.2f元现金", mNum / 100f));
                break;
            default:
                title.setText("谢谢参与");
                content.setText("很遗憾，这次没有中奖，下次再来吧~");
                break;
        }
        findViewById(R.id.tvAction).setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onNext(null);
            }
            dismiss();
        });
        findViewById(R.id.ivClose).setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onBack();
            }
            dismiss();
        });
    }
}
