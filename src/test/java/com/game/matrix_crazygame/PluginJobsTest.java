/*
 * Robolectric tests drive several app features against a server reached through a local HTTP
 * proxy: the home screen's sign-in entry, plugin game download and launch, the plugin helper
 * bridge, the pixelpaint API client, and the experiment and manifest readers. The proxy starts
 * once for the class and logs every request except app_init into seen. It either forwards each
 * request to the address first held in app.server.address or answers with the reply string a test
 * has scripted. Tests read that log through req, count, query and body to check what the app sent.
 * setUp clears the log and the reply before each test, and call blocks until an async callback
 * fires.
 */
package com.game.matrix_crazygame;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.module_pixelpaint.PixelPaintExpEntry;
import com.daltedex.module_pixelpaint.benefit.model.CouponInfo;
import com.daltedex.module_pixelpaint.benefit.model.FinishFightResult;
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.smartdialer.assist.GamePluginHelper;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.commercial.ManifestMetaInfoUtil;
import com.daltedex.smartdialer.gamecenter.activity.DroidPluginLoadingActivity;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.presenter.DroidApkManager;
import com.daltedex.smartdialer.home.HomeActivity;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninInfo;
import com.daltedex.smartdialer.init.InitApp;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.tools.Activator;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.daltedex.stub.Seed;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

import rx.Subscription;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in entry, plugin games, plugin bridge, pixelpaint API, experiment and manifest readers. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest extends AppTestSupport {
    /** Requests on the way to the stand-in but app_init: {method, path, query, body}; a set reply answers instead. */
    static final List<String[]> seen = Collections.synchronizedList(new ArrayList<>());
    /**
     * While reply is non-null, it is returned as the body of every request and nothing is
     * forwarded. lastReply holds the last body sent; both are volatile because the server thread
     * and the test thread share them.
     */
    static volatile String reply, lastReply;
    static HttpServer proxy;

    @BeforeClass
    public static void startProxy() throws Exception {
        // The real server address is read before the property is overwritten at the end of this
        // method, so forwarding always targets the original server.
        String target = System.getProperty("app.server.address");
        // Port 0 lets the OS pick a free port, and a backlog of 0 selects the system default.
        proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so one handler sees all app traffic.
        proxy.createContext("/", ex -> {
            // The body is read fully up front because it is both logged and possibly forwarded,
            // and the stream can be read only once.
            byte[] body = ex.getRequestBody().readAllBytes(), out;
            URI u = ex.getRequestURI();
            // app_init is left out so startup traffic does not inflate the counts that tests
            // check. seen is a synchronized list, so this add is serialized with the locked reads
            // in req and count.
            if (!u.getPath().endsWith("/app_init")) seen.add(new String[]{ex.getRequestMethod(), u.getPath(), u.getRawQuery(), new String(body, StandardCharsets.UTF_8)});
            if (reply != null) out = reply.getBytes(StandardCharsets.UTF_8);
            else {
                // The URL is rebuilt from the raw path and raw query, so percent-encoding reaches
                // the server exactly as the app sent it.
                HttpURLConnection c = (HttpURLConnection) new URL(target + u.getRawPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery())).openConnection();
                c.setRequestMethod(ex.getRequestMethod());
                // Only a request that carried a body gets an output stream; a bodiless request is
                // sent without one.
                if (body.length > 0) {
                    c.setDoOutput(true);
                    c.getOutputStream().write(body);
                }
                // The upstream body is relayed, but the client always gets status 200.
                out = c.getInputStream().readAllBytes();
            }
            lastReply = new String(out, StandardCharsets.UTF_8);
            // With HttpServer a length of -1 means no body, while 0 would mean chunked, so an
            // empty reply is sent as -1.
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        proxy.start();
        System.setProperty("app.server.address", "http://127.0.0.1:" + proxy.getAddress().getPort());
    }

    @AfterClass
    public static void stopProxy() {
        proxy.stop(0);
    }

    @After
    public void resetServerClock() {
        // Tests set the server clock to 1, 1.8e9 or 2e9 seconds; this resets it to the current
        // seconds so the next test does not inherit a fake time.
        ServerTimeHelper.setServerTime((int) (System.currentTimeMillis() / 1000));
    }

    @Before
    public void setUp() {
        reply = null;
        seen.clear();
        // API calls carry the account token, so each test waits until AccountUtil reports a login.
        idleUntil(AccountUtil::isLogged);
    }

    /** Runs the request and waits for its callback, which must come on the main thread. */
    static Cb call(java.util.function.Function<Cb, Subscription> request) {
        Cb cb = new Cb();
        request.apply(cb);
        assertTrue(idleUntil(() -> cb.done));
        assertTrue(cb.main);
        return cb;
    }

    static BaseResponse<?> res(Cb cb) {
        return (BaseResponse<?>) cb.value;
    }

    @SuppressWarnings("rawtypes")
    static class Cb implements ApiSevice.ObserverCallBack {
        /**
         * main starts true and is ANDed on each callback, so one callback off the main looper
         * makes it false for good.
         */
        volatile boolean done, main = true;
        Object value;
        Throwable error;

        @Override
        public void onNext(Object result) {
            value = result;
            // onNext routes through onError(null) so success and failure share the same thread
            // check and completion flag; error stays null on success.
            onError(null);
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            main &= Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    static Map<String, String> query(String[] req) {
        Map<String, String> q = new HashMap<>();
        // The query is split on "&" and then at the first "=". For example,
        // "_token=ab&api_version=v3.5" gives {_token=ab, api_version=v3.5}. Values stay
        // URL-encoded, a later duplicate key replaces an earlier one, and a null query gives an
        // empty map.
        if (req[2] != null) for (String kv : req[2].split("&")) q.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        return q;
    }

    static JsonObject body(String[] req) {
        // The logged body must be a JSON object, or parsing throws.
        return JsonParser.parseString(req[3]).getAsJsonObject();
    }

    static org.robolectric.shadows.ShadowApplication started() {
        // The application's shadow records the activities started and the broadcasts sent during
        // the test.
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    static GameBodyCell cell(String code) {
        // Builds a GameBodyCell from the seed's "games" object entry for the given code.
        return new Gson().fromJson(Seed.object("games").get(code), GameBodyCell.class);
    }

    // ---------- 1. SignEntryView ----------

    @Test
    public void signEntryOnHomeShowsTipSignsAndShowsTheNewState() {
        UserPrivacyManager.getInstance().setHasAccepted(true);
        // The activity is taken only to postCreate and is not resumed, so no sign info has been
        // fetched yet and the first tap opens no dialog.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).create().start().postCreate(null);
        HomeActivity activity = home.get();
        View entry = activity.findViewById(R.id.iv_sign_entry), tip = activity.findViewById(R.id.iv_sign_entry_tip);
        assertNull("a tap before a fetch does nothing", tap(entry, activity, 0));

        // With the helper clock at 1 second, the time the dialog receives can only come from the
        // fetch.
        ServerTimeHelper.setServerTime(1);
        home.resume().visible();
        assertTrue(idleUntil(() -> tip.getVisibility() == View.VISIBLE));
        android.os.Bundle args = tap(entry, activity, 0);
        assertEquals(2, ((SigninInfo) args.getSerializable("info")).signedDays);
        long fetched = args.getLong("server_time");
        // The fetched seconds are multiplied by 1000, so the value is a whole number of seconds in
        // milliseconds and lies within a minute of now.
        assertTrue("the fetched time (seconds to ms) is later", fetched % 1000 == 0 && Math.abs(fetched - System.currentTimeMillis()) < 60_000);
        ServerTimeHelper.setServerTime(2_000_000_000);
        // The helper clock is now 2e9 s, or 2e12 ms, which is later than the fetched time of about
        // now, so the entry passes the helper's time. The entry therefore uses the later of the
        // two.
        assertTrue("the helper's time is later", tap(entry, activity, 1).getLong("server_time") >= 2_000_000_000_000L);

        // Signing in the dialog fetches the entry's info again: the next tap shows the signed state.
        View dialog = signDialogs(activity).get(1).requireView();
        dialog.findViewById(R.id.tvSignAction).performClick();
        // Signing in triggers a second signin_info request; waiting for it keeps the checks below
        // from running before the refetch.
        assertTrue(idleUntil(() -> count("signin_info") == 2));
        // The extra idle lets the dialog's label update after the refetch.
        idleFor(200);
        assertEquals("今日已签到", ((TextView) dialog.findViewById(R.id.tvSignAction)).getText().toString());
        SigninInfo signed = (SigninInfo) tap(entry, activity, 2).getSerializable("info");
        assertTrue(signed.hasSigned);
        assertEquals(3, signed.signedDays);
        assertEquals("a double reward left keeps the tip", View.VISIBLE, tip.getVisibility());

        // A scripted reply with code 2000 and hasSigned true but zero doubleRewardCash; pause then
        // resume makes the entry refetch it.
        reply = "{\"resultCode\":2000,\"result\":{\"hasSigned\":true,\"signedDays\":3,\"doubleRewardCash\":0},\"timestamp\":\"1700000000\"}";
        home.pause().resume();
        assertTrue("signed with no double reward left hides the tip", idleUntil(() -> tip.getVisibility() == View.GONE));
        reply = "{\"resultCode\":40001,\"result\":{\"hasSigned\":false,\"signedDays\":9},\"timestamp\":\"1700000000\"}";
        home.pause().resume();
        // Under the 40001 reply the tip does not change, so the test waits for the fourth request
        // before checking that the old state survived.
        idleUntil(() -> count("signin_info") == 4);
        idleFor(200);
        assertEquals("only 2000 replaces the state", View.GONE, tip.getVisibility());
        // signedDays stays 3 rather than the 9 in the refused reply.
        assertEquals(3, ((SigninInfo) tap(entry, activity, 3).getSerializable("info")).signedDays);

        reply = null;
        // An empty token logs the user out, so the next tap opens no fifth dialog and logs in
        // instead.
        AccountUtil.setToken("");
        assertNull("logged out: the tap logs in instead", tap(entry, activity, 4));
        assertTrue(AccountUtil.isLogged());
        home.pause().stop().destroy();
    }

    /** Taps the entry; the arguments of the i-th sign dialog, if there is one. */
    private static android.os.Bundle tap(View entry, FragmentActivity activity, int i) {
        entry.performClick();
        idleFor(100);
        List<Fragment> list = signDialogs(activity);
        // Earlier dialogs remain in the fragment list, so index i is the (i+1)-th dialog opened
        // overall; fewer dialogs gives null.
        return list.size() > i ? list.get(i).requireArguments() : null;
    }

    private static List<Fragment> signDialogs(FragmentActivity activity) {
        List<Fragment> list = new ArrayList<>();
        // Only fragments tagged sign_dialog are kept; other fragments of the activity are skipped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if ("sign_dialog".equals(f.getTag())) list.add(f);
        return list;
    }

    // ---------- 2. DroidApkManager.startDroidGame ----------

    @Test
    public void startDroidGameDownloadsInstallsAndLaunchesThroughTheLoadingScreen() throws Exception {
        GameBodyCell racer = cell("g4");
        File dir = Files.createTempDirectory("apks").toFile();
        // The test APK is copied under the cell's apkName into a temporary directory. The
        // stub.apk.dir property points at that directory during the download and is cleared once
        // the game has started.
        Files.copy(apk(racer.packageName).toPath(), new File(dir, racer.apkName).toPath());
        System.setProperty("stub.apk.dir", dir.getPath());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // When the game is not installed, startDroidGame returns null and opens the loading screen
        // with splash false.
        assertNull(DroidApkManager.startDroidGame(activity, racer));
        Intent loading = started().getNextStartedActivity();
        assertEquals(DroidPluginLoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertFalse(loading.getBooleanExtra("splash", true));

        org.robolectric.android.controller.ActivityController<DroidPluginLoadingActivity> screen =
                Robolectric.buildActivity(DroidPluginLoadingActivity.class, loading).setup();
        // The loading screen downloads racer.apk through the proxy, stores version 3, installs it,
        // removes the download and starts the game, then finishes.
        assertTrue(idleUntil(screen.get()::isFinishing));
        assertNotNull(req("racer.apk"));
        assertEquals(3, PrefUtil.getKeyInt("version_apk_com.game.racer", 0));
        assertTrue(DroidApkManager.isApkInstalled(racer.packageName, 3));
        assertFalse(new File(DroidApkManager.getDownloadPath() + racer.apkName).exists());
        assertEquals("com.game.racer.MainActivity", started().getNextStartedActivity().getComponent().getClassName());
        screen.pause().stop().destroy();

        // installed: the splash, which starts the game
        assertNull(DroidApkManager.startDroidGame(activity, racer));
        Intent splash = started().getNextStartedActivity();
        assertTrue(splash.getBooleanExtra("splash", false));
        DroidPluginLoadingActivity s = Robolectric.buildActivity(DroidPluginLoadingActivity.class, splash).setup().get();
        assertTrue(idleUntil(s::isFinishing));
        System.clearProperty("stub.apk.dir");
        assertEquals("com.game.racer.MainActivity", started().getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startDroidGameInstallsADownloadOrFailsAndOffline() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameBodyCell cell = cell("g4");
        cell.packageName = "com.game.kart";
        cell.apkName = "kart.apk";
        File file = new File(DroidApkManager.getDownloadPath() + cell.apkName);
        // The download directory may not exist yet in a fresh environment, so it is created before
        // the copy.
        file.getParentFile().mkdirs();

        // downloaded: installed through the plugin host, then the splash
        Files.copy(apk("com.game.kart").toPath(), file.toPath());
        // A task-end value equal to the cell's version, 3, marks the file as a finished download,
        // so startDroidGame installs it and returns non-null.
        PrefUtil.setKey("droid_apk_task_end_com.game.kart", 3);
        assertNotNull(DroidApkManager.startDroidGame(activity, cell));
        assertTrue(idleUntil(() -> started().peekNextStartedActivity() != null));
        assertTrue(started().getNextStartedActivity().getBooleanExtra("splash", false));
        assertFalse(file.exists());
        // isApkInstalled compares against the version stored under version_apk_<package>, so that
        // key is set before the check.
        PrefUtil.setKey("version_apk_com.game.kart", 3);
        assertTrue(DroidApkManager.isApkInstalled("com.game.kart", 3));

        // a download that is no APK: toast, file deleted, nothing started
        cell.packageName = "com.game.bad";
        cell.apkName = "bad.apk";
        file = new File(DroidApkManager.getDownloadPath() + cell.apkName);
        PrefUtil.setKey("droid_apk_task_end_com.game.bad", 3);
        // Three arbitrary bytes are not an APK: the install fails, a toast shows, the file is
        // deleted and no activity starts.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        assertNotNull(DroidApkManager.startDroidGame(activity, cell));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("游戏打开失败，换一个试试！", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
        assertNull(started().getNextStartedActivity());

        // a file of another version is dropped; offline: a toast, no loading screen
        Files.write(file.toPath(), new byte[]{1});
        // A task-end of 2 does not match the cell's version, so the file is dropped without being
        // installed.
        PrefUtil.setKey("droid_apk_task_end_com.game.bad", 2);
        // Clearing the active network makes the app see no connection, so it shows the network
        // toast instead of the loading screen.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(DroidApkManager.startDroidGame(activity, cell));
        idleFor(50);
        assertFalse(file.exists());
        assertEquals("网络异常，请检查网络再试！", ShadowToast.getTextOfLatestToast());
        assertNull(started().getNextStartedActivity());
    }

    // ---------- 3. GamePluginHelper ----------

    @Test
    public void gamePluginHelperServesEachPluginCall() throws Throwable {
        ShadowLog.clear();
        // Two entries share the key "k", and the later value wins, so the log shows {"k":"2"}.
        GamePluginHelper.recordJsonMapData("{\"path\":\"path_game\",\"statMapList\":[{\"key\":\"k\",\"value\":\"1\"},{\"key\":\"k\",\"value\":\"2\"}]}");
        GamePluginHelper.record("path_a-key_b-val_c-extra");
        // The dash-separated form is path, key and value, and parts past the third are ignored. A
        // string with no value logs nothing, which is why only two stat lines appear.
        GamePluginHelper.record("path_a-key_b");
        List<String> stats = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatRecorder")) stats.add(item.msg);
        assertEquals(List.of("path_game {\"k\":\"2\"}", "path_a {\"key_b\":\"val_c\"}"), stats);

        joinDiversion("div_b");
        // The second argument is an experiment code. div_b gives "B" for exp_code, while a code
        // the user is not in returns the default "A".
        assertEquals("B", GamePluginHelper.getEzValue("key", "exp_code", "A"));
        assertEquals("A", GamePluginHelper.getEzValue("exp_code", "other_code", "A"));

        String id = Activator.getUniqueIdentifier();
        // The unique id is the device identifier's bytes in URL-safe Base64, with no line wraps
        // and no padding.
        assertEquals(Base64.encodeToString(id.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), GamePluginHelper.getUniqueId());
        // The token is the auth_token field of the stored cookie. The helper and ApiSevice read
        // the same preference, and an empty cookie gives "".
        PrefEssentialUtil.setKey("seattle_tp_cookie", "a=1; auth_token=tk9; b=2");
        assertEquals("tk9", GamePluginHelper.getToken());
        assertEquals("tk9", ApiSevice.getAuthToken());
        PrefEssentialUtil.setKey("seattle_tp_cookie", "");
        assertEquals("", GamePluginHelper.getToken());
        assertEquals("000000", GamePluginHelper.getChannelCode());

        ShadowLog.clear();
        // Without privacy acceptance, onResume and onPause log no activity events.
        UserPrivacyManager.getInstance().setHasAccepted(false);
        GamePluginHelper.onResume("game_page");
        GamePluginHelper.onPause("game_page", 0);
        assertTrue(ShadowLog.getLogsForTag("EdenActive").isEmpty());
        UserPrivacyManager.getInstance().setHasAccepted(true);
        GamePluginHelper.onResume("game_page");
        // The second argument is a start time in seconds. One 100 s in the past yields a "second"
        // value of 100, with a tolerance of 1 for a clock tick.
        GamePluginHelper.onPause("game_page", (int) (System.currentTimeMillis() / 1000) - 100);
        assertEquals("in game_page", ShadowLog.getLogsForTag("EdenActive").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("EdenActive").get(1).msg.startsWith("out game_page"));
        String keep = ShadowLog.getLogsForTag("StatRecorder").get(0).msg;
        JsonObject kept = JsonParser.parseString(keep.substring("app_keep_page_active ".length())).getAsJsonObject();
        assertEquals("game_page", kept.get("page_name").getAsString());
        assertTrue(keep, Math.abs(kept.get("second").getAsInt() - 100) <= 1);

        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Calling from a worker thread shows that the float view is posted to the main looper: it
        // appears only after idleFor runs that looper.
        Thread t = new Thread(() -> GamePluginHelper.updateFloatView(3, 10, "第一关", "赛车", "FragmentActivity"));
        t.start();
        t.join();
        View content = game.findViewById(android.R.id.content);
        assertNull("posted, not run off the main thread", content.findViewWithTag("trial_float"));
        idleFor(50);
        // The label is the title, two spaces, then current/total; 3 of 10 gives "3/10".
        assertEquals("第一关  3/10", ((TextView) content.findViewWithTag("trial_float")).getText().toString());
        GamePluginHelper.updateFloatView4Time(30, "第一关", "赛车", "NoSuchActivity");
        // An unknown activity name still updates the float view on the activity already holding
        // it.
        assertEquals("the held activity is used", "第一关  已试玩30秒", ((TextView) content.findViewWithTag("trial_float")).getText().toString());

        ShadowLog.clear();
        // With a null fourth argument, encrypt returns JSON whose code is 0, plus data and
        // signature. decrypt returns the plaintext only when that signature matches, and a forged
        // one gives a nonzero code.
        JSONObject enc = JSONObject.parseObject(GamePluginHelper.encrypt("ak", "sk", "{\"level\":3}", null));
        assertEquals(0, enc.getIntValue("code"));
        JSONObject dec = JSONObject.parseObject(GamePluginHelper.decrypt("ak", "sk", enc.getString("data"), enc.getString("signature")));
        assertEquals("{\"level\":3}", dec.getString("data"));
        assertNotEquals(0, JSONObject.parseObject(GamePluginHelper.decrypt("ak", "sk", enc.getString("data"), "forged")).getIntValue("code"));
        // No log line may contain the secret key, the plaintext or the signature.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("sk") || item.msg.contains("level") || item.msg.contains("forged"));

        GamePluginHelper.passGame(5);
        GamePluginHelper.refreshCoins(120L);
        // Broadcast 0 comes from passGame and carries only a level; broadcast 1 is REFRESH_COINS
        // and carries coinsNum as a long.
        List<Intent> got = started().getBroadcastIntents();
        assertEquals(GamePluginHelper.REFRESH_COINS, got.get(1).getAction());
        assertEquals(5, got.get(0).getIntExtra("level", 0));
        assertFalse(got.get(0).hasExtra("coinsNum"));
        assertEquals(120L, got.get(1).getLongExtra("coinsNum", 0));
    }

    // ---------- 4. ApiSevice ----------

    /** The last request to the endpoint: {method, path, query, body}. */
    static String[] req(String name) {
        // Iterating a synchronized list needs the list's own lock. The scan runs newest first, so
        // it returns the most recent match.
        synchronized (seen) {
            for (int i = seen.size() - 1; i >= 0; i--) if (seen.get(i)[1].endsWith("/" + name)) return seen.get(i);
        }
        return null;
    }

    static long count(String name) {
        synchronized (seen) {
            // The stream traverses the list, so it also runs under the list's lock.
            return seen.stream().filter(r -> r[1].endsWith("/" + name)).count();
        }
    }

    @Test
    public void apiSeviceCallsReachTheServerAsWritten() {
        ApiSevice api = ApiSevice.getInstance();
        String token = AccountUtil.getAuthToken();
        // One call makes two requests. pass_level carries the user token and api_version v3.5;
        // pass_game_reward carries the given v3.7, and both carry _ts.
        Cb lv = call(cb -> api.finishLevelWithReward(true, 71, "v3.7", cb));
        Map<String, String> q1 = query(req("pass_level")), q2 = query(req("pass_game_reward"));
        assertEquals(token + " v3.5", q1.get("_token") + " " + q1.get("api_version"));
        assertTrue(q1.containsKey("_ts") && q2.containsKey("_ts"));
        assertEquals("v3.7", q2.get("api_version"));
        assertEquals("{\"mission\":71,\"ticket_version\":\"1\",\"game_type\":\"puzzle\"}", req("pass_level")[3]);
        assertEquals(2, body(req("pass_game_reward")).get("times").getAsInt());
        assertEquals(20, ((FinishFightResult) res(lv).result).coins);
        // When pass_level fails, the callback gets an "api access failed" error and
        // pass_game_reward is never requested, so its count stays 1.
        Cb again = call(cb -> api.finishLevelWithReward(71, "v3.7", cb));
        assertTrue(again.error.getMessage().startsWith("api access failed"));
        assertEquals("no reward call after a failed first step", 2, count("pass_level"));
        assertEquals(1, count("pass_game_reward"));

        call(cb -> api.finishLevel(72, cb));
        // finishLevel sends api_version v3.6, unlike the v3.5 used in finishLevelWithReward.
        assertEquals("v3.6", query(req("pass_level")).get("api_version"));
        call(cb -> api.passGameReward(72, 5, "v2", cb));
        assertEquals(5, body(req("get_user_fight_reward")).get("tag").getAsInt());
        call(cb -> api.getRewardInfo("coins", cb));
        assertEquals("coins", query(req("get_reward_info")).get("reward_type"));

        // The two-argument getCoupon posts to coupon with _ts. The five-argument form posts to
        // send_coupon without _ts and omits pkg_name when the name is empty.
        Cb cp = call(cb -> api.getCoupon(3, 2, cb));
        assertTrue(query(req("coupon")).containsKey("_ts"));
        assertEquals(3, body(req("coupon")).get("source").getAsInt());
        assertEquals(2, ((CouponInfo) res(cp).result).count);
        call(cb -> api.getCoupon(3, 1, 4, "", cb));
        assertFalse(query(req("send_coupon")).containsKey("_ts"));
        assertFalse(body(req("send_coupon")).has("pkg_name"));
        cp = call(cb -> api.getCoupon(3, 1, 4, "com.x", cb));
        assertEquals("com.x", body(req("send_coupon")).get("pkg_name").getAsString());
        assertEquals(2000, res(cp).resultCode);
        cp = call(cb -> api.getCoupon(3, 1, 4, "com.x", cb));
        // A non-2000 result code still arrives through onNext as a BaseResponse, not as an error.
        assertEquals("a refusal reaches onNext", 20052, res(cp).resultCode);

        Map<String, Object> coins = new HashMap<>();
        coins.put("count", 5);
        // Without a "tag" key the map goes to send_coins with _ts. Adding tag switches to
        // send_user_coins, with no _ts and api_version v3.5.
        call(cb -> api.sendCoins(coins, cb));
        assertTrue(query(req("send_coins")).containsKey("_ts"));
        coins.put("tag", 0);
        call(cb -> api.sendCoins(coins, cb));
        assertFalse(query(req("send_user_coins")).containsKey("_ts"));
        assertEquals("v3.5", query(req("send_user_coins")).get("api_version"));

        // The body's ts follows the server clock (1.8e9 s here) within 5 s, and the query's _ts is
        // within 1 s of it.
        ServerTimeHelper.setServerTime(1_800_000_000);
        call(cb -> api.receiveBeans(12, 888100, 0, 50, cb));
        String[] r = req("receive_bean");
        JsonObject b = body(r);
        long ts = b.get("ts").getAsLong();
        assertTrue(r[1].startsWith("/a/fw/"));
        assertTrue(Math.abs(ts - 1_800_000_000L) < 5 && Math.abs(Long.parseLong(query(r).get("_ts")) - ts) <= 1);
        // en_params and tu are Base64 strings that begin with ts followed by the amount 50 or the
        // unit 888100.
        assertTrue(new String(Base64.decode(b.get("en_params").getAsString(), 0)).startsWith(ts + ":50:"));
        assertTrue(new String(Base64.decode(b.get("tu").getAsString(), 0)).startsWith(ts + ":888100:"));
        // A tag of 0 and no game code or position leave those fields out of the body; the
        // seven-argument form adds them.
        assertFalse(b.has("tag") || b.has("game_code") || b.has("position"));
        call(cb -> api.receiveBeans(12, 888100, 3, 50, "g1", "home", cb));
        b = body(req("receive_bean"));
        assertEquals("g1 3 home", b.get("game_code").getAsString() + " " + b.get("tag") + " " + b.get("position").getAsString());
        call(cb -> api.videoReward(30, cb));
        assertTrue(req("video_reward")[1].startsWith("/a/fw/"));
        b = body(req("video_reward"));
        assertTrue(new String(Base64.decode(b.get("en_params").getAsString(), 0)).startsWith(b.get("ts").getAsLong() + ":30:"));
        call(cb -> api.addTicket(cb, "g4"));
        assertEquals("g4", body(req("add_ticket")).get("game_code").getAsString());
        Cb user = call(cb -> api.refreshCoinInfo(cb));
        // refreshCoinInfo calls user_profile with api_version v8 and hands back its 2000 response.
        assertEquals("v8", query(req("user_profile")).get("api_version"));
        assertEquals(2000, res(user).resultCode);
    }

    // ---------- 5. EzParamUtils / PixelPaintExpEntry, ManifestMetaInfoUtil / AdsConstant ----------

    @Test
    public void experimentValuesWithAndWithoutTheAppCallback() {
        // The app sets the experiment callback at startup; the readers below delegate to it.
        assertNotNull("the app installs its callback at start", PixelPaintExpEntry.sInst);
        assertTrue("app-init put the user into the seed's div_a", idleUntil(InitApp.INSTANCE::getHasInit));
        joinDiversion("div_b");
        assertEquals(5, EzParamUtils.getIntValue("zhuitou_coupon_number", 3));
        // A value that is not a number falls back to the default 60.
        assertEquals("not a number gives the default", 60, EzParamUtils.kuaiShouTableScreenAdInterval());
        assertTrue(EzParamUtils.getBoolValue("invite_new_entry", false));
        assertTrue(EzParamUtils.isInCouponLotteryTest());
        assertEquals("000000", PixelPaintExpEntry.getChannelCode());
        assertEquals("div_b's empty value gives 60", 60, PixelPaintExpEntry.getPuzzleHomeInterval());

        PixelPaintExpEntry.ExpCallback app = PixelPaintExpEntry.sInst;
        // With no callback, each reader returns its fallback: the given default, false, "", null,
        // or 60. The finally block restores the app's callback so later tests still see it.
        PixelPaintExpEntry.init(null);
        try {
            assertEquals(3, EzParamUtils.getIntValue("zhuitou_coupon_number", 3));
            assertFalse(EzParamUtils.isInCouponLotteryTest());
            assertEquals("", PixelPaintExpEntry.getEzalterValue("lottery_v2", "1"));
            assertNull(PixelPaintExpEntry.getChannelCode());
            assertEquals(60, PixelPaintExpEntry.getPuzzleHomeInterval());
        } finally {
            PixelPaintExpEntry.init(app);
        }

        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(888000, ManifestMetaInfoUtil.getInfoFromManifest(ctx, "com.matrix.tu_prefix"));
        // AD_LOTTERY is the manifest's tu prefix plus 235; a prefix of 888000 gives 888235.
        assertEquals(ManifestMetaInfoUtil.getTuPrefix(ctx) + 235, AdsConstant.AD_LOTTERY);
        assertEquals("crazygame", ManifestMetaInfoUtil.getEdenActiveCode(ctx));
        assertEquals("2020年10月01日", ManifestMetaInfoUtil.getPrivacyDate(ctx));
    }
}
