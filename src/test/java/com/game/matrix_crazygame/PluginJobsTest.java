package com.game.matrix_crazygame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_pixelpaint.EzParamUtils;
import com.daltedex.module_pixelpaint.PixelPaintExpEntry;
import com.daltedex.module_pixelpaint.net.ApiSevice;
import com.daltedex.smartdialer.assist.GamePluginHelper;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.commercial.ManifestMetaInfoUtil;
import com.daltedex.smartdialer.gamecenter.activity.DroidPluginLoadingActivity;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.gamecenter.presenter.DroidApkManager;
import com.daltedex.smartdialer.gamecenter.sign.SignEntryView;
import com.daltedex.smartdialer.gamecenter.sign.model.SigninInfo;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.daltedex.smartdialer.tools.Activator;
import com.daltedex.smartdialer.utils.ServerTimeHelper;
import com.daltedex.stub.Seed;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in entry, plugin games, the plugin bridge, the pixelpaint API and the experiment / manifest readers. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest extends AppTestSupport {
    /** Requests seen on the way to the stand-in (but the app start's app_init): {method, path, query, body}; a set reply is answered instead. */
    static final List<String[]> seen = Collections.synchronizedList(new ArrayList<>());
    static volatile String reply, lastReply;
    static HttpServer proxy;

    @BeforeClass
    public static void startProxy() throws Exception {
        String target = System.getProperty("app.server.address");
        proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes(), out;
            URI u = ex.getRequestURI();
            if (!u.getPath().endsWith("/app_init")) seen.add(new String[]{ex.getRequestMethod(), u.getPath(), u.getRawQuery(), new String(body, StandardCharsets.UTF_8)});
            int status = 200;
            if (reply != null) out = reply.getBytes(StandardCharsets.UTF_8);
            else {
                HttpURLConnection c = (HttpURLConnection) new URL(target + u.getRawPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery())).openConnection();
                c.setRequestMethod(ex.getRequestMethod());
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct != null) c.setRequestProperty("Content-Type", ct);
                if (body.length > 0) {
                    c.setDoOutput(true);
                    c.getOutputStream().write(body);
                }
                status = c.getResponseCode();
                InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
                out = in == null ? new byte[0] : in.readAllBytes();
            }
            lastReply = new String(out, StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        proxy.start();
        System.setProperty("app.server.address", "http://127.0.0.1:" + proxy.getAddress().getPort());
    }

    @Before
    public void setUp() {
        reply = null;
        seen.clear();
        idleUntil(AccountUtil::isLogged);
    }

    /** Runs the request and waits for its callback; the callback must come on the main thread. */
    static <T> Cb<T> call(java.util.function.Function<Cb<T>, Subscription> request) {
        Cb<T> cb = new Cb<>();
        request.apply(cb);
        assertTrue(idleUntil(() -> cb.done));
        assertTrue(cb.main);
        return cb;
    }

    static class Cb<T> implements ApiSevice.ObserverCallBack<T> {
        volatile boolean done, main = true;
        T value;
        Throwable error;

        @Override
        public void onNext(T result) {
            value = result;
            main &= Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            main &= Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    static String[] last() {
        return seen.get(seen.size() - 1);
    }

    static Map<String, String> query(String[] req) {
        Map<String, String> q = new HashMap<>();
        if (req[2] != null) for (String kv : req[2].split("&")) q.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        return q;
    }

    static JsonObject body(String[] req) {
        return JsonParser.parseString(req[3]).getAsJsonObject();
    }

    static GameBodyCell cell(String code) {
        return new Gson().fromJson(Seed.object("games").get(code), GameBodyCell.class);
    }

    /** A minimal APK (manifest only) of the package, built with aapt like the app's resources. */
    static File apk(String pkg) throws Exception {
        File dir = Files.createTempDirectory("apk").toFile(), m = new File(dir, "AndroidManifest.xml"), out = new File(dir, "game.apk");
        Files.write(m.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
                + "\"><application/></manifest>").getBytes(StandardCharsets.UTF_8));
        Process p = new ProcessBuilder("aapt", "package", "-f", "-M", m.getPath(), "-F", out.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk").redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        return out;
    }

    // ---------- 1. SignEntryView ----------

    @Test
    public void signEntryShowsTipFromReplyAndOpensDialogWithLaterServerTime() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        ImageView entry = new ImageView(activity), tip = new ImageView(activity);
        entry.setId(R.id.iv_sign_entry);
        tip.setId(R.id.iv_sign_entry_tip);
        tip.setVisibility(View.GONE);
        host.addView(entry);
        host.addView(tip);
        activity.setContentView(host);
        SignEntryView view = new SignEntryView(host, activity.getSupportFragmentManager());

        entry.performClick();
        idleFor(100);
        assertEquals("a tap before a fetch does nothing", 0, dialogs(activity).size());

        ServerTimeHelper.setServerTime(1);
        view.fetchSignInfo(new CompositeSubscription());
        assertTrue(idleUntil(() -> tip.getVisibility() == View.VISIBLE));
        long ts = Long.parseLong(JsonParser.parseString(lastReply).getAsJsonObject().get("timestamp").getAsString());
        assertTrue(last()[1].endsWith("/signin_info"));
        entry.performClick();
        idleFor(100);
        Fragment f = dialogs(activity).get(0);
        assertEquals(2, ((SigninInfo) f.requireArguments().getSerializable("info")).signedDays);
        assertEquals("the fetched time is later", ts * 1000, f.requireArguments().getLong("server_time"));

        ServerTimeHelper.setServerTime(2_000_000_000);
        entry.performClick();
        idleFor(100);
        assertTrue("the helper's time is later", dialogs(activity).get(1).requireArguments().getLong("server_time") >= 2_000_000_000_000L);

        reply = "{\"resultCode\":2000,\"result\":{\"hasSigned\":true,\"signedDays\":3,\"doubleRewardCash\":0},\"timestamp\":\"1700000000\",\"errMsg\":\"\"}";
        view.fetchSignInfo(null);
        assertTrue("signed with no double reward left hides the tip", idleUntil(() -> tip.getVisibility() == View.GONE));
        reply = "{\"resultCode\":40001,\"result\":{\"hasSigned\":false,\"signedDays\":9},\"timestamp\":\"1700000000\",\"errMsg\":\"not login\"}";
        int n = seen.size();
        view.fetchSignInfo(null);
        idleUntil(() -> seen.size() > n);
        idleFor(200);
        assertEquals("only 2000 replaces the state", View.GONE, tip.getVisibility());
        entry.performClick();
        idleFor(100);
        assertEquals(3, ((SigninInfo) dialogs(activity).get(2).requireArguments().getSerializable("info")).signedDays);

        AccountUtil.setToken("");
        entry.performClick();
        idleFor(100);
        assertEquals("logged out: the tap logs in instead", 3, dialogs(activity).size());
        assertTrue(AccountUtil.isLogged());
        view.clear();
    }

    private static List<Fragment> dialogs(FragmentActivity activity) {
        List<Fragment> list = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if ("sign_dialog".equals(f.getTag())) list.add(f);
        return list;
    }

    // ---------- 2. DroidApkManager.startDroidGame ----------

    @Test
    public void startDroidGameDownloadsInstallsAndLaunchesThroughTheLoadingScreen() throws Exception {
        GameBodyCell racer = cell("g4");
        File dir = Files.createTempDirectory("apks").toFile();
        Files.copy(apk(racer.packageName).toPath(), new File(dir, racer.apkName).toPath());
        System.setProperty("stub.apk.dir", dir.getPath());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        assertNull(DroidApkManager.startDroidGame(activity, racer));
        Intent loading = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DroidPluginLoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertFalse(loading.getBooleanExtra("splash", true));

        org.robolectric.android.controller.ActivityController<DroidPluginLoadingActivity> screen =
                Robolectric.buildActivity(DroidPluginLoadingActivity.class, loading).setup();
        assertTrue(idleUntil(screen.get()::isFinishing));
        assertTrue(seen.get(seen.size() - 1)[1].endsWith("/plugin_apk/racer.apk"));
        assertEquals(3, PrefUtil.getKeyInt("version_apk_com.game.racer", 0));
        assertTrue(DroidApkManager.isApkInstalled(racer.packageName, 3));
        assertFalse(new File(DroidApkManager.getDownloadPath() + racer.apkName).exists());
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.game.racer.MainActivity", game.getComponent().getClassName());
        screen.pause().stop().destroy();

        // installed at the current version: the splash, which starts the game without another splash
        assertNull(DroidApkManager.startDroidGame(activity, racer));
        Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(splash.getBooleanExtra("splash", false));
        DroidPluginLoadingActivity s = Robolectric.buildActivity(DroidPluginLoadingActivity.class, splash).setup().get();
        assertTrue(idleUntil(s::isFinishing));
        assertEquals("com.game.racer.MainActivity", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse("a newer version is not installed", DroidApkManager.isApkInstalled(racer.packageName, 4));
    }

    @Test
    public void startDroidGameInstallsADownloadOrFailsAndOffline() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameBodyCell cell = cell("g4");
        cell.packageName = "com.game.kart";
        cell.apkName = "kart.apk";
        File file = new File(DroidApkManager.getDownloadPath() + cell.apkName);
        file.getParentFile().mkdirs();

        // downloaded at the current version: installed through the plugin host, then the splash
        Files.copy(apk("com.game.kart").toPath(), file.toPath());
        PrefUtil.setKey("droid_apk_task_end_com.game.kart", 3);
        assertNotNull(DroidApkManager.startDroidGame(activity, cell));
        assertTrue(idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getBooleanExtra("splash", false));
        assertFalse(file.exists());
        PrefUtil.setKey("version_apk_com.game.kart", 3);
        assertTrue(DroidApkManager.isApkInstalled("com.game.kart", 3));

        // a download that is no APK: toast, file deleted, nothing started
        cell.packageName = "com.game.bad";
        cell.apkName = "bad.apk";
        file = new File(DroidApkManager.getDownloadPath() + cell.apkName);
        PrefUtil.setKey("droid_apk_task_end_com.game.bad", 3);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        assertNotNull(DroidApkManager.startDroidGame(activity, cell));
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("游戏打开失败，换一个试试！", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // a file of another version is dropped; offline gives the toast instead of the loading screen
        Files.write(file.toPath(), new byte[]{1});
        PrefUtil.setKey("droid_apk_task_end_com.game.bad", 2);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(DroidApkManager.startDroidGame(activity, cell));
        idleFor(50);
        assertFalse(file.exists());
        assertEquals("网络异常，请检查网络再试！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ---------- 3. GamePluginHelper ----------

    @Test
    public void gamePluginHelperServesEachPluginCall() throws Throwable {
        ShadowLog.clear();
        GamePluginHelper.recordJsonMapData("{\"path\":\"path_game\",\"statMapList\":[{\"key\":\"k\",\"value\":\"1\"},{\"key\":\"k\",\"value\":\"2\"}]}");
        GamePluginHelper.record("path_a-key_b-val_c-extra");
        GamePluginHelper.record("path_a-key_b");
        List<String> stats = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatRecorder")) stats.add(item.msg);
        assertEquals(List.of("path_game {\"k\":\"2\"}", "path_a {\"key_b\":\"val_c\"}"), stats);

        PrefUtil.setKey("ezalter_exp_code", "B");
        assertEquals("B", GamePluginHelper.getEzValue("key", "exp_code", "A"));
        assertEquals("A", GamePluginHelper.getEzValue("exp_code", "other_code", "A"));
        assertTrue(GamePluginHelper.isAdOpen());
        GamePluginHelper.setKeyInt("lv", 7);
        GamePluginHelper.setKeyLong("t", 9L);
        GamePluginHelper.setKeyBoolean("b", true);
        GamePluginHelper.setKeyString("s", "x");
        assertEquals(7, PrefUtil.getKeyInt("lv", 0));
        assertEquals(9L, GamePluginHelper.getKeyLong("t", 0));
        assertTrue(GamePluginHelper.getKeyBoolean("b", false));
        assertEquals("x", GamePluginHelper.getKeyString("s", null));

        String id = Activator.getUniqueIdentifier();
        assertEquals(Base64.encodeToString(id.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), GamePluginHelper.getUniqueId());
        assertEquals(id, new String(Base64.decode(GamePluginHelper.getUniqueId(), Base64.URL_SAFE)));
        PrefEssentialUtil.setKey("seattle_tp_cookie", "a=1; auth_token=tk9; b=2");
        assertEquals("tk9", GamePluginHelper.getToken());
        assertEquals("tk9", ApiSevice.getAuthToken());
        PrefEssentialUtil.setKey("seattle_tp_cookie", "");
        assertEquals("", GamePluginHelper.getToken());
        assertEquals("000000", GamePluginHelper.getChannelCode());

        ShadowLog.clear();
        UserPrivacyManager.getInstance().setHasAccepted(false);
        GamePluginHelper.onResume("game_page");
        GamePluginHelper.onPause("game_page", 0);
        assertTrue(ShadowLog.getLogsForTag("EdenActive").isEmpty());
        UserPrivacyManager.getInstance().setHasAccepted(true);
        GamePluginHelper.onResume("game_page");
        GamePluginHelper.onPause("game_page", (int) (System.currentTimeMillis() / 1000) - 100);
        assertEquals("in game_page", ShadowLog.getLogsForTag("EdenActive").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("EdenActive").get(1).msg.startsWith("out game_page"));
        String keep = ShadowLog.getLogsForTag("StatRecorder").get(0).msg;
        assertTrue(keep, keep.startsWith("app_keep_page_active "));
        JsonObject kept = JsonParser.parseString(keep.substring(21)).getAsJsonObject();
        assertEquals("game_page", kept.get("page_name").getAsString());
        assertTrue(keep, Math.abs(kept.get("second").getAsInt() - 100) <= 1);

        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Thread t = new Thread(() -> GamePluginHelper.updateFloatView(3, 10, "第一关", "赛车", "FragmentActivity"));
        t.start();
        t.join();
        View content = game.findViewById(android.R.id.content);
        assertNull("posted, not run off the main thread", content.findViewWithTag("trial_float"));
        idleFor(50);
        assertEquals("第一关  3/10", ((TextView) content.findViewWithTag("trial_float")).getText().toString());
        GamePluginHelper.updateFloatView4Time(30, "第一关", "赛车", "NoSuchActivity");
        assertEquals("the held activity is used", "第一关  已试玩30秒", ((TextView) content.findViewWithTag("trial_float")).getText().toString());

        JSONObject enc = JSONObject.parseObject(GamePluginHelper.encrypt("ak", "sk", "{\"level\":3}", null));
        assertEquals(0, enc.getIntValue("code"));
        JSONObject dec = JSONObject.parseObject(GamePluginHelper.decrypt("ak", "sk", enc.getString("data"), enc.getString("signature")));
        assertEquals("{\"level\":3}", dec.getString("data"));
        assertNotEquals(0, JSONObject.parseObject(GamePluginHelper.decrypt("ak", "sk", enc.getString("data"), "forged")).getIntValue("code"));
        assertEquals(64, GamePluginHelper.getHash().length());
        assertTrue(GamePluginHelper.isEncryptOpen());

        List<Intent> got = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(GamePluginHelper.REFRESH_COINS));
        GamePluginHelper.passGame(5);
        GamePluginHelper.refreshCoins(120L);
        idleFor(50);
        assertEquals(5, got.get(0).getIntExtra("level", 0));
        assertFalse(got.get(0).hasExtra("coinsNum"));
        assertEquals(120L, got.get(1).getLongExtra("coinsNum", 0));
    }

    // ---------- 4. ApiSevice ----------

    @Test
    public void apiSeviceCallsReachTheServerAsWritten() {
        ApiSevice api = ApiSevice.getInstance();
        String token = AccountUtil.getAuthToken();
        Cb<com.daltedex.module_pixelpaint.net.retrofit.BaseResponse<com.daltedex.module_pixelpaint.benefit.model.FinishFightResult>> lv =
                call(cb -> api.finishLevelWithReward(true, 71, "v3.7", cb));
        assertEquals(2, seen.size());
        Map<String, String> q1 = query(seen.get(0)), q2 = query(seen.get(1));
        assertTrue(seen.get(0)[1].endsWith("/pass_level") && seen.get(1)[1].endsWith("/pass_game_reward"));
        assertEquals(token, q1.get("_token"));
        assertEquals("v3.5", q1.get("api_version"));
        assertTrue(q1.containsKey("_ts") && q2.containsKey("_ts"));
        assertEquals("v3.7", q2.get("api_version"));
        assertFalse("times only on the reward call", body(seen.get(0)).has("times"));
        assertEquals("puzzle", body(seen.get(0)).get("game_type").getAsString());
        assertEquals("1", body(seen.get(0)).get("ticket_version").getAsString());
        assertEquals(2, body(seen.get(1)).get("times").getAsInt());
        assertEquals(20, lv.value.result.coins);
        seen.clear();
        Cb<?> again = call(cb -> api.finishLevelWithReward(71, "v3.7", (ApiSevice.ObserverCallBack) cb));
        assertTrue(again.error.getMessage().startsWith("api access failed"));
        assertEquals("no reward call after a failed first step", 1, seen.size());

        call(cb -> api.finishLevel(72, (ApiSevice.ObserverCallBack) cb));
        assertEquals("v3.6", query(last()).get("api_version"));
        call(cb -> api.passGameReward(72, 5, "v2", (ApiSevice.ObserverCallBack) cb));
        assertTrue(last()[1].endsWith("/get_user_fight_reward"));
        assertEquals(5, body(last()).get("tag").getAsInt());
        call(cb -> api.getRewardInfo("coins", (ApiSevice.ObserverCallBack) cb));
        assertEquals("GET", last()[0]);
        assertEquals("coins", query(last()).get("reward_type"));

        Cb<com.daltedex.module_pixelpaint.net.retrofit.BaseResponse<com.daltedex.module_pixelpaint.benefit.model.CouponInfo>> cp =
                call(cb -> api.getCoupon(3, 2, cb));
        assertTrue(last()[1].endsWith("/coupon") && query(last()).containsKey("_ts"));
        assertEquals(3, body(last()).get("source").getAsInt());
        assertEquals(2, cp.value.result.count);
        call(cb -> api.getCoupon(3, 1, 4, "", (ApiSevice.ObserverCallBack) cb));
        assertTrue(last()[1].endsWith("/send_coupon"));
        assertFalse(query(last()).containsKey("_ts"));
        assertFalse(body(last()).has("pkg_name"));
        cp = call(cb -> api.getCoupon(3, 1, 4, "com.x", cb));
        assertEquals("com.x", body(last()).get("pkg_name").getAsString());
        assertEquals(2000, cp.value.resultCode);
        cp = call(cb -> api.getCoupon(3, 1, 4, "com.x", cb));
        assertEquals("the server's refusal reaches onNext", 20052, cp.value.resultCode);

        Map<String, Object> coins = new HashMap<>();
        coins.put("count", 5);
        call(cb -> api.sendCoins(coins, (ApiSevice.ObserverCallBack) cb));
        assertTrue(last()[1].endsWith("/send_coins") && query(last()).containsKey("_ts"));
        coins.put("tag", 0);
        call(cb -> api.sendCoins(coins, (ApiSevice.ObserverCallBack) cb));
        assertTrue(last()[1].endsWith("/send_user_coins"));
        assertFalse(query(last()).containsKey("_ts"));
        assertEquals("v3.5", query(last()).get("api_version"));

        ServerTimeHelper.setServerTime(1_800_000_000);
        call(cb -> api.receiveBeans(12, 888100, 0, 50, (ApiSevice.ObserverCallBack) cb));
        JsonObject b = body(last());
        long ts = b.get("ts").getAsLong();
        assertTrue(last()[1].startsWith("/a/fw/") && last()[1].endsWith("/receive_bean"));
        assertTrue(Math.abs(ts - 1_800_000_000L) < 5 && Math.abs(Long.parseLong(query(last()).get("_ts")) - ts) <= 1);
        assertTrue(new String(Base64.decode(b.get("en_params").getAsString(), 0)).startsWith(ts + ":50:"));
        assertTrue(new String(Base64.decode(b.get("tu").getAsString(), 0)).startsWith(ts + ":888100:"));
        assertFalse(b.has("tag") || b.has("game_code") || b.has("position"));
        call(cb -> api.receiveBeans(12, 888100, 3, 50, "g1", "home", (ApiSevice.ObserverCallBack) cb));
        assertEquals("g1", body(last()).get("game_code").getAsString());
        assertEquals(3, body(last()).get("tag").getAsInt());
        assertEquals("home", body(last()).get("position").getAsString());
        call(cb -> api.videoReward(30, (ApiSevice.ObserverCallBack) cb));
        assertTrue(last()[1].equals("/a/fw" + com.daltedex.stub.server.GameCenterServer.P + "video_reward"));
        assertTrue(new String(Base64.decode(body(last()).get("en_params").getAsString(), 0)).startsWith(body(last()).get("ts").getAsLong() + ":30:"));
        call(cb -> api.addTicket((ApiSevice.ObserverCallBack) cb, "g4"));
        assertEquals("g4", body(last()).get("game_code").getAsString());
        assertEquals("game", body(last()).get("type").getAsString());
        Cb<com.daltedex.module_pixelpaint.net.retrofit.BaseResponse<com.daltedex.module_pixelpaint.net.retrofit.UserProfile>> user =
                call(cb -> api.refreshCoinInfo(cb));
        assertEquals("v8", query(last()).get("api_version"));
        assertEquals(token, query(last()).get("_token"));
        assertEquals(2000, user.value.resultCode);
    }

    // ---------- 5. EzParamUtils / PixelPaintExpEntry, ManifestMetaInfoUtil / AdsConstant ----------

    @Test
    public void experimentValuesWithAndWithoutTheAppCallback() {
        assertNotNull("the app installs its callback at start", PixelPaintExpEntry.sInst);
        PrefUtil.setKey("ezalter_zhuitou_coupon_number", "5");
        PrefUtil.setKey("ezalter_param_kuaishou_table_screen_ad_interval", "60s");
        PrefUtil.setKey("ezalter_invite_new_entry", "1");
        PrefUtil.setKey("ezalter_lottery_v2", "0");
        assertEquals(5, EzParamUtils.getIntValue("zhuitou_coupon_number", 3));
        assertEquals(60, EzParamUtils.kuaiShouTableScreenAdInterval());
        assertTrue(EzParamUtils.getBoolValue("invite_new_entry", false));
        assertFalse(EzParamUtils.getBoolValue("unset_switch", false));
        assertTrue(EzParamUtils.isInCouponLotteryTest());
        assertEquals("0", PixelPaintExpEntry.getEzalterValue("lottery_v2", "1"));
        assertEquals("000000", PixelPaintExpEntry.getChannelCode());
        assertEquals(60, PixelPaintExpEntry.getPuzzleHomeInterval());
        assertFalse(PixelPaintExpEntry.shouldShowStreamAdClose());

        PixelPaintExpEntry.ExpCallback app = PixelPaintExpEntry.sInst;
        PixelPaintExpEntry.init(null);
        try {
            assertEquals(3, EzParamUtils.getIntValue("zhuitou_coupon_number", 3));
            assertFalse(EzParamUtils.isInCouponLotteryTest());
            assertEquals("", PixelPaintExpEntry.getEzalterValue("lottery_v2", "1"));
            assertNull(PixelPaintExpEntry.getChannelCode());
            assertTrue(PixelPaintExpEntry.canShow("benefit_center"));
            assertEquals(20, PixelPaintExpEntry.getCriticalVideoCount("138"));
            assertEquals(60, PixelPaintExpEntry.getPuzzleHomeInterval());
        } finally {
            PixelPaintExpEntry.init(app);
        }

        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(888000, ManifestMetaInfoUtil.getInfoFromManifest(ctx, "com.matrix.tu_prefix"));
        assertEquals(ManifestMetaInfoUtil.getTuPrefix(ctx) + 235, AdsConstant.AD_LOTTERY);
        assertEquals("crazygame", ManifestMetaInfoUtil.getEdenActiveCode(ctx));
        assertEquals("1", ManifestMetaInfoUtil.getAdGateVersion(ctx));
        assertEquals("2020年10月01日", ManifestMetaInfoUtil.getPrivacyDate(ctx));
        assertEquals("matrix_crazygame", ManifestMetaInfoUtil.getStatPath(ctx));
        assertEquals("not found reads as \"null\"", "null", ManifestMetaInfoUtil.getStatPath(new android.content.ContextWrapper(ctx) {
            @Override
            public String getPackageName() {
                return "com.not.installed";
            }
        }));
    }
}
