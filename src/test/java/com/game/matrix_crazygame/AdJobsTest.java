/*
 * Robolectric tests that start the table-screen ad activity, the reward-fail info-flow dialogs,
 * the zhuitou follow-up dialog and the lottery bubble the way the app starts them, then check
 * their views, toasts, result codes and started activities. Every test builds on one plain host
 * Activity and the Application, and a shared counter records each completion callback that the
 * flow dialogs fire. setUp must run first: it clears the tap debounce and waits until the
 * mediation manager has a source for the full-screen tu. The helpers tap, offline, nextStarted,
 * startTableAd and flowDialog then drive each case through the main looper, and each test checks
 * the visible result.
 */
package com.game.matrix_crazygame;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_pixelpaint.activity.TableScreenAdActivity;
import com.daltedex.module_pixelpaint.bean.TicketStatusBean;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.module_pixelpaint.net.retrofit.GameCenterService;
import com.daltedex.module_pixelpaint.view.widget.LotteryBubbleView;
import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.module_pixelpaint.data.ZhuitouAdModel;
import com.daltedex.module_pixelpaint.dialog.ZhuitouAdViewHolderNew;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.ILoadMaterialCallback;
import com.mobutils.android.mediation.api.IMaterial;
import rx.subscriptions.CompositeSubscription;
import com.daltedex.module_pixelpaint.dialog.RewardAdFailedZhuitouAdDialog;
import com.daltedex.module_pixelpaint.dialog.RewardFailInfoFlowAdDialog;
import com.daltedex.module_pixelpaint.dialog.RewardFailInfoFlowAdDialogV3;
import com.daltedex.module_pixelpaint.dialog.VideoLoadingDialog;
import com.daltedex.module_pixelpaint.dialog.ZhuiTouAdClickHintDialog;
import com.daltedex.module_pixelpaint.puzzle.PuzzleActivity;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.home.HomeActivity;
import com.daltedex.smartdialer.lottery.LotteryActivity;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.game.baseutil.withdraw.WithdrawActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The table-screen ad activity and the reward-fail dialogs, started as the app starts them, on the ad and server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest extends AppTestSupport {
    /**
     * The only tu these tests expect to fill; 9999 is used as a tu with no source, and 0 as no tu
     * at all.
     */
    static final int FULLSCREEN_TU = 1101; // registered from the seed's app_init
    Activity host;
    Application app;
    /**
     * Counts completion callbacks from dialogs built by flowDialog. JUnit makes a new instance per
     * test, so each test starts from zero.
     */
    final AtomicInteger finished = new AtomicInteger();

    /**
     * Order matters here: the debounce flag is cleared before any tap, the mediation source must
     * be ready before any ad request, and the host is fully set up (created, started, resumed)
     * before dialogs are shown on it.
     */
    @Before
    public void setUp() throws Exception {
        // The tap debounce keeps its last tap across tests, while each test's clock starts over.
        java.lang.reflect.Field clicked = ClickUtils.class.getDeclaredField("sClicked");
        // getDeclaredField with setAccessible lets the test write the field whatever its access
        // modifier.
        clicked.setAccessible(true);
        // A static field, so the receiver is null.
        clicked.setBoolean(null, false);
        app = RuntimeEnvironment.getApplication();
        // Fails the whole test early if the source for FULLSCREEN_TU never appears, instead of
        // letting the later checks fail for no clear reason.
        assertTrue(idleUntil(() -> bbase.carrack().getMediationManager().hasSource(FULLSCREEN_TU)));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs the main-looper tasks that are due at the current clock; it does not move the clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap (down, up) after the tap debounce has passed; ignored by views that are not clickable. */
    static void tap(View v) {
        // Moves the clock 600 ms first, so a tap right after another is not dropped by the
        // debounce. The idle then runs anything that became due.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        idle();
        // DOWN and UP share one time as both down time and event time, which makes an instant
        // press that a clickable view turns into a click.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** Takes the device offline; returns the network to give back to online(). */
    NetworkInfo offline() {
        // Keeps the current network so a caller can put it back with setActiveNetworkInfo, as the
        // V3 test does.
        NetworkInfo was = cm().getActiveNetworkInfo();
        shadowOf(cm()).setActiveNetworkInfo(null);
        return was;
    }

    ConnectivityManager cm() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Looks in the application's queue of started intents first, then in the host's. Each call
     * removes the intent it returns, so a second call sees the next one. It returns null when
     * nothing was started or the intent has no component.
     */
    Class<?> nextStarted() {
        Intent i = shadowOf(app).getNextStartedActivity();
        if (i == null) i = shadowOf(host).getNextStartedActivity();
        return i == null ? null : i.getComponent() == null ? null : classOf(i.getComponent().getClassName());
    }

    static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception so classOf can be used inside an expression.
            throw new RuntimeException(e);
        }
    }

    /**
     * Goes through the real startForResult so the intent extras match what the app sends, then
     * builds the activity from that recorded intent. The final idle lets the ad load and its
     * callbacks finish before the test reads the result.
     */
    TableScreenAdActivity startTableAd(int tu, int type, boolean landscape) {
        TableScreenAdActivity.startForResult(host, tu, type, landscape);
        // If startForResult started nothing for a result, this returns null and the test fails
        // here.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        TableScreenAdActivity a = Robolectric.buildActivity(TableScreenAdActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /**
     * Uses the constructor without a material (null in the fourth place), so the dialog fetches
     * its own stream ad. Its completion callback increments finished. The idle lets that fetch
     * answer before the caller looks at the views.
     */
    RewardFailInfoFlowAdDialog flowDialog(Activity on, int failedTu, boolean streamAd, boolean zhuitou) {
        RewardFailInfoFlowAdDialog d = new RewardFailInfoFlowAdDialog(on, failedTu, null, streamAd, zhuitou, finished::incrementAndGet);
        d.show();
        idle();
        return d;
    }

    // ---------- TableScreenAdActivity ----------

    @Test
    public void tableScreenAdShowsFilledPopupAndReturnsItsEcpm() {
        // Type 1 shows a loading dialog while the popup loads. Landscape false leaves the
        // orientation unspecified.
        TableScreenAdActivity a = startTableAd(FULLSCREEN_TU, 1, false);
        assertTrue(a.isFinishing());
        // A filled popup finishes with RESULT_CANCELED (0) and still carries the ecpm extra, 1200
        // here.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals(1200, shadowOf(a).getResultIntent().getIntExtra("ecpm", 0));
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loading instanceof VideoLoadingDialog);
        // The loading dialog was shown and then dismissed once the ad filled.
        assertFalse(loading.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
    }

    @Test
    public void tableScreenAdResultCodesForNoTuNoFillAndAdsOff() {
        // With tu 0 the activity finishes at once with RESULT_OK (-1) and shows no dialog at all.
        TableScreenAdActivity a = startTableAd(0, 1, false);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        a = startTableAd(9999, -1, true); // no source for this tu: no fill; type -1: no loading dialog
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // With the ad switch off the result is -2, a code apart from RESULT_OK (-1) and
        // RESULT_CANCELED (0).
        PrefUtil.setKey("ad_open", false);
        a = startTableAd(FULLSCREEN_TU, 1, false);
        assertTrue(a.isFinishing());
        assertEquals(-2, shadowOf(a).getResultCode());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    // ---------- RewardFailInfoFlowAdDialog ----------

    @Test
    public void rewardFailDialogBindsStreamAdAndChainsToZhuitou() {
        // Failed tu 1001 with both the stream ad and the zhuitou follow-up allowed.
        RewardFailInfoFlowAdDialog d = flowDialog(host, 1001, true, true);
        View ad = d.findViewById(R.id.ad_view_container);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("每日领好礼", ((TextView) ad.findViewById(R.id.title)).getText().toString());
        assertEquals("试玩新游戏，领取现金奖励", ((TextView) ad.findViewById(R.id.desc)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_bottom_invite).getVisibility()); // first show today: invite
        // With zhuitou allowed, closing the ad does not end the chain. It opens the follow-up
        // dialog, and finished stays 0 until that one closes.
        tap(ad.findViewById(R.id.right_top_close));
        assertFalse(d.isShowing());
        Dialog z = ShadowDialog.getLatestDialog();
        assertTrue(z instanceof RewardAdFailedZhuitouAdDialog && z.isShowing());
        // The follow-up carries the same app name as the stream ad's title.
        assertEquals("每日领好礼", ((TextView) z.findViewById(R.id.app_name_tv)).getText().toString());
        assertEquals(0, finished.get());
        tap(z.findViewById(R.id.zhuitou_close));
        assertFalse(z.isShowing());
        assertEquals(1, finished.get());
    }

    @Test
    public void rewardFailDialogCloseGateFailedFetchAndRefusedZhuitou() {
        // Offline: the stream ad and the zhuitou ad fail, so the bottom close works at once and ends the chain.
        offline();
        // Both fetches fail offline: the ad container is GONE and the bottom close is clickable at
        // once.
        RewardFailInfoFlowAdDialog d = flowDialog(host, 0, true, true);
        View close = d.findViewById(R.id.bottom_close);
        assertEquals(View.GONE, d.findViewById(R.id.ad_view_container).getVisibility());
        assertTrue(close.isClickable());
        tap(close);
        assertFalse(d.isShowing());
        assertEquals(1, finished.get());
        // Only the flow dialog itself was ever shown, so no follow-up was opened.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rewardFailDialogGivenMaterialWaitsThreeSecondsBeforeBottomClose() {
        // Zhuitou not allowed, so the top close ends the chain directly and counts one completion.
        RewardFailInfoFlowAdDialog first = flowDialog(host, 0, true, false);
        tap(first.findViewById(R.id.ad_view_container).findViewById(R.id.right_top_close)); // refused zhuitou: chain ends
        assertEquals(1, finished.get());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The material constructor takes no completion callback, so closing this dialog does not
        // change finished.
        RewardFailInfoFlowAdDialog d = new RewardFailInfoFlowAdDialog(host, 0, material(), true);
        d.show();
        idle();
        assertEquals("每日领好礼", ((TextView) d.findViewById(R.id.title)).getText().toString());
        View close = d.findViewById(R.id.bottom_close);
        // With a given material the bottom close starts disabled, and the first tap leaves the
        // dialog open.
        assertFalse(close.isClickable());
        tap(close);
        assertTrue(d.isShowing());
        // idleFor moves the clock 3 s and runs what falls due. That is when the close becomes
        // clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(close.isClickable());
        tap(close);
        assertFalse(d.isShowing());
        // The last argument true lets this dialog chain into the follow-up.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardAdFailedZhuitouAdDialog);

        // Stream ads not allowed: the close works at once and goes out without the follow-up.
        RewardFailInfoFlowAdDialog noStream = flowDialog(host, 0, false, false);
        assertTrue(noStream.findViewById(R.id.bottom_close).isClickable());
        tap(noStream.findViewById(R.id.bottom_close));
        assertFalse(noStream.isShowing());
        assertEquals(2, finished.get());
    }

    @Test
    public void rewardFailDialogInviteOrLotteryEntryByDayParity() {
        // Joins group div_b, the group in which this bottom entry appears. Its tag picks the
        // target: 0 opens LotteryActivity and 1 opens the invite page in BrowserActivity.
        joinDiversion("div_b");
        RewardFailInfoFlowAdDialog d = flowDialog(host, 1001, false, false);
        View entry = d.findViewById(R.id.rl_bottom_invite);
        assertEquals(0, entry.getTag());
        tap(entry);
        assertEquals(LotteryActivity.class, nextStarted());

        // Next calling day: the parity turns to the invite banner.
        PrefUtil.setKey("key_last_day_date", "19700101");
        PrefUtil.setKey("invite_new_entry_show_day", "19700101");
        d = flowDialog(host, 1001, false, false);
        entry = d.findViewById(R.id.rl_bottom_invite);
        assertEquals(1, entry.getTag());
        tap(entry);
        assertEquals(BrowserActivity.class, nextStarted());

        // Same day again: the invite banner was shown today, so the plain bottom bar.
        d = flowDialog(host, 1001, false, false);
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_bottom).getVisibility());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.rl_bottom_invite).getVisibility());
    }

    @Test
    public void rewardFailDialogBeanEntryOnThirdShowInGameCenterOnly() {
        // Three shows on a PuzzleActivity host never show the bean entry. Since the host's third
        // show below does show it, the puzzle shows are not counted toward the third show.
        PrefUtil.setKey("bean_unlocked", true);
        Activity puzzle = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, flowDialog(puzzle, 0, false, false).findViewById(R.id.bottom_bean).getVisibility());
        }
        // Keeps the visibility of each of four shows on the host, and the third dialog so it can
        // be tapped.
        int[] seen = new int[4];
        RewardFailInfoFlowAdDialog third = null;
        for (int i = 0; i < 4; i++) {
            RewardFailInfoFlowAdDialog d = flowDialog(host, 0, false, true);
            seen[i] = d.findViewById(R.id.bottom_bean).getVisibility();
            if (i == 2) third = d;
        }
        assertEquals(View.GONE, seen[0]);
        assertEquals(View.GONE, seen[1]);
        assertEquals(View.VISIBLE, seen[2]);
        assertEquals(View.GONE, seen[3]); // once only
        int shown = ShadowDialog.getShownDialogs().size();
        // Only the third dialog is closed. Its bean tap starts WithdrawActivity and fires one
        // completion, and it skips the follow-up even though zhuitou was allowed.
        tap(third.findViewById(R.id.bottom_bean));
        assertFalse(third.isShowing());
        assertEquals(WithdrawActivity.class, nextStarted());
        assertEquals(shown, ShadowDialog.getShownDialogs().size()); // no follow-up dialog
        assertEquals(1, finished.get());

        // Reached while the beans are locked: the entry waits for the first show after the unlock.
        PrefUtil.setKey("ad_dialog_fail_have_show_bean", false);
        PrefUtil.setKey("bean_unlocked", false);
        assertEquals(View.GONE, flowDialog(host, 0, false, false).findViewById(R.id.bottom_bean).getVisibility());
        PrefUtil.setKey("bean_unlocked", true);
        assertEquals(View.VISIBLE, flowDialog(host, 0, false, false).findViewById(R.id.bottom_bean).getVisibility());
    }

    // ---------- RewardFailInfoFlowAdDialogV3 ----------

    @Test
    public void rewardFailDialogV3CloseBottomAndOffline() {
        // A one-element array so the anonymous callback can append, which records both which
        // callbacks ran and their order.
        String[] called = {""};
        RewardFailInfoFlowAdDialogV3.Callback cb = new RewardFailInfoFlowAdDialogV3.Callback() {
            public void onCloseClick() {
                called[0] += "close;";
            }

            public void onBottomBtnClick() {
                called[0] += "bottom;";
            }
        };
        RewardFailInfoFlowAdDialogV3 d = new RewardFailInfoFlowAdDialogV3(host, cb);
        d.show();
        idle();
        View ad = d.findViewById(R.id.ad_view_container);
        // Online with ads on, the container is filled and has an image view.
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(ad.findViewById(R.id.ad_image) != null);
        tap(d.findViewById(R.id.close));
        assertFalse(d.isShowing());
        assertEquals("close;", called[0]);

        NetworkInfo net = offline();
        d = new RewardFailInfoFlowAdDialogV3(host, cb);
        d.show();
        idle();
        assertEquals(View.GONE, d.findViewById(R.id.ad_view_container).getVisibility());
        // Offline, the bottom button only shows the network-error toast. The dialog stays open and
        // no callback runs.
        tap(d.findViewById(R.id.bottom_btn));
        assertTrue(d.isShowing());
        assertEquals("网络异常请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("close;", called[0]);

        // With the saved network put back, the same button closes the dialog and calls
        // onBottomBtnClick.
        shadowOf(cm()).setActiveNetworkInfo(net);
        tap(d.findViewById(R.id.bottom_btn));
        assertFalse(d.isShowing());
        assertEquals("close;bottom;", called[0]);

        // Ads switched off hide the container even while online.
        PrefUtil.setKey("ad_open", false);
        d = new RewardFailInfoFlowAdDialogV3(host, cb);
        d.show();
        idle();
        assertEquals(View.GONE, d.findViewById(R.id.ad_view_container).getVisibility());
    }

    // ---------- ZhuitouAdViewHolderNew (through the follow-up dialog) ----------

    void installAdApp() {
        // Installs the package of the ad's target app. The zhuitou texts depend on whether that
        // package is present: present means the open texts, missing means the install texts.
        PackageInfo p = new PackageInfo();
        p.packageName = "com.game.ad.demo";
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    /** A failed-ad dialog closed into its follow-up zhuitou dialog. */
    RewardAdFailedZhuitouAdDialog zhuitouDialog() {
        // findViewById on the dialog searches its whole window, so the close inside the ad
        // container is found. The cast throws if the top close opened no follow-up.
        RewardFailInfoFlowAdDialog d = flowDialog(host, 0, true, true);
        tap(d.findViewById(R.id.right_top_close));
        return (RewardAdFailedZhuitouAdDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the ad button (anti-fraud report, then the call to action), comes back to the dialog and waits for the toast. */
    void clickAdAndReturn(Dialog z) {
        // Resets the toast first so that the wait below sees only this click's answer.
        ShadowToast.reset();
        tap(z.findViewById(R.id.ad_btn));
        assertTrue(idleUntil(() -> {
            // Sends window focus again on every pass, acting as the user coming back from the ad's
            // target, until the dialog closes itself.
            z.onWindowFocusChanged(true);
            return !z.isShowing();
        }));
        // The result of this wait is not asserted. Callers check the toast text themselves.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void zhuitouOpenAdGrantsCouponOnReturn() {
        // Installed before the dialog is built, so the ad binds in its open state.
        installAdApp();
        RewardAdFailedZhuitouAdDialog z = zhuitouDialog();
        TextView btn = z.findViewById(R.id.ad_btn);
        assertEquals("立即打开", btn.getText().toString());
        assertEquals("打开应用，领5张提现券", ((TextView) z.findViewById(R.id.ad_title)).getText().toString());
        clickAdAndReturn(z);
        assertEquals("打开成功，获得5张提现券", ShadowToast.getTextOfLatestToast());
        assertFalse(z.isShowing());
        assertEquals(1, finished.get());
    }

    @Test
    public void zhuitouTextsAndCouponAnswers() {
        // Install ad: the app is missing, so "install" texts; once installed, coming back shows the hint dialog.
        RewardAdFailedZhuitouAdDialog z = zhuitouDialog();
        assertEquals("立即安装", ((TextView) z.findViewById(R.id.ad_btn)).getText().toString());
        assertEquals("安装应用，领5张提现券", ((TextView) z.findViewById(R.id.ad_title)).getText().toString());
        // The tap comes before the install, so on return the app has newly appeared, and the hint
        // dialog follows instead of a coupon toast.
        tap(z.findViewById(R.id.ad_btn));
        installAdApp();
        RewardAdFailedZhuitouAdDialog zz = z;
        assertTrue(idleUntil(() -> {
            zz.onWindowFocusChanged(true);
            return !zz.isShowing();
        }));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ZhuiTouAdClickHintDialog);
        assertFalse(z.isShowing());

        // Open ad: granted once (2000); the same app again today is the daily cap (20052).
        clickAdAndReturn(zhuitouDialog());
        assertEquals("打开成功，获得5张提现券", ShadowToast.getTextOfLatestToast());
        clickAdAndReturn(zhuitouDialog());
        assertEquals("今日获得提现券数量已达上限", ShadowToast.getTextOfLatestToast());

        // The item bound by hand: naga texts by type, and the coupon answers by source.
        View item = LayoutInflater.from(host).inflate(R.layout.dialog_reward_failed_zhuitou_ad, null);
        host.setContentView(item);
        TextView btn = item.findViewById(R.id.ad_btn), title = item.findViewById(R.id.ad_title);
        // Rows give naga type, expected title and expected button text. The texts follow the naga
        // type alone, even though model(…, false) binds an install model.
        String[][] naga = {{"2", "安装并注册，领5张提现券", "立即安装注册"}, {"3", "安装应用，领5张提现券", "立即安装"}, {"4", "打开应用，领5张提现券", "立即打开"}};
        for (String[] c : naga) {
            ZhuitouAdModel m = model(52, 5, false);
            m.isZhitouAd = false;
            m.isForNaga = true;
            m.nagaType = Integer.parseInt(c[0]);
            new ZhuitouAdViewHolderNew(host, item, btn, null, new CompositeSubscription()).bindData(m, "g", 1);
            assertEquals(c[1], title.getText().toString());
            assertEquals(c[2], btn.getText().toString());
        }
        // Rows give coupon source, coupon count and the toast expected after an open ad with that
        // source returns.
        String[][] answers = {{"52", "3", "今日获得提现券数量已达大分类上限"}, {"61", "3", "活动已结束，下次早点来哦"}, {"70", "0", "服务异常，请稍候重试～"}};
        for (String[] c : answers) {
            ShadowToast.reset();
            // Re-enabled for each row, so every row starts from an enabled button whatever the
            // previous row left.
            btn.setEnabled(true);
            ZhuitouAdViewHolderNew h = new ZhuitouAdViewHolderNew(host, item, btn, null, new CompositeSubscription());
            h.bindData(model(Integer.parseInt(c[0]), Integer.parseInt(c[1]), true), "g", 1);
            tap(btn);
            // Waits until the holder has recorded the click. Then onResume(null) acts as the
            // return to the app, which brings the coupon answer as a toast.
            assertTrue(idleUntil(h::isClickZhuiTou));
            h.onResume(null);
            assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    /** An open (installed) or install zhuitou model for another installed app, on the ad stand-in's material. */
    ZhuitouAdModel model(int source, int coupons, boolean open) {
        // Each source gets its own installed package, for example 52 gives com.game.ad.other52, so
        // answers for one source do not mix with another's.
        PackageInfo p = new PackageInfo();
        p.packageName = "com.game.ad.other" + source;
        shadowOf(app.getPackageManager()).installPackage(p);
        ZhuitouAdModel m = ZhuitouAdModel.generateFromMaterial(material());
        m.pkgName = p.packageName;
        // open true means an installed app to open, so isInstall is false.
        m.isInstall = !open;
        m.couponSource = source;
        m.couponNumber = coupons;
        return m;
    }

    /** An embedded material of the failed-ad info-flow tu from the ad stand-in. */
    IEmbeddedMaterial material() {
        // Boxed so the callback can store the material. The idle runs the callback. If onFailed
        // runs, or nothing answers, this returns null.
        IEmbeddedMaterial[] m = {null};
        bbase.carrack().getMediationManager().requestMaterial(Constants.AD_REWARD_AD_FETCH_FAILED_INFO_FLOW_TU, new ILoadMaterialCallback() {
            public void onSuccess(IMaterial material) {
                m[0] = (IEmbeddedMaterial) material;
            }

            public void onFailed(String reason) {
            }
        });
        idle();
        return m[0];
    }

    // ---------- LotteryBubbleView ----------

    /** A click on the bubble after the debounce, without running the looper: while claimable its bounce never lets it go idle. */
    static void click(View v) {
        // Uses performClick without idling, because while the bubble is claimable its bounce keeps
        // the looper busy.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        v.performClick();
    }

    /** Runs main-looper tasks one at a time until the condition holds, at most 5 s: while claimable the bounce never lets the looper go idle. */
    static boolean stepUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Bounded by the wall clock, not the looper clock. It runs one task per pass and sleeps 10
        // ms when the looper is idle, giving background work time to post back. The condition is
        // checked once more at the end, which decides the result.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return condition.getAsBoolean();
    }

    TicketStatusBean ticketStatus() {
        // A blocking call with the current auth token that reads the server's ticket status
        // directly, apart from the bubble.
        return NetHandler.createService(GameCenterService.class).ticketStatus(AccountUtil.getAuthToken(), null).toBlocking().single().result;
    }

    /**
     * Stores either the result or the Throwable, so a wait on a non-null box ends on success and
     * on failure alike.
     */
    static <T> ApiSevice.ObserverCallBack<T> into(Object[] box) {
        return new ApiSevice.ObserverCallBack<T>() {
            public void onNext(T result) {
                box[0] = result;
            }

            public void onError(Throwable e) {
                box[0] = e;
            }
        };
    }

    @Test
    public void lotteryBubbleOnHomeShowsTicketStatusAndClaims() throws Exception {
        // Set before HomeActivity is built, so the activity starts with the privacy terms
        // accepted.
        UserPrivacyManager.getInstance().setHasAccepted(true);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        LotteryBubbleView bubble = home.get().findViewById(R.id.lotteryBubble);
        TextView text = bubble.findViewById(R.id.tvText);
        assertTrue(idleUntil(() -> bubble.getVisibility() == View.VISIBLE));
        // No level passed yet: 0 of 3, and a click only gives the toast about the levels still
        // needed.
        assertEquals("0/3关", text.getText().toString());
        click(bubble);
        assertEquals("再闯3关, 可获得抽奖卡!", ShadowToast.getTextOfLatestToast());

        // Finishes levels 1 to 3 through the API, waiting for each answer before sending the next.
        for (int level = 1; level <= 3; level++) {
            Object[] passed = {null};
            ApiSevice.getInstance().finishLevel(level, into(passed));
            assertTrue(idleUntil(() -> passed[0] != null));
        }
        // Pause and resume make the bubble fetch the status again, so it picks up the three passed
        // levels.
        home.pause().resume();
        assertTrue(stepUntil(() -> "可领取".equals(text.getText().toString())));
        // The claimable state runs a bounce animation.
        assertTrue(bubble.getAnimation() != null);
        click(bubble);
        // After the claim the ticket count is 4 and the bounce is cleared.
        assertTrue("the claim fetches the status again", stepUntil(() -> "明日可领".equals(text.getText().toString())));
        assertEquals(4, ticketStatus().ticketNum);
        assertNull(bubble.getAnimation());
        click(bubble);
        assertEquals("当天奖励已领完, 明日再来~", ShadowToast.getTextOfLatestToast());
        // Takes the activity through its whole teardown so it does not outlive the test.
        home.pause().stop().destroy();
    }

    @Test
    public void lotteryBubbleFullRoundToastComesFirst() {
        LotteryBubbleView bubble = new LotteryBubbleView(host);
        int[] adds = {0};
        bubble.setOnActionListener(() -> adds[0]++);
        // A null status hides the bubble.
        bubble.bind(null);
        assertEquals(View.GONE, bubble.getVisibility());
        // With ticketNum equal to totalTicketNum (7 of 7), the full-round toast comes first
        // whatever the status is (1, 0 or 2), and the action listener is never called.
        for (int status : new int[]{1, 0, 2}) {
            TicketStatusBean b = new TicketStatusBean();
            b.status = status;
            b.ticketNum = 7;
            b.totalTicketNum = 7;
            bubble.bind(b);
            ShadowToast.reset();
            click(bubble);
            assertEquals("请先完成本轮抽奖活动~", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, adds[0]);
        TicketStatusBean b = new TicketStatusBean();
        b.status = 1;
        b.totalTicketNum = 7;
        // A new bean with status 1 and ticketNum left unset no longer counts as a full round, so
        // the click reaches the listener once.
        bubble.bind(b);
        click(bubble);
        assertEquals(1, adds[0]);
        b.status = 0;
        // Status 0 stops the bounce, so no animation outlives the test.
        bubble.bind(b); // ends the bounce
    }
}
