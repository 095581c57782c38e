/*
 * Shows a lottery-ticket bubble whose label, tap reaction and analytics all come from a
 * TicketStatusBean. bind makes the view visible, picks a label by status, starts or stops a
 * repeating bounce, records an exposure event and installs a click handler that checks the same
 * bean again. The bounce loop in showAnim reschedules itself only while canReceived is true, so
 * bind sets that flag before it calls cancelAnim or showAnim. A claim tap is passed to the
 * optional OnActionListener.
 */
package com.daltedex.module_pixelpaint.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.R;
import com.daltedex.module_pixelpaint.bean.TicketStatusBean;
import com.daltedex.module_pixelpaint.util.FastClickUtils;
import com.daltedex.module_pixelpaint.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 气泡view
 */

public class LotteryBubbleView extends ConstraintLayout  {

    /**
     * Looked up right after inflation; bind writes the status label into it.
     */
    private TextView     tvText;
    /**
     * True only while the bound bean has status 1; the animation end callback reads it to decide
     * whether to bounce again.
     */
    private boolean         canReceived = false;

    /**
     * May stay null; a claim tap then only records the click event.
     */
    private OnActionListener onActionListener;

    /**
     * All three constructors end in the same inflate path.
     */
    public LotteryBubbleView(Context context) {
        this(context, null);
    }

    public LotteryBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the bubble layout into this ConstraintLayout, then keeps the view hidden until
        // bind receives a non-null bean.
        inflate(context, R.layout.layout_lottery_bubble_view, this);
        setVisibility(GONE);
        // Must come after inflate, because the TextView exists only once the layout is attached.
        tvText = findViewById(R.id.tvText);
    }

    public LotteryBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A non-negative y starts a new cycle and becomes -9. CycleInterpolator(1f) runs one sine
     * period over 300 ms: the view rises by |y|, drops through rest to |y| below, then returns.
     * Each end schedules the next bounce with y+3, giving -9, -6, -3, then 0, which is reset to
     * -9. The result is three shrinking bounces that repeat while canReceived stays true.
     */
    public void showAnim(int y) {
        if (y >= 0) {
            y = -9;
        }
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, y);
        animation.setInterpolator(new CycleInterpolator(1f));
        animation.setDuration(300);
        // Copy of the possibly reassigned y, so the anonymous listener can capture this run's
        // amplitude.
        int finalY = y;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (canReceived) {
                    showAnim(finalY + 3);
                }
                TLog.i("kaiwen", "showGiftBoxBounceAnim onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }

    @SuppressLint("DefaultLocale")
    public void bind(TicketStatusBean bean) {
        // A null bean leaves the view as it was, hidden if it was never bound.
        if (bean == null) {
            return;
        }
        setVisibility(VISIBLE);
        //免费领取
        canReceived = bean.status == 1;
        if (canReceived) {
            tvText.setText("可领取");
            showAnim(-9);
            record("ticket_entrance_show","claim",bean);
        } else {
            cancelAnim();
            // A status other than 0, 1 or 2 keeps the previous label and records no exposure, but
            // the view is still shown.
            if (bean.status == 0) {
                // Progress label; curMissions 3 and needMissions 5 give 3/5 followed by the level
                // suffix.
                tvText.setText(String.format("%d/%d关", bean.curMissions, bean.needMissions));
                record("ticket_entrance_show","pending",bean);
            } else if (bean.status == 2) {
                tvText.setText( "明日可领");
                record("ticket_entrance_show","tomorrow",bean);
            }
        }
        // The listener is replaced on every bind and captures this bean, so a tap always acts on
        // the most recently bound status.
        this.setOnClickListener(view -> {
            if (FastClickUtils.getInstance().isFastDoubleClick() || bean == null) {
                return;
            }
            // A full ticket count is checked before any status, so even a claimable bubble only
            // shows the finish-the-round toast.
            if (bean.ticketNum == bean.totalTicketNum) {
                ToastUtil.showToast(BaseUtil.getAppContext(), "请先完成本轮抽奖活动~");
            } else if (bean.status == 0) {
                // Remaining levels are needMissions minus curMissions; for example 5 - 3 = 2.
                ToastUtil.showToast(BaseUtil.getAppContext(),
                        String.format("再闯%d关, 可获得抽奖卡!", bean.needMissions - bean.curMissions));
                record("ticket_entrance_click","pending",bean);
            } else if (bean.status == 1) {
                //领取抽奖卡
                if (null != onActionListener) {
                    onActionListener.onAddTicket();
                }
                record("ticket_entrance_click","claim",bean);
            } else if (bean.status == 2) {
                //当天奖励已领完
                ToastUtil.showToast(BaseUtil.getAppContext(), "当天奖励已领完, 明日再来~");
                record("ticket_entrance_click","tomorrow",bean);
            }
        });
    }

    /**
     * Every event goes to the same path with a fixed game value, and days and rounds are sent as
     * decimal strings.
     */
    private void record(String event,String type,TicketStatusBean bean){
        Map map = new HashMap<String, String>();
        map.put("event", event);
        map.put("type", type);
        map.put("days", ""+bean.days);
        map.put("rounds", ""+bean.rounds);
        map.put("game","puzzle");
        StatRecorder.record("path_lucky_coupon", map);
    }
    
    public void cancelAnim() {
        clearAnimation();
    }

    public interface OnActionListener {
        
        //添加一张票
        void onAddTicket();
        
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }
}
