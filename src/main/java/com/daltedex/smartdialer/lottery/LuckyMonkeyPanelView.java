/*
 * Runs a prize-wheel panel of eight reward cells laid out as a ring around a central action
 * button. A focus highlight steps round the ring on a Handler loop, and after a tryToStop call it
 * slows until it lands on the target cell. The panel also shows a countdown of the time left, the
 * coupon progress on the button, and a repeating breathing scale animation. bindLuckPanData must
 * run first: it fills the cells and the id-to-cell map, and it arms the button touch listener.
 * Touches are forwarded to the listener only while no game is running.
 */
package com.daltedex.smartdialer.lottery;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.RxBus;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_pixelpaint.anti.CouponStatCallback;
import com.daltedex.module_pixelpaint.anti.OnStatTouchListener;
import com.daltedex.smartdialer.gamecenter.util.CountDownTimerUtils;
import com.daltedex.smartdialer.lottery.model.LotteryInfoRefreshEvent;
import com.daltedex.smartdialer.lottery.model.LotteryModel;
import com.game.idiomhero.util.DurationUtil;
import com.game.matrix_crazygame.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

public class LuckyMonkeyPanelView extends FrameLayout {
	private final static String TAG = "LuckyMonkeyPanelView";
	/**
	 * Delay in milliseconds between two focus steps. 150 is the slowest step and MIN_SPEED (50) is
	 * the fastest.
	 */
	private static final int DEFAULT_SPEED = 150;

	private static final int MIN_SPEED = 50;

	/**
	 * These public codes share their values with the handler's private START_MARQUEE_ACTIVE and
	 * START_GAME_ACTIVE, so a message sent with either one reaches the same case.
	 */
	public static final int START_MARQUEE = 1001;

	public static final int START_GAME = 1002;
	public static final int RECOVER_IMG = 1003;

	private LotteryPanelItemView itemView1;
	private LotteryPanelItemView itemView2;
	private LotteryPanelItemView itemView3;
	private LotteryPanelItemView itemView4;
	private LotteryPanelItemView itemView6;
	private LotteryPanelItemView itemView7;
	private LotteryPanelItemView itemView8;
	private LotteryPanelItemView itemView9;

	/**
	 * The eight cells in clockwise ring order (1, 2, 3, 6, 9, 8, 7, 4). Ring positions 0..7 index
	 * into this array.
	 */
	private ItemView[] itemViewArr;
	private View mBtnAction;
	private View rlAnim;
	private TextView tvStartTip;
	private TextView tvTimeDown;
	private View llTime;
	private View vTip;
	private TextView tvTip;
	/**
	 * currentIndex is the ring position that holds the focus. currentTotal counts the delays
	 * handed out by getInterruptTime and drives the speed-up.
	 */
	private int currentIndex = 0;
	private int currentTotal = 0;
	private int currentSpeed = DEFAULT_SPEED;
	private MarqueeRunningHandler mHandler;
	/**
	 * Ring position where a stopping game must land, set by tryToStop.
	 */
	private int stayIndex = 0;

	private boolean isMarqueeRunning = false; //是否开始跑马灯
	private boolean isGameRunning = false; //游戏是否运行
	private boolean isTryToStop = false;    //游戏是否即将停止

	private CompositeSubscription mSubscription;
	private SparseIntArray idMap;
	private AnimatorSet mAnimatorSet;
	private OnStatTouchListener onStatTouchListener;
	private long mLeftSeconds;
	private CountDownTimerUtils downTimerUtils;
	/**
	 * Both hooks do nothing while a game is running. preHandle then returns false, and both pass
	 * straight through when no listener is set.
	 */
	private final CouponStatCallback mCouponStatCallback = new CouponStatCallback() {
		@Override
		public boolean preHandle(View target) {
			if (isGameRunning) {
				return false;
			}
			if (panelStateListener != null) {
				TLog.i(TAG, "on click action button and preHandleLottery");
				return panelStateListener.preHandleLottery(target);
			}
			return false;
		}

		@Override
		public void onSuc(View target, int tag) {
			if (isGameRunning) {
				return;
			}
			if (panelStateListener != null) {
				TLog.i(TAG, "on click action button and onPanelStateStart");
				panelStateListener.onPanelStateStart(target, tag);
			}
		}
	};

	public LuckyMonkeyPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// The layout must be inflated before setupView, because setupView looks up its child views
		// by id.
		View.inflate(context, R.layout.view_lucky_mokey_panel, this);
		mSubscription = new CompositeSubscription();
		mAnimatorSet = new AnimatorSet();
		mHandler = new MarqueeRunningHandler(this);
		setupView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startMarquee();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing the flags makes any pending marquee or game message end its loop instead of
		// rescheduling itself.
		stopMarquee();
		super.onDetachedFromWindow();
		cancelAnimation();
		if (mSubscription != null) {
			mSubscription.clear();
		}
		if (downTimerUtils != null) {
			downTimerUtils.cancel();
			downTimerUtils = null;
		}
	}

	private void setupView() {
		itemView1 = findViewById(R.id.item1);
		itemView2 = findViewById(R.id.item2);
		itemView3 = findViewById(R.id.item3);
		itemView4 = findViewById(R.id.item4);
		itemView6 = findViewById(R.id.item6);
		itemView7 = findViewById(R.id.item7);
		itemView8 = findViewById(R.id.item8);
		itemView9 = findViewById(R.id.item9);
		mBtnAction = findViewById(com.daltedex.business.R.id.btn_action);
		rlAnim = findViewById(R.id.rlAnim);
		tvStartTip = findViewById(R.id.tvStartTip);
		vTip = findViewById(R.id.flTip);
		tvTip = findViewById(com.daltedex.module_pixelpaint.R.id.tvTip);
		tvTimeDown = findViewById(R.id.tvTimeDown);
		llTime = findViewById(R.id.llTime);

		// Cell 5 is the centre of the 3x3 grid, so it is not part of the ring.
		itemViewArr = new ItemView[8];
		itemViewArr[0] = itemView1;
		itemViewArr[1] = itemView2;
		itemViewArr[2] = itemView3;
		itemViewArr[3] = itemView6;
		itemViewArr[4] = itemView9;
		itemViewArr[5] = itemView8;
		itemViewArr[6] = itemView7;
		itemViewArr[7] = itemView4;
		// The listener is built here but only set on the button at the end of bindLuckPanData.
		onStatTouchListener = OnStatTouchListener.newInstance(141, getContext(), mCouponStatCallback, mSubscription);

	}

	/**
	 * Fills the cells clockwise from list items 0..7. With null or fewer than eight items it only
	 * shows a toast and leaves the panel, timer and button unchanged. Items after the eighth are
	 * ignored.
	 */
	public void bindLuckPanData(int couponNum, int stayCouponNum, long showTime, ArrayList<LotteryModel.RewardDetail> itemBeanArrayList) {
		if (itemBeanArrayList == null || itemBeanArrayList.size() < 8) {
			ToastUtil.showMessage(getContext(), "当前抽奖活动配置的奖品有误，请联系后台工作人员！");
			return;
		}

		mLeftSeconds = showTime;
		startCountDown();
		itemView1.bind(getDrawable(itemBeanArrayList.get(0)), itemBeanArrayList.get(0).title, itemBeanArrayList.get(0).subTitle);
		itemView2.bind(getDrawable(itemBeanArrayList.get(1)), itemBeanArrayList.get(1).title, itemBeanArrayList.get(1).subTitle);
		itemView3.bind(getDrawable(itemBeanArrayList.get(2)), itemBeanArrayList.get(2).title, itemBeanArrayList.get(2).subTitle);
		itemView6.bind(getDrawable(itemBeanArrayList.get(3)), itemBeanArrayList.get(3).title, itemBeanArrayList.get(3).subTitle);
		itemView9.bind(getDrawable(itemBeanArrayList.get(4)), itemBeanArrayList.get(4).title, itemBeanArrayList.get(4).subTitle);
		itemView8.bind(getDrawable(itemBeanArrayList.get(5)), itemBeanArrayList.get(5).title, itemBeanArrayList.get(5).subTitle);
		itemView7.bind(getDrawable(itemBeanArrayList.get(6)), itemBeanArrayList.get(6).title, itemBeanArrayList.get(6).subTitle);
		itemView4.bind(getDrawable(itemBeanArrayList.get(7)), itemBeanArrayList.get(7).title, itemBeanArrayList.get(7).subTitle);

		if (idMap == null) {
			idMap = new SparseIntArray();
		} else {
			idMap.clear();
		}
		// Maps each reward id to its ring position. If two rewards share an id, the later position
		// wins.
		idMap.put(itemBeanArrayList.get(0).id, 0);
		idMap.put(itemBeanArrayList.get(1).id, 1);
		idMap.put(itemBeanArrayList.get(2).id, 2);
		idMap.put(itemBeanArrayList.get(3).id, 3);
		idMap.put(itemBeanArrayList.get(4).id, 4);
		idMap.put(itemBeanArrayList.get(5).id, 5);
		idMap.put(itemBeanArrayList.get(6).id, 6);
		idMap.put(itemBeanArrayList.get(7).id, 7);
		updateActionButton(couponNum, stayCouponNum);
		mBtnAction.setOnTouchListener(onStatTouchListener);
		runScaleAnimation();
	}

	private void startCountDown() {
		if (downTimerUtils != null) {
			downTimerUtils.cancel();
			downTimerUtils = null;
		}
		// Any earlier timer is cancelled first so that two never tick at once. Zero or negative
		// seconds hide the time row.
		if (mLeftSeconds < 1) {
			llTime.setVisibility(GONE);
			return;
		}
		llTime.setVisibility(VISIBLE);
		// A whole day or more shows only a day count with no ticking. For example, 90000 s gives 1
		// and shows "1天", while 3600 s gives 0 and starts the live countdown.
		int days = (int) (mLeftSeconds / 24 / 60 / 60);
		if (days > 0) {
			tvTimeDown.setText(String.format("%s天", days));
		} else {
			countDown();
		}
	}

	private void countDown() {
		// The extra second makes the first tick show the full time. For example, 3600 s becomes
		// 3601000 ms, ticking every 1000 ms.
		downTimerUtils = new CountDownTimerUtils(tvTimeDown, (mLeftSeconds + 1) * 1000, 1000, new CountDownTimerUtils.TimerCallBack() {
			@Override
			public void onTick(TextView timeSender, long millisUntilFinished) {
				llTime.setVisibility(VISIBLE);
				timeSender.setText(DurationUtil.formatHms(millisUntilFinished));
			}

			@Override
			public void onFinish(TextView timeSender) {
				llTime.setVisibility(GONE);
				// When the countdown ends, the row is hidden and a refresh event is broadcast, so
				// other code can reload the lottery data.
				RxBus.getIns().post(new LotteryInfoRefreshEvent());
			}
		});
		downTimerUtils.start();
	}

	/**
	 * For iconType 1 the picture depends on rewardNum. For example, 10 gives reward_5, 20 gives
	 * reward_15 and 150 gives reward_150. Types 2 and 3 have fixed pictures, and any other type
	 * falls back to the thx drawable.
	 */
	private int getDrawable(LotteryModel.RewardDetail model) {
		if (model.iconType == 1) {
			if (model.rewardNum < 15) {
				return R.drawable.ic_lottery_reward_5;
			} else if (model.rewardNum < 150) {
				return R.drawable.ic_lottery_reward_15;
			}
			return R.drawable.ic_lottery_reward_150;
		} else if (model.iconType == 2) {
			return R.drawable.ic_lottery_reward_all;
		} else if (model.iconType == 3) {
			return R.drawable.ic_lottery_reward_cash;
		}
		return R.drawable.ic_lottery_reward_thx;
	}

	public int getLuckPanelPosition(int rewardId) {
		if (idMap == null) {
			return -1;
		}
		// An id that was not bound, or a panel that was never bound, returns -1.
		return idMap.get(rewardId, -1);
	}

	/**
	 * The animators repeat forever, so the animation runs until cancelAnimation is called. Each
	 * call adds a new pair of animators to the shared mAnimatorSet and starts it again.
	 */
	private void runScaleAnimation() {
		ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(rlAnim,
				"scaleX", 1.00f, 1.03f, 0.98f);
		ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(rlAnim,
				"scaleY", 1.00f, 1.03f, 0.98f);
		animatorScaleX.setRepeatCount(ValueAnimator.INFINITE);
		animatorScaleY.setRepeatCount(ValueAnimator.INFINITE);
		mAnimatorSet.playTogether(animatorScaleX, animatorScaleY);
		mAnimatorSet.setDuration(800);
		mAnimatorSet.setInterpolator(new BraetheInterpolator());
		mAnimatorSet.start();
	}

	public void cancelAnimation() {
		if (mAnimatorSet == null) {
			return;
		}
		if (mAnimatorSet.isRunning()) {
			mAnimatorSet.cancel();
		}
	}

	private void stopMarquee() {
		isMarqueeRunning = false;
		isGameRunning = false;
		isTryToStop = false;
	}

	/**
	 * Shows current/total. The tip appears only when one or two are missing; for example, total 10
	 * and current 8 gives "仅差2张", while 0 or a negative shortfall hides it.
	 */
	public void updateActionButton(int total, int current) {
		tvStartTip.setText(String.format("消耗奖卡:%d/%d", current, total));
		int remaining = total - current;
		if (remaining <= 2 && remaining > 0) {
			vTip.setVisibility(VISIBLE);
			tvTip.setText(String.format("仅差%s张", remaining));
		} else {
			vTip.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Brings back the breathing animation that startGame cancelled.
	 */
	public void stopChangeStatus() {
		runScaleAnimation();
	}

	public void cancelStatus(int rewardId) {
		int position = getLuckPanelPosition(rewardId);
		// An unknown id maps to -1, which fails this check and clears nothing.
		if (position >= 0 && position < itemViewArr.length) {
			itemViewArr[position].setFocus(false);
		}
	}


	private LotteryPanelStateListener panelStateListener;

	private void startMarquee() {
		// The first marquee message is delayed 250 ms. After that, each message reschedules the
		// next one until isMarqueeRunning turns false.
		isMarqueeRunning = true;
		mHandler.sendEmptyMessageDelayed(MarqueeRunningHandler.START_MARQUEE_ACTIVE, 250);
	}

	/**
	 * Holds the panel only weakly, so queued messages do not keep a detached view alive. If the
	 * panel has been collected, messages are dropped.
	 */
	private static class MarqueeRunningHandler extends Handler {

		static final int START_MARQUEE_ACTIVE = 1001;
		static final int START_GAME_ACTIVE = 1002;
		private final WeakReference<LuckyMonkeyPanelView> panelView;

		public MarqueeRunningHandler(LuckyMonkeyPanelView panelView) {
			this.panelView = new WeakReference<>(panelView);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// The marquee case only reschedules itself every 250 ms; it changes no view state.
				case START_MARQUEE_ACTIVE:
					LuckyMonkeyPanelView monkeyPanelView = this.panelView.get();
					if (monkeyPanelView == null) break;
					if (monkeyPanelView.isMarqueeRunning)
						sendEmptyMessageDelayed(START_MARQUEE_ACTIVE, 250);
					break;
				case START_GAME_ACTIVE:
					LuckyMonkeyPanelView monkeyPanelView1 = this.panelView.get();
					if (monkeyPanelView1 == null) break;
					// Moves the focus one cell clockwise, wrapping from 7 back to 0. The old cell
					// is unfocused before the new one is focused.
					int before = monkeyPanelView1.currentIndex;
					monkeyPanelView1.currentIndex++;
					if (monkeyPanelView1.currentIndex >= monkeyPanelView1.itemViewArr.length) {
						monkeyPanelView1.currentIndex = 0;
					}
					monkeyPanelView1.itemViewArr[before].setFocus(false);
					monkeyPanelView1.itemViewArr[monkeyPanelView1.currentIndex].setFocus(true);

					// The game stops only once the slow-down has brought the delay back to
					// DEFAULT_SPEED and the focus reaches stayIndex. Until then it keeps circling,
					// even past the target cell.
					if (monkeyPanelView1.isTryToStop && monkeyPanelView1.currentSpeed == DEFAULT_SPEED && monkeyPanelView1.stayIndex == monkeyPanelView1.currentIndex) {
						monkeyPanelView1.isGameRunning = false;
						monkeyPanelView1.itemViewArr[monkeyPanelView1.currentIndex].stop();
						if (monkeyPanelView1.panelStateListener != null) {
							monkeyPanelView1.panelStateListener.onPanelStateStop();
						}
					}
					if (monkeyPanelView1.isGameRunning) {
						monkeyPanelView1.mHandler.sendEmptyMessageDelayed(START_GAME_ACTIVE, monkeyPanelView1.getInterruptTime());
					} else {
						// Removing the queued steps ends the loop, so no further step follows a
						// stop.
						monkeyPanelView1.mHandler.removeMessages(START_GAME_ACTIVE);
					}
					break;
			}
		}
	}

	/**
	 * Each call counts one step. While running, the delay stays at 150 ms until currentTotal
	 * reaches 8, that is one lap, and then drops 10 per step to a floor of 50. While stopping, it
	 * rises 10 per step back to 150, so going from 50 to 150 takes ten steps.
	 */
	private long getInterruptTime() {
		currentTotal++;
		if (isTryToStop) {
			currentSpeed += 10;
			if (currentSpeed > DEFAULT_SPEED) {
				currentSpeed = DEFAULT_SPEED;
			}
		} else {
			if (currentTotal / itemViewArr.length > 0) {
				currentSpeed -= 10;
			}
			if (currentSpeed < MIN_SPEED) {
				currentSpeed = MIN_SPEED;
			}
		}
		return currentSpeed;
	}

	/**
	 * Cancels the breathing animation and sets the running flags before the first step. The first
	 * delay comes from getInterruptTime, which also counts that step.
	 */
	public void startGame() {
		cancelAnimation();
		mHandler.sendEmptyMessage(RECOVER_IMG);
		isGameRunning = true;
		isTryToStop = false;
		currentSpeed = DEFAULT_SPEED;
		mHandler.sendEmptyMessageDelayed(START_GAME, getInterruptTime());
	}

	/**
	 * Only sets a target and a flag. The running loop then decelerates and stops at this ring
	 * position, as found with getLuckPanelPosition.
	 */
	public void tryToStop(int stayIndex) {
		this.stayIndex = stayIndex;
		isTryToStop = true;
	}

	public void setPanelStateListener(LotteryPanelStateListener panelStateListener) {
		this.panelStateListener = panelStateListener;
	}


}
