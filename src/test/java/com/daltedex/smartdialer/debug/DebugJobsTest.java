/*
 * Drives the debug screen (DebugActivity) under Robolectric and checks each control by its visible
 * effect: tab visibility, preference values read back through UserPref and PrefUtil, switch
 * labels, toasts and started intents. Each test builds a fresh activity with open() and acts
 * through performClick. Where the screen updates later (spinner selection, game list, fragments),
 * the inherited idleUntil polls the looper until the condition holds. The tests that depend on
 * login state set the account token before opening the screen.
 */
package com.daltedex.smartdialer.debug;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.pref.UserPref;
import com.daltedex.mig.shopping.debug.ui.TestActivity;
import com.daltedex.smartdialer.TestEnvUtil;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.daltedex.smartdialer.lottery.LotteryActivity;
import com.daltedex.smartdialer.utils.DaltedexUtils;
import com.game.baseutil.withdraw.WithdrawActivity;
import com.game.matrix_crazygame.AppTestSupport;
import com.game.matrix_crazygame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The debug screen: tabs, preference tools, switches, game start, bean guide, back and the test buttons. */
@RunWith(RobolectricTestRunner.class)
public class DebugJobsTest extends AppTestSupport {

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so views
     * can be found and clicked as soon as it returns.
     */
    private DebugActivity open() {
        return Robolectric.buildActivity(DebugActivity.class).setup().get();
    }

    /**
     * Button extends TextView, so this also reads the labels of the switch buttons; an id of any
     * other view type throws ClassCastException.
     */
    private static String text(DebugActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Exactly one of the three panels must be VISIBLE and the other two GONE; INVISIBLE counts as
     * a failure. The message names the failing panel, e.g. "tab2".
     */
    private static void assertTab(DebugActivity a, int shown) {
        int[] tabs = {R.id.tab0, R.id.tab1, R.id.tab2};
        for (int i = 0; i < 3; i++) assertEquals("tab" + i, i == shown ? View.VISIBLE : View.GONE, a.findViewById(tabs[i]).getVisibility());
    }

    @Test
    public void tabsPrefToolsAndSwitches() {
        DebugActivity a = open();
        assertTab(a, 0);
        // Each tab head shows only its own panel, and going from tab 2 straight back to tab 0 must
        // also hide panel 2.
        a.findViewById(R.id.tabHead1).performClick();
        assertTab(a, 1);
        a.findViewById(R.id.tabHead2).performClick();
        assertTab(a, 2);
        a.findViewById(R.id.tabHead0).performClick();
        assertTab(a, 0);

        // the typed key is deleted from the user preferences, the button gets a tint
        UserPref.setKey("debug_key", true);
        ((EditText) a.findViewById(R.id.etSpKeyDelete)).setText("debug_key");
        a.findViewById(R.id.btnSpKeyDelete).performClick();
        assertFalse(UserPref.getKeyBoolean("debug_key", false));
        // Only the presence of a tint is checked, so any colour passes.
        assertNotNull(a.findViewById(R.id.btnSpKeyDelete).getBackgroundTintList());

        Spinner sp = a.findViewById(R.id.spinnerSpType);
        sp.setSelection(1);
        // The spinner's selection listener runs only once the looper runs, so getSpType is read
        // after idleUntil; position 1 selects PrefUtil as the store.
        idleUntil(() -> "PrefUtil".equals(a.getSpType()));
        assertEquals("PrefUtil", a.getSpType());

        // each switch starts on (default true), flips its key and its label follows
        int[] ids = {R.id.btnBbaseLog, R.id.btnEncrypt, R.id.btnMediationLog, R.id.btnUsageLog};
        String[] keys = {"bbase_log_open", "encrypt_sdk_open", "mediation_log_open", "usage_log_open"};
        String[] labels = {"bbase日志:", "Encrypt开关:", "mediation日志:", "埋点日志:"};
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i] + "开", text(a, ids[i]));
            a.findViewById(ids[i]).performClick();
            assertFalse(keys[i], PrefUtil.getKeyBoolean(keys[i], true));
            assertEquals(labels[i] + "关", text(a, ids[i]));
            a.findViewById(ids[i]).performClick();
            assertTrue(PrefUtil.getKeyBoolean(keys[i], false));
            assertEquals(labels[i] + "开", text(a, ids[i]));
        }
        // The second click turns QA debug off again, which the test sees as the user preference
        // game_center_ass being stored as false.
        assertEquals("DEBUG: false", text(a, R.id.tvQaDebug));
        a.findViewById(R.id.tvQaDebug).performClick();
        assertTrue(DaltedexUtils.isQaDebug());
        assertEquals("DEBUG: true", text(a, R.id.tvQaDebug));
        a.findViewById(R.id.tvQaDebug).performClick();
        assertFalse(UserPref.getKeyBoolean("game_center_ass", true));

        // the toast button clears today's flag, shows the switches again and toasts
        UserPref.setKey("key_task_news_you_meng_showed_", true);
        PrefUtil.setKey("usage_log_open", false);
        // Comparing counts before and after proves that exactly one new toast came from this
        // click.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.tvShowToast).performClick();
        assertFalse(UserPref.getKeyBoolean("key_task_news_you_meng_showed_", true));
        assertEquals("埋点日志:关", text(a, R.id.btnUsageLog));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void testEnvFlipsAndToastsByLoginState() {
        // An empty token counts as logged out, so the switch flips to the test environment and the
        // restart toast is shown.
        AccountUtil.setToken("");
        DebugActivity a = open();
        Button env = a.findViewById(R.id.btnTestEnv);
        env.performClick();
        assertTrue(TestEnvUtil.isTestEnv());
        assertEquals("已切换，重启后生效", ShadowToast.getTextOfLatestToast());
        // The token is set after the screen opened, so the button reads the login state at click
        // time; when logged in it flips back and shows the logged-in toast.
        AccountUtil.setToken("tk_env");
        env.performClick();
        assertFalse(TestEnvUtil.isTestEnv());
        assertEquals("您已登录，请清空数据后重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startGameNormallyOrFromPluginTestFolder() throws Exception {
        AccountUtil.setToken("tk_game");
        DebugActivity a = open();
        Spinner games = a.findViewById(R.id.gameSpinner);
        // The game list fills in later; eight cells are expected once the adapter is set.
        assertTrue(idleUntil(() -> games.getAdapter() != null && games.getAdapter().getCount() == 8));

        // no test plugin: the H5 game opens in the browser the normal way
        games.setSelection(0);
        GameBodyCell h5 = (GameBodyCell) games.getSelectedItem();
        a.findViewById(R.id.btnStartGame).performClick();
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("url").endsWith(h5.gameUrl));
        // This failure toast and the browser launch both come from the same click.
        assertEquals("启动失败，确定apk是否存在，和开启SD卡存储权限！", ShadowToast.getTextOfLatestToast());

        // a plugin APK named after the game's code in the plugin-test folder is installed and launched
        int racer = -1;
        // The position is found by code, so the test does not depend on list order.
        for (int i = 0; i < games.getCount(); i++) if ("g4".equals(((GameBodyCell) games.getItemAtPosition(i)).code)) racer = i;
        games.setSelection(racer);
        Application app = RuntimeEnvironment.getApplication();
        // The plugin is looked up as /sdcard/<package>/pluginTest/<code>-test.apk; for code g4
        // that is g4-test.apk.
        File dir = new File("/sdcard/" + app.getPackageName() + "/pluginTest/"), apk = new File(dir, "g4-test.apk");
        File sdcard = new File("/sdcard");
        // The /sdcard folder is removed in cleanup only when this test created it.
        boolean newSdcard = !sdcard.exists();
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try {
            Files.copy(apk("com.game.racer").toPath(), apk.toPath());
            a.findViewById(R.id.btnStartGame).performClick();
            assertEquals("启动成功！！！", ShadowToast.getTextOfLatestToast());
            // The launch intent is recorded on the application, not on the activity.
            assertEquals("com.game.racer", shadowOf(app).getNextStartedActivity().getPackage());
        } finally {
            // Deleted innermost first, because File.delete removes a directory only once it is
            // empty.
            apk.delete();
            dir.delete();
            dir.getParentFile().delete();
            if (newSdcard) sdcard.delete();
        }
    }

    @Test
    public void beanGuideTestButtonsAndBack() {
        AccountUtil.setToken("tk_debug");
        DebugActivity a = open();
        a.findViewById(R.id.btnBeanGuide).performClick();
        idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("b_g_1") != null);
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("b_g_1"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // The first three test buttons open these activities in the same order.
        Class<?>[] opened = {TestActivity.class, LotteryActivity.class, WithdrawActivity.class};
        int[] buttons = {R.id.btnTest1, R.id.btnTest2, R.id.btnTest3};
        for (int i = 0; i < 3; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        a.findViewById(R.id.btnTest4).performClick();
        // The fourth button toasts the current token and the server address from the
        // app.server.address system property, joined by a newline.
        assertEquals("token: tk_debug\nserver: " + System.getProperty("app.server.address"), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.tvDebugBack).performClick();
        assertTrue(a.isFinishing());
    }
}
