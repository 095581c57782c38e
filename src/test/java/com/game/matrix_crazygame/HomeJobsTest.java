/*
 * Starts the application and the home recommend tab against the local game-center server from
 * AppTestSupport, and checks start-up, module rendering, taps, errors and refreshes. Each home
 * test builds HomeActivity through home(), which marks the privacy accepted and sets the account
 * token; the tests pass different tokens and get different home layouts back. page() and header()
 * walk from the activity to its first fragment (the tab), to the tab's first child (the recommend
 * page), to the header of the page's list adapter, where the module views sit. Replies arrive on
 * the main looper, so tests wait with idleUntil. Statics such as InitApp, the Ezalter diversions
 * and the need-refresh flag outlive a test, so tests reset or restore them.
 */
package com.game.matrix_crazygame;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltedex.business.bbase;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.module_pixelpaint.PixelPaintExpEntry;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.util.DialogManager;
import com.daltedex.smartdialer.home.HomeActivity;
import com.daltedex.smartdialer.home.recommend.HomeRecommendFragment;
import com.daltedex.smartdialer.home.recommend.RecommendTabFragment;
import com.daltedex.smartdialer.init.InitApp;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.service.GameCenterService;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.utils.ServerTimeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import rx.Subscription;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.mobutils.android.mediation.api.MediationManager.EMBEDDED;
import static com.mobutils.android.mediation.api.MediationManager.INCENTIVE;
import static com.mobutils.android.mediation.api.MediationManager.POPUP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up (privacy, app-init, pixelpaint callback) and the home recommend tab on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTestSupport {

    /**
     * The module view class names in the order the default token's config shows them, compared
     * with names(header).
     */
    private static final List<String> ALL_MODULES = List.of("RecommendRecentlyGameView", "DeliveryGameView", "RecommendTodayView",
            "RecommendHorizontalCardView", "RecommendHorizontalBigImageView", "RecommendNewGameView", "RecommendCardGroupView");

    @Test
    public void startupAsksPrivacyAndAppliesAppInit() throws Exception {
        // Statics outlive the test's application in this sandbox: clear what the start-up must set again, and start it.
        InitApp.INSTANCE.setHasInit(false);
        // field() returns the live private collections, so clearing them here empties the real
        // objects and the start-up must fill them again.
        InitApp.initAppData = null;
        Map<Integer, Integer> sources = field(bbase.carrack().getMediationManager(), "sources");
        Set<String> divs = field(EzalterClient.getInstance(), "diversions");
        sources.clear();
        divs.clear();
        // With the time at 0, the one-minute checks below pass only if the start-up set a fresh
        // server time.
        ServerTimeHelper.setServerTime(0);
        // Clearing the instance makes onCreate build a new pixelpaint entry, whose policy-dialog
        // flag is checked below.
        PixelPaintExpEntry.sInst = null;
        ((TPApplication) RuntimeEnvironment.getApplication()).onCreate();

        // The wait is capped at 5 s by idleUntil; a false result fails here rather than in the
        // later checks.
        assertTrue(idleUntil(() -> InitApp.INSTANCE.getHasInit()));
        long now = Instant.now().toEpochMilli();
        assertTrue(Math.abs(ServerTimeHelper.getServerTime() - now) < 60_000);
        // The pixelpaint module keeps its own ServerTimeHelper, separate from the app's, and both
        // must be set.
        assertTrue(Math.abs(com.daltedex.module_pixelpaint.util.ServerTimeHelper.getServerTime() - now) < 60_000);
        assertTrue(divs.contains("div_a"));
        // Map equality ignores order but needs exactly these four source ids with their kinds.
        assertEquals(Map.of(1001, INCENTIVE, 1002, INCENTIVE, 1101, POPUP, 1201, EMBEDDED), sources);
        assertEquals(0, InitApp.defaultTab());
        assertTrue(PrefUtil.getKeyBoolean("default_tab_is_recommend", false));
        assertEquals(16, InitApp.defaultBeanAmount());
        // The pixelpaint module reads experiment values through the app's callback: div_a's from the seed.
        assertEquals(5, EzParamUtils.getIntValue("zhuitou_coupon_number", 3));
        // The default comes back unchanged for a key that div_a's values do not set.
        assertEquals("d", EzParamUtils.getStringValue("paint_absent", "d"));
        // The policy dialog stays pending until the privacy prompt is accepted.
        assertTrue(PixelPaintExpEntry.sInst.shouldShowPolicyDialog());

        // Declining closes the home page and records nothing; accepting records it and activates bbase.
        HomeActivity declined = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the click posted, so the finishing state is visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());
        assertFalse(UserPrivacyManager.getInstance().isHasAccepted());
        // The default is true, so this passes only if a false value is stored under the key.
        assertFalse(PrefUtil.getKeyBoolean("bbase_sdk_active", true));
        // Privacy is still not accepted, so a second home shows the prompt again.
        Robolectric.buildActivity(HomeActivity.class).setup();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(privacy.isShowing());
        assertTrue(UserPrivacyManager.getInstance().isHasAccepted());
        // Here the default is false, so the check passes only if true was stored.
        assertTrue(PrefUtil.getKeyBoolean("bbase_sdk_active", false));
        assertFalse(PixelPaintExpEntry.sInst.shouldShowPolicyDialog());
    }

    @Test
    public void homeShowsTheModulesInConfigOrder() {
        // A null token keeps the one bbase granted during start-up.
        LinearLayout header = header(home(null).get());
        // Waits for both the seven modules and the recent row's two games, so the following checks
        // don't run before the row is filled.
        assertTrue(idleUntil(() -> header.getChildCount() == 7 && codes(header.getChildAt(0), R.id.rvRecentPlay).size() == 2));
        assertEquals(ALL_MODULES, names(header));
        assertEquals(List.of("g2", "g3"), codes(header.getChildAt(0), R.id.rvRecentPlay));
        // Indexes follow ALL_MODULES: 1 is the delivery module, 2 the today module.
        View delivery = header.getChildAt(1), today = header.getChildAt(2);
        assertEquals("领券玩游戏", text(delivery, R.id.tvDeliveryTitle));
        assertEquals(2, ((ViewGroup) delivery.findViewById(R.id.llDeliveryGames)).getChildCount());
        assertEquals("今日推荐", text(today, R.id.tvTodayTitle));
        // Only the prefix is fixed; the rest of the countdown depends on the current time.
        assertTrue(text(today, R.id.tvTodayCountDown).startsWith("距结束"));
        // module() joins the title and the card codes, so "title [g1, g2]" means those cards in
        // that order.
        assertEquals("猜你喜欢 [g1, g2, g3, g5]", module(header.getChildAt(3)));
        assertEquals("精品游戏 [g6, g7, g3]", module(header.getChildAt(4)));
        assertEquals("新游上架 [g8, g7, g5]", module(header.getChildAt(5)));
        assertEquals("热门游戏 [g4, g2, g6, g8]", module(header.getChildAt(6)));
    }

    @Test
    public void tappingACardStartsTheGameOnlyWhenLoggedIn() {
        HomeActivity home = home(null).get();
        LinearLayout header = header(home);
        assertTrue(idleUntil(() -> header.getChildCount() == 7));
        // Child 3 is the RecommendHorizontalCardView, whose card list is tapped below.
        RecyclerView cards = header.getChildAt(3).findViewById(R.id.recyclerView);
        // View holders exist only after the list has laid out, hence the wait.
        assertTrue(idleUntil(() -> cards.findViewHolderForAdapterPosition(0) != null));
        View g1 = cards.findViewHolderForAdapterPosition(0).itemView;

        // Logged out: the login gate runs (and signs in), nothing starts; the same for a delivery card.
        AccountUtil.setToken("");
        // With an empty token the tap goes through the login gate, which signs in instead of
        // starting a game.
        g1.performClick();
        assertTrue(AccountUtil.isLogged());
        // Clearing again makes the delivery card face the gate too, not reuse the sign-in just
        // made.
        AccountUtil.setToken("");
        ((ViewGroup) header.getChildAt(1).findViewById(R.id.llDeliveryGames)).getChildAt(0).performClick();
        assertTrue(AccountUtil.isLogged());
        // getNextStartedActivity yields null when no activity was started, so neither gated tap
        // launched anything.
        assertNull(shadowOf(home).getNextStartedActivity());

        // Logged in: the card and its coupon logo start the H5 game in the browser.
        g1.performClick();
        // getNextStartedActivity removes the intent it returns, so the logo check below sees only
        // its own start.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        // Only the suffix is checked, as the URL begins with the server address.
        assertTrue(started.getStringExtra("url").endsWith("/h5/g1.html"));
        g1.findViewById(R.id.iv_delivery_logo).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("url").endsWith("/h5/g1.html"));
    }

    @Test
    public void failedFetchShowsTheErrorPageAndRetryRecovers() throws Exception {
        // Kept so the real address can be restored in the finally block.
        String server = System.getProperty("app.server.address");
        int closedPort;
        // Binding port 0 picks a free port; closing the socket leaves a port nobody listens on, so
        // requests are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // Set before the page is built, so its first fetch goes to the closed port.
        System.setProperty("app.server.address", "http://127.0.0.1:" + closedPort);
        HomeRecommendFragment page;
        FrameLayout cover;
        try {
            page = page(home(null).get());
            cover = page.requireView().findViewById(R.id.errorCover);
            // A final copy for the lambda, since cover is assigned inside the try block.
            FrameLayout c = cover;
            assertTrue(idleUntil(() -> c.getVisibility() == View.VISIBLE && c.getChildCount() == 1));
        } finally {
            // Restoring in finally keeps the reload below and later tests on the working server
            // even if the wait fails.
            System.setProperty("app.server.address", server);
        }
        LinearLayout header = header(page);
        // Only the error-page LinearLayout is in the header; no module was added.
        assertEquals(List.of("LinearLayout"), names(header));
        // The reload fetches again, now from the working server, and must hide the cover and add
        // all seven modules.
        cover.findViewById(R.id.errorBtnReload).performClick();
        FrameLayout c = cover;
        assertTrue(idleUntil(() -> c.getVisibility() == View.GONE && header.getChildCount() == 7));
    }

    @Test
    public void renderSkipsUnknownAndNullItemsHidesEmptyModulesAndNullConfigsFail() throws Exception {
        LinearLayout header = header(home("home_rules").get());
        // Three modules come back, and the recent module is hidden because it has no games.
        assertTrue(idleUntil(() -> header.getChildCount() == 3 && header.getChildAt(0).getVisibility() == View.GONE));
        assertEquals(List.of("RecommendRecentlyGameView", "RecommendHorizontalCardView", "RecommendCardGroupView"), names(header));
        // The card module keeps only the items it can render: g2 and g5.
        assertEquals("猜你喜欢 [g2, g5]", module(header.getChildAt(1)));
        assertEquals(View.VISIBLE, header.getChildAt(1).getVisibility());
        // The third module has nothing to show, so it is hidden.
        assertEquals(View.GONE, header.getChildAt(2).getVisibility());

        // This token's response has no configs, so the page shows the error cover.
        HomeRecommendFragment page = page(home("home_no_configs").get());
        FrameLayout cover = page.requireView().findViewById(R.id.errorCover);
        assertTrue(idleUntil(() -> cover.getVisibility() == View.VISIBLE && cover.getChildCount() == 1));
        assertEquals(List.of("LinearLayout"), names(header(page)));

        // Hosted outside the tab there are no module views: the page renders empty, without the error page.
        AccountUtil.setToken("home_rules");
        // A plain FragmentActivity hosts the page with no tab around it.
        FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeRecommendFragment alone = new HomeRecommendFragment();
        other.getSupportFragmentManager().beginTransaction().add(android.R.id.content, alone).commitNow();
        // The page's fetch Subscription, read by reflection, is unsubscribed once the request has
        // ended.
        Subscription fetch = field(alone, "recommendTabSubscription");
        assertTrue(idleUntil(fetch::isUnsubscribed));
        // The fetch ended without raising the error page.
        assertEquals(View.GONE, alone.requireView().findViewById(R.id.errorCover).getVisibility());
    }

    @Test
    public void refreshOnlyWhileVisibleAndFocusOrHidingPausesTheGallery() {
        while (DialogManager.getInstance().isDialogShow()) DialogManager.getInstance().onDialogDismiss();
        // This token's layout has two modules: the recent row and a video gallery.
        ActivityController<HomeActivity> c = home("home_video");
        LinearLayout header = header(c.get());
        assertTrue(idleUntil(() -> header.getChildCount() == 2 && header.getChildAt(0).getVisibility() == View.GONE));
        // The gallery's first child is the VideoView whose playback is followed.
        VideoView video = (VideoView) ((ViewGroup) header.getChildAt(1).findViewById(R.id.videoGallery)).getChildAt(0);
        assertTrue(idleUntil(video::isPlaying));
        // Losing window focus pauses playback and regaining it resumes it.
        c.get().onWindowFocusChanged(false);
        assertFalse(video.isPlaying());
        c.get().onWindowFocusChanged(true);
        assertTrue(video.isPlaying());

        // Resume refreshes: a game played meanwhile shows up in the recent row.
        played("home_video", "g1");
        // A pause and resume of a visible home fetches the recent row again.
        c.pause().resume();
        assertTrue(idleUntil(() -> codes(header.getChildAt(0), R.id.rvRecentPlay).equals(List.of("g1"))));
        // Hiding the tab pauses; showing it again resumes, and refreshes only when asked to.
        Fragment tab = c.get().getSupportFragmentManager().getFragments().get(0);
        // Hiding the tab by a fragment transaction pauses the gallery.
        c.get().getSupportFragmentManager().beginTransaction().hide(tab).commitNow();
        assertFalse(video.isPlaying());
        played("home_video", "g2");
        // The static flag asks for a refresh when the tab is shown again.
        HomeRecommendFragment.setNeedRefresh(true);
        // Clearing the log lets recentShowRecorded see only what the show below logs.
        ShadowLog.clear();
        c.get().getSupportFragmentManager().beginTransaction().show(tab).commitNow();
        // The recent row lists the newest game first: g2, then g1.
        assertTrue(idleUntil(() -> codes(header.getChildAt(0), R.id.rvRecentPlay).equals(List.of("g2", "g1"))));
        assertTrue(idleUntil(video::isPlaying));
        assertTrue("shown again with recent games: their show is recorded", recentShowRecorded());

        // Outside HomeActivity the page is not visible to the user: it loads once, then a resume refreshes nothing.
        AccountUtil.setToken("home_video#2");
        ActivityController<FragmentActivity> other = Robolectric.buildActivity(FragmentActivity.class).setup();
        other.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecommendTabFragment()).commitNow();
        // The same fragment path as in HomeActivity, since RecommendTabFragment is the activity's
        // first fragment.
        LinearLayout header2 = header(other.get());
        assertTrue(idleUntil(() -> header2.getChildCount() == 2 && header2.getChildAt(0).getVisibility() == View.GONE));
        played("home_video#2", "g1");
        ShadowLog.clear();
        other.pause().resume();
        // Nothing changes to wait on, so the looper runs a fixed 300 ms before checking that the
        // row stayed hidden.
        idleFor(300);
        assertEquals(View.GONE, header2.getChildAt(0).getVisibility());
        assertFalse("no recent games shown, no show recorded", recentShowRecorded());
        // The static flag still reads true here; it is set back to false so later tests don't
        // refresh on it.
        assertTrue(HomeRecommendFragment.getNeedRefresh());
        HomeRecommendFragment.setNeedRefresh(false);
    }

    @Test
    public void quickTapsLeadTheRecentRowInTapOrder() {
        ActivityController<HomeActivity> c = home("recent_order");
        LinearLayout header = header(c.get());
        assertTrue(idleUntil(() -> header.getChildCount() == 7));
        RecyclerView cards = header.getChildAt(3).findViewById(R.id.recyclerView);
        // All three cards must be bound before they are tapped.
        assertTrue(idleUntil(() -> cards.findViewHolderForAdapterPosition(2) != null));
        // Requests on the io threads may run in any order: here they are held, then run the last first.
        List<Runnable> io = new ArrayList<>();
        // While the hook is set, io scheduler work goes into the list as runnables instead of
        // running, so the three tap requests are held.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.from(io::add));
        try {
            for (int i = 0; i < 3; i++) cards.findViewHolderForAdapterPosition(i).itemView.performClick();
        } finally {
            // Clearing in finally gives later io work the normal scheduler even if a click throws.
            RxJavaHooks.setOnIOScheduler(null);
        }
        // Reversing makes the third tap's request run first and the first tap's last.
        Collections.reverse(io);
        // The held requests run on the test thread.
        io.forEach(Runnable::run);
        GameCenterService server = NetHandler.createService(GameCenterService.class);
        // Polls the server directly until g3 heads its recent list.
        assertTrue(idleUntil(() -> "g3".equals(server.recentPlay("recent_order").toBlocking().first().result.getList().get(0).code)));
        // After the resume refresh the row must show tap order, g3 then g2 then g1, not the order
        // the requests ran in.
        c.pause().resume();
        assertTrue(idleUntil(() -> codes(header.getChildAt(0), R.id.rvRecentPlay).equals(List.of("g3", "g2", "g1"))));
    }

    /** Home with the privacy accepted; token null keeps the one bbase granted. */
    private static ActivityController<HomeActivity> home(String token) {
        // Accepting first keeps the privacy dialog from covering home.
        UserPrivacyManager.getInstance().setHasAccepted(true);
        if (token != null) AccountUtil.setToken(token);
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    private static HomeRecommendFragment page(FragmentActivity activity) {
        // Runs pending work so the fragment transactions are done before the fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = activity.getSupportFragmentManager().getFragments().get(0);
        // The recommend page is the tab's first child fragment.
        return (HomeRecommendFragment) tab.getChildFragmentManager().getFragments().get(0);
    }

    private static LinearLayout header(FragmentActivity activity) {
        return header(page(activity));
    }

    private static LinearLayout header(HomeRecommendFragment page) {
        RecyclerView list = page.requireView().findViewById(R.id.recommendContainer);
        // The module views are the children of the adapter's header layout.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayout();
    }

    private static List<String> names(ViewGroup header) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < header.getChildCount(); i++) names.add(header.getChildAt(i).getClass().getSimpleName());
        return names;
    }

    private static List<String> codes(View module, int listId) {
        List<String> codes = new ArrayList<>();
        RecyclerView list = module.findViewById(listId);
        // Each item is cast to GameBodyCell; an adapter holding other items throws
        // ClassCastException here.
        for (Object cell : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) codes.add(((GameBodyCell) cell).code);
        return codes;
    }

    private static String module(View module) {
        return text(module, R.id.tvTitle) + " " + codes(module, R.id.recyclerView);
    }

    private static boolean recentShowRecorded() {
        // Counts only entries logged under the StatRecorder tag since the last ShadowLog.clear().
        return ShadowLog.getLogsForTag("StatRecorder").stream().anyMatch(l -> l.msg.contains("home_recommend_recent_game_show"));
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The user of the token starts the game (as HomeActivity.clickGame reports it), answered before this returns. */
    private static void played(String token, String code) {
        // A mutable HashMap copy of the single code entry forms the request body.
        Map<String, Object> body = new HashMap<>(Collections.singletonMap("code", code));
        // toBlocking waits for the reply, so the play is on the server before the next refresh.
        assertNotNull(NetHandler.createService(GameCenterService.class).addRecentPlay(token, body).toBlocking().first());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // The cast is unchecked; a wrong type surfaces as a ClassCastException at the caller.
        return (T) f.get(owner);
    }
}
