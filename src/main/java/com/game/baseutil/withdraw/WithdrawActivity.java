/*
 * Runs the withdraw screen: it fetches withdraw status from the server and shows a loading, error
 * or withdraw fragment in one container, depending on the outcome. onResume drives fetchData
 * unless a caller turned needRefresh off, and a successful response updates server time, the
 * cached status, the current date key and one-time dialogs kept in preferences. Back presses pass
 * through retention dialogs that are gated per server date before the activity closes. A cropped
 * avatar returned from the image cropper is handed to an uploader, and a lottery entry appears
 * once a remain dialog has been shown.
 */
package com.game.baseutil.withdraw;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.activity.BaseFragmentActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.NetworkUtil;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.mig.shopping.wheelpan.model.WheelPanController;
import com.daltedex.module_pixelpaint.benefit.BenefitUtil;
import com.daltedex.module_pixelpaint.framework.stat.StatRec;
import com.daltedex.module_pixelpaint.util.LottieAnimUtils;
import com.daltedex.smartdialer.gamecenter.util.CalendarReminderManager;
import com.daltedex.smartdialer.gamecenter.util.SevenDayLocalNoticeManager;
import com.daltedex.smartdialer.login.LoginChecker;
import com.daltedex.smartdialer.lottery.LotteryActivity;
import com.daltedex.smartdialer.retrofit.service.UserInfo;
import com.daltedex.smartdialer.utils.EzalterUtil;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.game.baseutil.callback.RetryAction;
import com.game.baseutil.pages.FragmentUtil;
import com.daltedex.smartdialer.lottery.ErrorFragment;
import com.game.baseutil.pages.fragments.LoadingFragment;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;
import com.game.baseutil.withdraw.view.ExitRemainDialogFragment;
import com.game.baseutil.withdraw.view.WithdrawEditUserInfoDialogFragment;
import com.game.baseutil.withdraw.view.WithdrawFragment;
import com.game.baseutil.withdraw.view.WithdrawHintDialogFragment;
import com.game.baseutil.withdraw.view.WithdrawHistoryActivity;
import com.game.baseutil.withdraw.view.AvatarUploader;
import com.game.matrix_crazygame.R;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class WithdrawActivity extends BaseFragmentActivity implements View.OnClickListener, RemainDialogCallback {
    /**
     * Set when a seven-day notification opens the page while logged out; onResume then returns
     * early so no fetch starts on the finishing activity.
     */
    private boolean redirectedToBenefit;

    private WithdrawFragment withdrawFragment;

    /**
     * Starts true so the first onResume fetches; setNeedRefresh(false) suppresses exactly one
     * later fetch, after which onResume resets it to true.
     */
    private boolean needRefresh = true;

    /**
     * Passed to the error page so its retry button shows the loading page again and refetches.
     */
    private RetryAction retryCallback = () -> reload();

    /**
     * Collects in-flight network subscriptions so onDestroy can cancel them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private RelativeLayout rootLayout;
    /**
     * Server-derived date string appended to the exit-dialog preference key; it is null until the
     * first successful response, so earlier back presses use a key ending in "null".
     */
    private String currentDate;
    private UserInfo userInfo;
    private LottieAnimationView lotteryEntryView;


    /**
     * Static launcher that returns early with a log entry when given no context.
     */
    public static void start(Context context) {
        if (context == null) {
            TLog.e("withdraw", "start context is null!!!");
            return;
        }
        Intent intent = new Intent(context, WithdrawActivity.class);
        //如果是非activity的context，需要有flag NEW_TASK
        if (!(context instanceof Activity) && !(context instanceof Service)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch from the seven-day notification sends logged-out users to the benefit tab and
        // finishes here; logged-in users only get the redirect recorded with the notification day,
        // which defaults to 0.
        if (getIntent() != null && TextUtils.equals("seven_day_noti",
                getIntent().getStringExtra("extra_from"))) {
            int sevenDayNotiDay = getIntent().getIntExtra("extra_from_7_day_noti_day", 0);
            if (!AccountUtil.isLogged()) {
                redirectedToBenefit = true;
                SevenDayLocalNoticeManager.redirectBenefitTab(this, sevenDayNotiDay);
                finish();
                return;
            } else {
                SevenDayLocalNoticeManager.record("redirect_withdraw_page_suc", sevenDayNotiDay);
            }
        }
        // The page keeps loading after starting login; needRefresh stays true so the next onResume
        // fetches again.
        if (!LoginChecker.isLogined()) {
            AccountUtil.login(this, "login_strong");
            needRefresh = true;
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        StatusBarUtil.setColorAndTransparent(this, Color.parseColor("#FF4F00"));
        setContentView(R.layout.withdraw_frag_base);
        initViews();
        // The loading fragment fills the container until fetchData's response replaces it with the
        // withdraw or error page.
        showLoadingPage();
        StatRecorder.recordEvent("Path_withdraw_cash", "withdraw_cash_page_impression");
        PrefUtil.setKey("show_new_guide_step_2", true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("withdraw", "onResume");
        if (redirectedToBenefit) {
            return;
        }
        // Each resume refetches unless setNeedRefresh(false) was called since the last one, which
        // skips one fetch and restores the default.
        if (needRefresh) {
            Log.i("withdraw", "onResume call fetchData");
            fetchData();
        } else {
            needRefresh = true;
        }
        showLotteryEntry();
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Shows the calendar reminder only when a positive amount was stored; an amount of exactly 30
     * is labelled "daily_bonus" and any other positive value "big_bonus". The stored amount is
     * reset to 0 afterwards, so the dialog appears once per stored value.
     */
    private void showCalendarDialog() {
        int showCalendarDialogAmount = PrefUtil.getKeyInt("KEY_SHOW_CALENDAR_DIALOG_AMOUNT", 0);
        if (showCalendarDialogAmount > 0) {
            String source = showCalendarDialogAmount == 30 ? "daily_bonus" : "big_bonus";
            CalendarReminderManager.getInstance().showCalendarDialog(this,
                    AmountFormatter.format(showCalendarDialogAmount), source);
            PrefUtil.setKey("KEY_SHOW_CALENDAR_DIALOG_AMOUNT", 0);
        }
    }

    /**
     * Requests status using the auth token and cached parameters, runs the call on the background
     * io executor and handles the result on the main thread. Network failures and bad responses
     * both end on the error page.
     */
    public void fetchData() {
        Subscription subscription = NetHandler.createService(WithdrawService.class)
                .getWithdrawStatus(AccountUtil.getAuthToken(), WithdrawCache.getCachedStatusParam(),
                        WithdrawCache.getCachedExtraParam())
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<WithdrawInfoModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorPage();
                    }

                    @Override
                    public void onNext(BaseResponse<WithdrawInfoModel> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(BaseResponse<WithdrawInfoModel> response) {
                        TLog.i("withdraw", "thread:" + Thread.currentThread().getName());
                        // Any response that is null, has a result code other than 2000, or has no
                        // result counts as a failure.
                        if (response == null || response.resultCode != 2000 || response.result == null) {
                            showErrorPage();
                        } else {
                            PrefUtil.setKey("key_yun_zhang_hao_withdrew", !response.result.yunZhangHaoNotWithdrew);
                            ServerTimeHelper.setServerTime(response.timestamp);
                            // The timestamp is in seconds, so it is multiplied by 1000L as a long
                            // to avoid int overflow before date conversion; 1700000000 becomes
                            // 1700000000000 ms.
                            currentDate = BenefitUtil.getDate(1000L * response.timestamp);
                            // Renders before caching, so the fragment shows this response even if
                            // saving it to WithdrawCache changes what later requests send.
                            showWithdrawInfo(response.result, response.timestamp);
                            WithdrawCache.save(response.result);
                            // Accounts whose activateDay is 2 or less have the full result logged
                            // as a debug stat event.
                            if (response.result.activateDay <= 2) {
                                HashMap<String, Object> value = new HashMap<>();
                                value.put("event", "get_withdraw_info_for_debug");
                                value.put("data", String.valueOf(response.result));
                                StatRecorder.record("Path_withdraw_cash", value);
                            }
                            // Status 4 clears the pending calendar amount without showing it; any
                            // other status may show the calendar dialog once.
                            if (response.result.status != 4) {
                                showCalendarDialog();
                            } else {
                                PrefUtil.setKey("KEY_SHOW_CALENDAR_DIALOG_AMOUNT", 0);
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onBackPressed() {
        StatRecorder.recordEvent("Path_withdraw_cash", "withdraw_page_back_click");
        // Checks in a fixed order: exit-remain dialog for leftover cash, then for unfinished
        // tasks, then the detention dialog. Each shown dialog consumes the back press. The
        // exit-remain dialog is gated by a per-date preference that defaults to true and is set
        // false once shown, so it appears at most once per server date.
        if (withdrawFragment != null && shouldShowExitRemainDialog()) {
            if (withdrawFragment.hasRemainCash()) {
                String cash = AmountFormatter.format(withdrawFragment.getRemainCash());
                getSupportFragmentManager().beginTransaction()
                        .add(ExitRemainDialogFragment.newInstance(ExitRemainDialogFragment.TYPE_CASH, cash), "exit_remain")
                        .commitAllowingStateLoss();
                PrefUtil.setKey("key_today_has_show_exit_remain_dialog_pre" + currentDate, false);
                return;
            } else if (withdrawFragment.hasRemainTask()) {
                getSupportFragmentManager().beginTransaction()
                        .add(ExitRemainDialogFragment.newInstance(ExitRemainDialogFragment.TYPE_TASK, ""), "exit_remain")
                        .commitAllowingStateLoss();
                PrefUtil.setKey("key_today_has_show_exit_remain_dialog_pre" + currentDate, false);
                return;
            } else {
                if (showDetentionDialogIfDue()) {
                    return;
                }
            }
        } else if (showDetentionDialogIfDue()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Shows the lottery entry only if it is not already visible, the lottery switch is on, and the
     * remain-dialog flag was saved as true; the visibility check keeps the animation and the show
     * stat from repeating on each resume.
     */
    private void showLotteryEntry() {
        if (lotteryEntryView.getVisibility() != View.VISIBLE && EzalterUtil.isLottery() &&
                PrefUtil.containsKey("key_today_has_show_remain_dialog_pre")
                && PrefUtil.getKeyBoolean("key_today_has_show_remain_dialog_pre", false)) {
            lotteryEntryView.setVisibility(View.VISIBLE);
            lotteryEntryView.setOnClickListener(this);
            LottieAnimUtils.startLottieAnim(lotteryEntryView, "lottie_animations/lottery_entry", true);
            StatRec.record("path_lucky_coupon", "lucky_coupon_entry_show", new Pair<>("position", "withdraw_page"));
        }
    }

    /**
     * Callback from the remain dialog; it saves the flag before calling showLotteryEntry, which
     * reads that same flag.
     */
    @Override
    public void onRemainDialogShown() {
        PrefUtil.setKey("key_today_has_show_remain_dialog_pre", true);
        showLotteryEntry();
    }

    // returns true if detention dialog is shown
    private boolean showDetentionDialogIfDue() {
        return withdrawFragment != null
                && WheelPanController.INSTANCE.enableShowCashDetentionDialog(this, withdrawFragment.getCashAmount()) != null;
    }

    private boolean shouldShowExitRemainDialog() {
        return PrefUtil.getKeyBoolean("key_today_has_show_exit_remain_dialog_pre" + currentDate, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing unsubscribes pending requests so no response reaches the destroyed activity's
        // views.
        if (subscriptions != null) {
            subscriptions.clear();
            subscriptions = null;
        }
    }

    private void initViews() {
        rootLayout = findViewById(R.id.activity_root);
        View funcBar = findViewById(R.id.func_bar);
        funcBar.setVisibility(View.VISIBLE);
        funcBar.findViewById(R.id.func_bar_back).setOnClickListener(this);
        ((TextView) funcBar.findViewById(R.id.func_bar_title)).setText("提现");
        TextView funcBarRight = funcBar.findViewById(R.id.func_bar_right);
        funcBarRight.setVisibility(View.VISIBLE);
        funcBarRight.setText("提现记录");
        funcBarRight.setOnClickListener(this);
        lotteryEntryView = findViewById(R.id.lavLotteryEntry);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before the view id is dispatched.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.func_bar_back) {
            onBackPressed();
        } else if (viewId == R.id.func_bar_right) {
            StatRecorder.recordEvent("Path_withdraw_cash", "exchange_record_click");
            // History is opened only while a network is available; otherwise a toast is shown and
            // nothing else happens.
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtil.showMessageInCenter(this, "网络异常，请稍候重试～");
                return;
            }
            WithdrawHistoryActivity.start(this);
        } else if (viewId == R.id.lavLotteryEntry) {
            LotteryActivity.start(this, "withdraw_page");
            StatRec.record("path_lucky_coupon", "lucky_coupon_entry_click", new Pair<>("position", "withdraw_page"));
        }
    }

    private void showWithdrawInfo(WithdrawInfoModel result, int serverTimeStamp) {
        // A server-reported coupon count takes priority over cached values and is shown only while
        // the one-time dialog flag is false. Otherwise a cash amount and coupon count stored in
        // preferences are shown when both are positive.
        boolean shouldShowRewardCouponDialog = result.taskListInfo != null
                && result.taskListInfo.rewardCouponCnt > 0
                && !PrefUtil.getKeyBoolean("key_withdraw_has_show_reward_coupon_dialog_v6669", false);
        if (shouldShowRewardCouponDialog) {
            showRewardCouponDialog(result.taskListInfo.needCash, result.taskListInfo.rewardCouponCnt);
        } else {
            int cachedCashAmount = PrefUtil.getKeyInt("key_withdraw_nsrcd_cash_amount", 0);
            int cachedCouponCount = PrefUtil.getKeyInt("key_withdraw_nsrcd_coupon_number", 0);
            if (cachedCashAmount > 0 && cachedCouponCount > 0) {
                TLog.i("ycs", "get withdraw reward coupon cache info");
                showRewardCouponDialog(cachedCashAmount, cachedCouponCount);
            }
        }

        // The fragment is created and attached once; later fetches, such as after onResume, update
        // the existing instance in place.
        if (withdrawFragment == null) {
            withdrawFragment = WithdrawFragment.newInstance(result, serverTimeStamp);
            FragmentUtil.showContent(getSupportFragmentManager(), R.id.fragment_container, withdrawFragment);

        } else {
            withdrawFragment.updateInfo(result, false);
        }
    }

    /**
     * Marks the dialog as shown and clears both cached values first, so neither the server path
     * nor the cached path shows it again. needCash is divided by 100 with integer division, so
     * 1050 prints as 10.
     */
    private void showRewardCouponDialog(int needCash, int rewardCouponCount) {
        PrefUtil.setKey("key_withdraw_has_show_reward_coupon_dialog_v6669", true);
        PrefUtil.setKey("key_withdraw_nsrcd_cash_amount", 0);
        PrefUtil.setKey("key_withdraw_nsrcd_coupon_number", 0);
        WithdrawHintDialogFragment dialogFragment =
                WithdrawHintDialogFragment.newInstance(
                        String.format("恭喜你！获得金额已超过%s元，奖励%s枚提现券～", needCash / 100, rewardCouponCount),
                        true,
                        null);
        // commitAllowingStateLoss lets the dialog be added even if the response arrives after the
        // activity state was saved.
        getSupportFragmentManager().beginTransaction()
                .add(dialogFragment, "withdraw_hint")
                .commitAllowingStateLoss();
        StatRecorder.recordEvent("Path_withdraw_cash", "guid_withdraw_impression");
    }

    private void showLoadingPage() {
        // Uses showPage, while the withdraw fragment goes in through showContent into the same
        // container.
        FragmentUtil.showPage(getSupportFragmentManager(), R.id.fragment_container, LoadingFragment.newInstance());
    }

    private void showErrorPage() {
        FragmentUtil.showPage(getSupportFragmentManager(), R.id.fragment_container, ErrorFragment.newInstance(ErrorFragment.ERROR, retryCallback));
        StatRecorder.recordEvent("Path_withdraw_cash", "withdraw_error_page_show");
    }

    /**
     * Retry path: shows the loading page again, then repeats the same request.
     */
    private void reload() {
        showLoadingPage();
        fetchData();
    }

    /**
     * Stores user info so the edit dialog can be reopened after the avatar cropper returns.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Does nothing when no user info was set, because the dialog is built from it.
     */
    private void showEditUserInfoDialog() {
        if (userInfo != null) {
            WithdrawEditUserInfoDialogFragment dialogFragment = WithdrawEditUserInfoDialogFragment.newInstance(userInfo);
            getSupportFragmentManager().beginTransaction().add(dialogFragment, "WithdrawEditUserInfoDialogFragment").commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the cropper's request code; a successful crop with a non-empty file path
        // goes to AvatarUploader.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                String imagePath = result.getUri().getPath();
                if (TextUtils.isEmpty(imagePath)) {
                    ToastUtil.showMessageInCenter(WithdrawActivity.this, "选择头像失败，请再试一次～");
                    return;
                }
                new AvatarUploader(WithdrawActivity.this).upload(imagePath);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                ToastUtil.showMessageInCenter(WithdrawActivity.this, "选择头像失败，请再试一次～");
                TLog.printStackTrace(result.getError());
                showEditUserInfoDialog();
            } else {
                showEditUserInfoDialog();
            }
        }
    }

}
