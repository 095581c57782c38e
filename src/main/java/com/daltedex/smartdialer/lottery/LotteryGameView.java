/*
 * Shows a lottery's game list in a RecyclerView, together with today's count and a rules link, and
 * launches a game when a row is tapped. bind stores the model and hides the whole view when there
 * is no game list. The row click handler reads that stored model to block launches when ticketNum
 * equals totalTicketNum and to fill the click stats. Subscriptions from game launches, whether
 * returned directly or passed through the launch callback, go into one CompositeSubscription that
 * is cleared on detach.
 */
package com.daltedex.smartdialer.lottery;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_pixelpaint.util.FastClickUtils;
import com.daltedex.module_pixelpaint.util.ToastUtil;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.view.RecycleViewDivider;
import com.daltedex.smartdialer.gamelogic.GameStart;
import com.daltedex.smartdialer.lottery.dialog.LotterySignAndGameTipDialog;
import com.daltedex.smartdialer.lottery.model.LotteryModel;
import com.daltedex.smartdialer.thirdgame.GameFloatManager;
import com.game.matrix_crazygame.R;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LotteryGameView extends ConstraintLayout {
    /**
     * Collects launch subscriptions; clear on detach unsubscribes them but keeps the composite
     * usable for later launches.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private RecyclerView mRecycleView;
    private GameAdapter mAdapter;
    /**
     * Null until bind is called, and bind may set it back to null; record and the click handler
     * both check for that.
     */
    LotteryModel mLotteryModel;
    private TextView mTvTodayCount;
    private OnActionListener mOnActionListener;
    private TextView tvReward;

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    public interface OnActionListener {
        void onAction(LotteryModel.GameDetail detail);
    }

    public LotteryGameView(Context context) {
        this(context, null);
    }

    public LotteryGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_lottery_game_view, this);
        initView(context);
    }

    private void initView(Context context) {
        mRecycleView = findViewById(R.id.recycleView);
        mTvTodayCount = findViewById(R.id.tv_today_count);
        tvReward = findViewById(R.id.tvReward);
        tvReward.setText(Html.fromHtml(context.getString(R.string.lottery_game_tip)));
        findViewById(R.id.tvRule).setOnClickListener(new LotteryGameView$1(this, context));
        mRecycleView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new GameAdapter();
        mRecycleView.setAdapter(mAdapter);
        mRecycleView.addItemDecoration(new RecycleViewDivider(getContext(), 0, R.drawable.game_divider));

        mAdapter.setOnGameItemClickListener((position, detail, view) -> {
            if (detail == null) {
                return;
            }
            // Rows with status 2 open the sign/tip dialog instead of launching, recorded as
            // "tomorrow"; a fast double tap is ignored before anything is logged.
            if (detail.status == 2) {
                if (FastClickUtils.getInstance().isFastDoubleClick()) {
                    return;
                }
                record("tomorrow", detail.game.packageName);
                LotterySignAndGameTipDialog.showDialog(context, LotterySignAndGameTipDialog.game);
            } else {
                // Example: ticketNum 5 and totalTicketNum 5 shows a toast asking to finish the
                // current round, and nothing launches. With no model bound this check is skipped.
                if (mLotteryModel != null && mLotteryModel.ticketNum == mLotteryModel.totalTicketNum) {
                    ToastUtil.showToast(BaseUtil.getAppContext(), "请先完成本轮抽奖活动~");
                    return;
                }
                if (detail.game != null) {
                    // TextUtils.equals is null-safe, so a null rewardUnit gives an empty reward
                    // mode, and only "wc" gives "coupon".
                    GameFloatManager.rewardMode(TextUtils.equals("wc", detail.game.rewardUnit) ? "coupon" : "");
                    // The outside listener is told before the launch starts, and only when the row
                    // has a game.
                    if (mOnActionListener != null) {
                        mOnActionListener.onAction(detail);
                    }
                    clickGame(detail.game);

                    record("claim", detail.game.packageName);
                }
            }
        });
    }

    /**
     * Drops the stat when no model is bound; days and rounds are sent as strings.
     */
    private void record(String button, String game) {
        if (mLotteryModel == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("event", "lucky_coupon_game_click");
        map.put("button", button);
        map.put("days", "" + mLotteryModel.days);
        map.put("rounds", "" + mLotteryModel.rounds);
        map.put("game", game);
        StatRecorder.record("path_lucky_coupon", map);
    }

    /**
     * The model is stored even when null or empty, so later clicks see the same state that hid the
     * view.
     */
    public void bind(LotteryModel model) {
        mLotteryModel = model;
        if (model == null || model.gameList == null || model.gameList.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mTvTodayCount.setText(mLotteryModel.getTodayCount());
        // The adapter is refreshed only after the view is made visible and the count text is set.
        if (mAdapter != null) {
            mAdapter.refresh(mLotteryModel.gameList);
        }
    }


    private void clickGame(GameBodyCell game) {
        Context context = getContext();

        if (context != null) {
            // The callback may deliver a second subscription as its first argument; it is kept
            // alongside the returned one, so both are cleared on detach.
            Subscription s = GameStart.dispatch(context, game, "0", "lottery", args -> {
                if (args == null) return;

                if (args.length > 0) {
                    if (args[0] instanceof Subscription) {
                        mCompositeSubscription.add((Subscription) args[0]);
                    }
                }
            });

            if (s != null) {
                mCompositeSubscription.add(s);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops in-flight launch work when the view leaves the window.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }
}
