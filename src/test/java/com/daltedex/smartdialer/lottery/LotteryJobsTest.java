/*
 * Tests the lottery page by opening LotteryActivity from an intent with source "home" under a
 * chosen token, waiting until LotteryFragment or ErrorFragment fills flContainer, and then acting
 * through touches, clicks and the main looper's clock. open() closes the previous page first, so
 * only one page is live at a time, and close() also runs after each test. Replies arrive later, so
 * nearly every check goes through await. Timers such as the countdown, the spin and the video lock
 * advance only when clock() moves the looper on. Before some taps that follow closely on another,
 * the system clock is moved on by one second.
 */
package com.daltedex.smartdialer.lottery;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_pixelpaint.dialog.GetLotteryTicketDialog;
import com.daltedex.module_pixelpaint.net.retrofit.GameCenterService;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.lottery.dialog.LotteryNotEnoughCardDialog;
import com.daltedex.smartdialer.lottery.dialog.LotteryRuleAndStrategyDialog;
import com.daltedex.smartdialer.lottery.dialog.LotterySignAndGameTipDialog;
import com.game.matrix_crazygame.AppTestSupport;
import com.game.matrix_crazygame.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lottery page (LotteryActivity with a source) on the server stand-in. Each page is opened under its own token; a
 * token "user#n" gets the seed state of the seed's account "user" (stubs/stub_seed.json "accounts"), else the plain seed.
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryJobsTest extends AppTestSupport {

    @Before
    public void resetDebounce() throws Exception {
        // the tap debounce is static and the clock restarts with each test
        Field f = ClickUtils.class.getDeclaredField("sClicked");
        // The field is private and static, hence setAccessible and a null target.
        f.setAccessible(true);
        f.set(null, false);
    }

    /**
     * The page opened last, or null when none is open, which close() checks.
     */
    private ActivityController<LotteryActivity> controller;

    /** Closes the page opened last: its fragment leaves the app-wide bus (sign-in taps) on destroy. */
    @After
    public void close() {
        // The lifecycle is run in the order a real close takes, so the fragment's destroy
        // callbacks run.
        if (controller != null) controller.pause().stop().destroy();
        // Cleared so a second close() call, from the next open() or @After, does nothing.
        controller = null;
    }

    private LotteryActivity open(String token) {
        // The old page leaves the bus before the new page is built, so a sign-in tap reaches only
        // the new page.
        close();
        // Drains work posted while the old page was torn down before the new one starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Set before building, because the page fetches its data while setup() runs.
        AccountUtil.setToken(token);
        controller = Robolectric.buildActivity(LotteryActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("source", "home"));
        LotteryActivity a = controller.setup().get();
        // Either fragment counts as opened; each test then checks which one it got.
        await(() -> fragment(a) instanceof LotteryFragment || fragment(a) instanceof ErrorFragment);
        // Lets short delayed posts run before the test starts asserting.
        clock(100);
        return a;
    }

    /** idleUntil, for up to 30 s: replies are slow on a loaded machine. */
    private static boolean await(BooleanSupplier condition) {
        // The empty body is on purpose: the condition is polled up to five times. The final call
        // returns the answer, and it holds if the condition became true in any round.
        for (int i = 0; i < 5 && !idleUntil(condition); i++) ;
        return idleUntil(condition);
    }

    private static Object fragment(LotteryActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    /** Runs the main looper with its clock moving on (timers, delayed posts). */
    private static void clock(long ms) {
        // idleFor moves the clock on and runs every task due in that window, while idle() runs
        // only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(LotteryActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void touch(View v) {
        // A down event at time 0 and an up event 10 ms later, both at (0, 0), make a full tap for
        // views that react to touch events rather than to performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static Dialog waitDialog(Class<?> type) {
        // Only the latest dialog is checked, so a dialog of another type opened afterwards hides
        // an earlier match.
        assertTrue("no " + type.getSimpleName(), await(() -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    private static boolean toast(String text) {
        // Compares against the latest toast only.
        return await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View signDay(LotteryActivity a, int index) {
        // The seven sign-in days are the children of the content view inside signInView, in order.
        return ((ViewGroup) a.findViewById(R.id.signInView).findViewById(R.id.content)).getChildAt(index);
    }

    private static TextView gameAction(LotteryActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.recycleView);
        // RecyclerView creates view holders only after measure and layout. With 600 px width and
        // up to 2000 px height, both game rows fit; a row left off screen has no holder, and
        // .itemView then throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvAction);
    }

    private static String startTip(LotteryActivity a) {
        return text(a, R.id.tvStartTip);
    }

    // ---------- open ----------

    @Test
    public void opensWithPanelSignStripGamesAndCountdown_rulesBackAndTitle() {
        LotteryActivity a = open("plain#open");
        assertTrue(fragment(a) instanceof LotteryFragment);
        // The start tip shows cards held against cards needed: the plain seed holds 3 of 7.
        assertEquals("消耗奖卡:3/7", startTip(a));
        // The eight prize cells skip item5, in the order of the ids below.
        String[] titles = {"5张", "1元", "10张", "0.3元", "谢谢", "2张", "5元", "20张"};
        int[] items = {R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item6, R.id.item7, R.id.item8, R.id.item9};
        for (int i = 0; i < 8; i++) assertEquals(titles[i], text(a.findViewById(items[i]), R.id.tvReward));
        // the round ends tonight: a ticking clock
        String clockText = text(a, R.id.tvTimeDown);
        // Below a day the countdown is HH:MM:SS, and after 2000 ms of clock it must show a
        // different value.
        assertTrue(clockText, clockText.matches("\\d\\d:\\d\\d:\\d\\d"));
        clock(2000);
        assertFalse(clockText.equals(text(a, R.id.tvTimeDown)));
        assertEquals(7, ((ViewGroup) a.findViewById(R.id.signInView).findViewById(R.id.content)).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.OccupyView).getVisibility());
        assertEquals("今日已获得1/2张", text(a, R.id.tv_today_count));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recycleView)).getAdapter().getItemCount());

        // the title shows once the content scrolls
        TextView title = a.findViewById(R.id.rlHead).findViewById(R.id.tvTitle);
        assertEquals(View.INVISIBLE, title.getVisibility());
        ((LotteryFragment) fragment(a)).getNestedScrollView().scrollTo(0, 300);
        assertEquals(View.VISIBLE, title.getVisibility());

        a.findViewById(R.id.rlHead).findViewById(R.id.tvRule).performClick();
        Intent rule = shadowOf(a).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), rule.getComponent().getClassName());
        // The head bar's rule link opens the browser with the rule URL string resource.
        assertEquals(a.getString(R.string.lottery_rule_url), rule.getStringExtra("url"));
        a.findViewById(R.id.ivBack).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * A minimal service used only as a non-activity context; nothing binds to it.
     */
    public static class Host extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Test
    public void aServiceOpensThePageInANewTask() {
        Service service = Robolectric.setupService(Host.class);
        LotteryActivity.start(service, "home");
        Intent started = shadowOf(service).getNextStartedActivity();
        assertEquals(LotteryActivity.class.getName(), started.getComponent().getClassName());
        // Started from a service, the intent needs NEW_TASK; masking lets other flags be set too.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void roundOfDaysShowsWholeDays_failedReplyGivesRetryPage_20093GivesOfflinePage() {
        // With days left in the round, the clock shows whole days instead of HH:MM:SS.
        assertEquals("2天", text(open("lottery_ready#days"), R.id.tvTimeDown));

        // no token: the server refuses (40001), the page offers a reload that fetches again
        LotteryActivity a = open("");
        assertTrue(fragment(a) instanceof ErrorFragment);
        assertTrue(toast("网络异常，请稍候重试~"));
        View page = ((ErrorFragment) fragment(a)).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.errorBtnNetSetting).getVisibility());
        // The token is changed before the reload, so the fetch it starts succeeds and
        // LotteryFragment replaces the error page in the same activity.
        AccountUtil.setToken("plain#retry");
        page.findViewById(R.id.errorBtnReload).performClick();
        assertTrue(await(() -> fragment(a) instanceof LotteryFragment));

        // Code 20093 gives the offline page: its own message and neither button.
        LotteryActivity off = open("lottery_offline#1");
        assertTrue(fragment(off) instanceof ErrorFragment);
        View offPage = ((ErrorFragment) fragment(off)).getView();
        assertEquals("活动已下线，下期再会～", text(offPage, R.id.errorText));
        assertEquals(View.GONE, offPage.findViewById(R.id.errorBtnReload).getVisibility());
        assertEquals(View.GONE, offPage.findViewById(R.id.errorBtnNetSetting).getVisibility());
    }

    // ---------- draw ----------

    @Test
    public void drawSpinsStopsOnTheDrawnPrizeShowsTheRewardAndRefetches() {
        LotteryActivity a = open("lottery_ready#draw");
        // The ready seed holds all 7 of 7 cards, so a tap draws at once.
        assertEquals("消耗奖卡:7/7", startTip(a));
        touch(a.findViewById(R.id.btn_action));
        View cover2 = a.findViewById(R.id.item2).findViewById(R.id.vCover);
        assertTrue(spinning(a));
        // the panel is told where to stop only after 3 s of spinning
        clock(2900);
        // 2900 ms into the spin, no reward dialog may be showing yet.
        assertFalse(ShadowDialog.getLatestDialog() instanceof GetLotteryTicketDialog);
        // With the clock at 8900 ms, the spin has been told its stop and has finished.
        clock(6000);
        Dialog reward = waitDialog(GetLotteryTicketDialog.class);
        // it stopped on prize id 2, the second cell
        assertFalse(a.findViewById(R.id.item2).findViewById(R.id.root).isEnabled());
        assertTrue(a.findViewById(R.id.item1).findViewById(R.id.root).isEnabled());
        assertEquals(View.INVISIBLE, cover2.getVisibility());
        assertEquals("恭喜获得1.00元现金", text(reward.getWindow().getDecorView(), R.id.tvContent));
        // Closing the reward dialog refetches the page, which now shows the 7 cards used: 0 of 7.
        reward.findViewById(R.id.tvAction).performClick();
        assertTrue(await(() -> "消耗奖卡:0/7".equals(startTip(a))));
    }

    /** Waits (the clock moving on) until a cell of the panel is lit. */
    private static boolean spinning(LotteryActivity a) {
        // Each poll moves the clock on 50 ms before checking, since cells light only on timer
        // ticks.
        return await(() -> {
            clock(50);
            return anyCover(a);
        });
    }

    private static boolean anyCover(LotteryActivity a) {
        for (int id : new int[]{R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item6, R.id.item7, R.id.item8, R.id.item9}) {
            if (a.findViewById(id).findViewById(R.id.vCover).getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }

    @Test
    public void drawChecksCardsThenVideos_unknownPrizeAndDailyLimitGiveToastsWithoutSpin() {
        // The plain seed holds 3 of 7 cards, so the dialog reports 7 - 3 = 4 cards short.
        touch(open("plain#cards").findViewById(R.id.btn_action));
        Dialog cards = waitDialog(LotteryNotEnoughCardDialog.class);
        assertEquals("还差4张抽奖卡才能抽奖哦", text(cards.getWindow().getDecorView(), R.id.tvTitle));

        // enough cards, videos missing and not locked: the lock goes to the server, then the watch dialog opens
        touch(open("lottery_videos#lock").findViewById(R.id.btn_action));
        Dialog videos = waitDialog(LotteryWatchVideoDialog.class);
        assertEquals("再看2个视频即可抽奖", text(videos.getWindow().getDecorView(), R.id.tvSubTitle));

        // The server's reply names a prize the panel does not have: only a toast appears, and even
        // 10 s later no cell lights and no reward dialog opens.
        LotteryActivity stale = open("lottery_stale_panel#1");
        touch(stale.findViewById(R.id.btn_action));
        assertTrue(toast("服务器异常，请稍后重试"));
        clock(10000);
        assertFalse(anyCover(stale));
        assertFalse(ShadowDialog.getLatestDialog() instanceof GetLotteryTicketDialog);

        // Once the daily coupon limit is reached, the draw is refused with a toast and no spin.
        LotteryActivity capped = open("lottery_coupon_capped#1");
        touch(capped.findViewById(R.id.btn_action));
        assertTrue(toast("当日提现券领取已达上限~"));
        assertFalse(anyCover(capped));
    }

    // ---------- watch videos ----------

    @Test
    public void watchVideosCountsUpLocksThreeSecondsThenGoesToDraw() {
        // This seed has enough cards but 2 videos still to watch.
        LotteryActivity a = open("lottery_videos#watch");
        touch(a.findViewById(R.id.btn_action));
        Dialog dialog = waitDialog(LotteryWatchVideoDialog.class);
        TextView label = dialog.findViewById(R.id.tvAction);
        View action = dialog.findViewById(R.id.ivAction);
        assertEquals("看视频抽奖(0/2)", label.getText().toString());

        touch(action);
        assertTrue(await(() -> !action.isEnabled()));
        // After a video the button locks with a 3 s or 4 s countdown label, depending on when the
        // first tick ran.
        assertTrue(label.getText().toString().matches("[34]s"));
        // a tap during the countdown plays nothing
        touch(action);
        idleFor(300);
        // 4100 ms covers a lock that started from either 3 s or 4 s.
        clock(4100);
        assertTrue(action.isEnabled());
        assertEquals("看视频抽奖(1/2)", label.getText().toString());

        touch(action);
        // The second video completes the set: the label switches to go-draw and the button is
        // enabled with no lock.
        assertTrue(await(() -> "去抽奖".equals(label.getText().toString())));
        assertTrue(action.isEnabled());
        ((TextView) a.findViewById(R.id.tvStartTip)).setText("");
        touch(action);
        assertFalse(dialog.isShowing());
        // the refetched page knows the videos are done: the next tap draws on the server
        assertTrue(await(() -> "消耗奖卡:7/7".equals(startTip(a))));
        touch(a.findViewById(R.id.btn_action));
        assertTrue(spinning(a));
    }

    // ---------- sign-in strip ----------

    @Test
    public void signingTodayShowsTheAwardAndRefetches_aFutureDayShowsTheTip() {
        LotteryActivity a = open("plain#sign");
        // tip_reveive marks a day that can be claimed; day index 2 is claimable in the plain seed.
        assertEquals(View.VISIBLE, signDay(a, 2).findViewById(R.id.tip_reveive).getVisibility());
        signDay(a, 2).performClick();
        Dialog award = waitDialog(GetLotteryTicketDialog.class);
        assertEquals("签到成功", text(award.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("恭喜获得1张奖卡", text(award.getWindow().getDecorView(), R.id.tvContent));
        award.findViewById(R.id.tvAction).performClick();
        // The sign-in award of 1 card takes the plain seed's 3 of 7 to 4 of 7.
        assertTrue(await(() -> "消耗奖卡:4/7".equals(startTip(a))));
        assertEquals(View.GONE, signDay(a, 2).findViewById(R.id.tip_reveive).getVisibility());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // A later day does not sign in and opens the come-back-tomorrow tip instead.
        signDay(a, 3).performClick();
        Dialog tip = waitDialog(LotterySignAndGameTipDialog.class);
        assertTrue(text(tip.getWindow().getDecorView(), R.id.tvTitle).startsWith("明日继续签到"));
    }

    @Test
    public void signingStillWorksOnceThePageViewIsRecreated() {
        LotteryActivity a = open("plain#view");
        FragmentManager fm = a.getSupportFragmentManager();
        Fragment page = fm.findFragmentById(R.id.flContainer);
        // Detaching and attaching destroys and rebuilds the fragment's view; the sign tap must
        // still reach the page through the new view.
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        signDay(a, 2).performClick();
        waitDialog(GetLotteryTicketDialog.class);
    }

    @Test
    public void signRefusedWhenRoundComplete_seventhDayHidesStrip_replyRewardsPopUpOnce() {
        // This seed's round already holds enough cards, so signing in is refused with a toast and
        // no award.
        LotteryActivity full = open("lottery_videos#sign");
        signDay(full, 2).performClick();
        assertTrue(toast("请先完成本轮抽奖活动~"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof GetLotteryTicketDialog);

        LotteryActivity a = open("lottery_day7#sign");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Signing the seventh day, then closing the award, hides the strip and shows OccupyView in
        // its place.
        signDay(a, 6).performClick();
        Dialog award = waitDialog(GetLotteryTicketDialog.class);
        award.findViewById(R.id.tvAction).performClick();
        assertTrue(await(() -> a.findViewById(R.id.signInView).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, a.findViewById(R.id.OccupyView).getVisibility());

        // This seed's reply carries pending rewards: the sign-in award pops up first and the game
        // award of 2 cards follows once it is closed.
        LotteryActivity r = open("lottery_rewards#1");
        Dialog sign = waitDialog(GetLotteryTicketDialog.class);
        assertEquals("签到成功", text(sign.getWindow().getDecorView(), R.id.tvTitle));
        sign.findViewById(R.id.tvAction).performClick();
        Dialog game = waitDialog(GetLotteryTicketDialog.class);
        assertEquals("恭喜获得2张奖卡", text(game.getWindow().getDecorView(), R.id.tvContent));
        game.findViewById(R.id.tvAction).performClick();
        // a resume refetches (the page is bound again) and pops up nothing more
        ((TextView) r.findViewById(R.id.tvStartTip)).setText("");
        controller.pause().resume();
        assertTrue(await(() -> "消耗奖卡:3/7".equals(startTip(r))));
        idleFor(300);
        // The latest dialog is still the closed game award, so the refetch showed nothing new.
        assertSame(game, ShadowDialog.getLatestDialog());
        assertFalse(game.isShowing());
    }

    // ---------- game list ----------

    @Test
    public void claimableGameStarts_claimedShowsTomorrowTip_rulesAndStrategyOpenDialogs() {
        LotteryActivity a = open("lottery_day7#games");
        // The first game row can be claimed; tapping it opens the game's H5 page in the browser.
        TextView claim = gameAction(a, 0);
        assertEquals("领取", claim.getText().toString());
        claim.performClick();
        Intent game = shadowOf(a).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(game.getStringExtra("url").endsWith("/h5/g1.html"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The second row was claimed today: it shows the tomorrow label, opens a tip, and starts
        // no activity.
        TextView claimed = gameAction(a, 1);
        assertEquals("明日可领", claimed.getText().toString());
        claimed.performClick();
        Dialog tip = waitDialog(LotterySignAndGameTipDialog.class);
        assertTrue(text(tip.getWindow().getDecorView(), R.id.tvTitle).startsWith("明日玩游戏闯关"));
        assertTrue(shadowOf(a).getNextStartedActivity() == null);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        a.findViewById(R.id.gameView).findViewById(R.id.tvRule).performClick();
        Dialog rules = waitDialog(LotteryRuleAndStrategyDialog.class);
        assertEquals("玩游戏领抽奖卡规则", text(rules.getWindow().getDecorView(), R.id.tvTitle));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        a.findViewById(R.id.ivStrategy).performClick();
        // The strategy dialog must be a new instance, not the rules dialog still on top.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != rules));
        assertEquals("抽奖卡获得攻略", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvTitle));

        // refused while the round's cards are complete
        LotteryActivity full = open("lottery_videos#games");
        gameAction(full, 0).performClick();
        assertTrue(toast("请先完成本轮抽奖活动~"));
        assertTrue(shadowOf(full).getNextStartedActivity() == null);
    }

    @Test
    public void aGameTicketCountsTowardsToday() {
        AccountUtil.setToken("plain#today");
        NetHandler.createService(GameCenterService.class).addTicket(AccountUtil.getAuthToken(), Map.of("type", "game", "game_code", "g1")).toBlocking().first();
        assertEquals("今日已获得2/2张", text(open("plain#today"), R.id.tv_today_count));
    }
}
