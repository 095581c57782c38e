/*
 * Hosts the lottery page. It shows a loading fragment and fetches a LotteryModel through
 * LotteryManager. It then swaps in LotteryFragment on success, or ErrorFragment on a null result
 * or an error. ErrorFragment's retry repeats the loading-then-fetch sequence, and the request's
 * subscription container, mSubscriptions, is cleared in onDestroy. Once the lottery content is
 * shown, scrolling toggles the header title and the status bar colour. Clicks on the back and rule
 * views pass through TracerAspect's around-advice, which receives a closure that ends in
 * onClickBody.
 */
package com.daltedex.smartdialer.lottery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.gamecenter.net.NetApiManager;
import com.daltedex.smartdialer.lottery.model.LotteryModel;
import com.cloud.autotrack.tracer.aspect.TracerAspect;
import com.game.baseutil.pages.FragmentUtil;
import com.game.baseutil.pages.fragments.LoadingFragment;
import com.game.matrix_crazygame.R;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.subscriptions.CompositeSubscription;

public class LotteryActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Built once in the static initializer and reused to make a join point on every click.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory lotteryActivityFactory = new Factory("LotteryActivity.java", LotteryActivity.class);
        onClickStaticPart = lotteryActivityFactory.makeSJP("method-execution", lotteryActivityFactory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.lottery.LotteryActivity", "android.view.View", "v", "", "void"), 164);
    }

    TextView tvTitle;
    View mStatusBar;
    private RelativeLayout rlHead;
    private final CompositeSubscription mSubscriptions = new CompositeSubscription();

    public static final String SOURCE_WITHDRAW_PAGE = "withdraw_page";
    public static final String SOURCE_PUZZLE = "puzzle";
    public static final String SOURCE_ME_PAGE = "me_page";
    public static final String SOURCE_COUPON_CENTER = "coupon_centre";

    public static void start(Context context, String source) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LotteryActivity.class);
        intent.putExtra("source", source);
        // A non-Activity context has no task to join, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start the activity from it.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        tvTitle = findViewById(com.daltedex.module_pixelpaint.R.id.tvTitle);
        rlHead = findViewById(R.id.rlHead);
        mStatusBar = findViewById(com.daltedex.module_pixelpaint.R.id.status_bar_translucent_view);

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.tvRule).setOnClickListener(this);

        StatusBarUtil.setTransparentWithStatusBar(this, mStatusBar);

        // The loading page is placed before fetchData so it shows while the request runs; the
        // callbacks later swap it out.
        changeToLoadingPage();
        fetchData();

        Map<String, Object> map = new HashMap<>(2);
        map.put("event", "lucky_coupon_page_show");
        // Reports the page-show event with the source extra, which is null when the intent carries
        // no source.
        map.put("source", getIntent().getStringExtra("source"));
        StatRecorder.record("path_lucky_coupon", map);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent below reads the new source rather than the one
        // the activity was created with.
        setIntent(intent);
        Map<String, Object> map = new HashMap<>(2);
        map.put("event", "lucky_coupon_page_show");
        map.put("source", getIntent().getStringExtra("source"));
        StatRecorder.record("path_lucky_coupon", map);
    }

    private void fetchData() {
        LotteryManager.fetchData(this, mSubscriptions, new NetApiManager.ObserverCallBack<LotteryModel>() {
            @Override
            public void onNext(LotteryModel lotteryModel) {
                // A null model is treated like a failure and shows the generic error page.
                if (lotteryModel != null) {
                    showLotteryFragment(lotteryModel);
                } else {
                    changeToErrorPage(ErrorFragment.ERROR);
                }
            }

            @Override
            public void onError(Throwable t) {
                // 事件已下线
                if (t != null && TextUtils.equals("down_line", t.getMessage())) {
                    changeToErrorPage(ErrorFragment.DOWN_LINE);
                } else {
                    changeToErrorPage(ErrorFragment.ERROR);
                }
            }
        });
    }

    private void showLotteryFragment(LotteryModel lotteryModel) {
        LotteryFragment fragment = LotteryFragment.newInstance(lotteryModel);
        FragmentUtil.showFragment(getSupportFragmentManager(), R.id.flContainer, fragment);

        // Deferred with post so it runs after this call returns. It starts the header transparent
        // with the title hidden. If getNestedScrollView still returns null, no scroll listener is
        // attached and the header stays that way.
        rlHead.post(() -> {
            tvTitle.setVisibility(View.INVISIBLE);
            mStatusBar.setBackgroundColor(Color.TRANSPARENT);

            NestedScrollView nestedScrollView = fragment.getNestedScrollView();
            if (nestedScrollView != null) {
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // At the very top, the header blends in; any other offset, for example
                        // scrollY 1, shows the title over a solid status bar.
                        if (scrollY == 0) {
                            tvTitle.setVisibility(View.INVISIBLE);
                            mStatusBar.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            tvTitle.setVisibility(View.VISIBLE);
                            mStatusBar.setBackgroundColor(Color.parseColor("#2D1D70"));
                        }
                    }
                });
            }
        });
    }

    private void changeToLoadingPage() {
        FragmentUtil.replaceFragment(getSupportFragmentManager(), R.id.flContainer, LoadingFragment.newInstance());
    }

    public void changeToErrorPage(@ErrorFragment.ErrorParam int type) {
        // The retry action restarts the same loading-then-fetch sequence used in onCreate, so a
        // successful retry ends in showLotteryFragment.
        ErrorFragment fragment = ErrorFragment.newInstance(type, () -> {
            changeToLoadingPage();
            fetchData();
        });

        FragmentUtil.replaceFragment(getSupportFragmentManager(), R.id.flContainer, fragment);
    }

    @Override
    public void onClick(View v) {
        // The join point records this activity and the clicked view. The real handling runs only
        // when the aspect invokes the closure, whose state array order matches
        // LotteryActivity$ClickClosure.run.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        TracerAspect.aspectOf().aroundViewClick(new LotteryActivity$ClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onClickBody(LotteryActivity lotteryActivity, View v, JoinPoint joinPoint) {
        // Only ivBack and tvRule register this listener in onCreate, so the else branch is the
        // back button, which finishes the activity.
        if (v.getId() == R.id.tvRule) {
            StatRecorder.recordEvent("path_lucky_coupon", "lucky_coupon_rule_click");
            BrowserActivity.start(v.getContext(), lotteryActivity.getString(R.string.lottery_rule_url), true, "lottery");
        } else {
            lotteryActivity.finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes whatever was added to mSubscriptions, the container that fetchData hands to
        // LotteryManager.
        mSubscriptions.clear();
    }
}
