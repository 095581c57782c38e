/*
 * Tests the withdraw page (WithdrawActivity with WithdrawFragment in fragment_container) against
 * the seed data. open() waits until the fragment has bound its data, and tap() moves the system
 * clock on one second, clicks, and drains the looper. Many checks fetch the current server state
 * with status(), change fields on that model and push it into the fragment with rebind(), which
 * reaches a branch without a matching seed. Dialogs are counted by message across every
 * AlertDialog shown in the test, and toasts are read as the latest one.
 */
package com.game.baseutil.withdraw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.home.HomeActivity;
import com.daltedex.smartdialer.lottery.ErrorFragment;
import com.daltedex.smartdialer.lottery.LotteryActivity;
import com.game.baseutil.withdraw.model.WithdrawInfoModel;
import com.game.baseutil.withdraw.view.WithdrawFragment;
import com.game.baseutil.withdraw.view.WithdrawHistoryActivity;
import com.game.matrix_crazygame.AppTestSupport;
import com.game.matrix_crazygame.R;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The withdraw page (WithdrawActivity) and its bean exchange section on the server stand-in's seed. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawJobsTest extends AppTestSupport {
    /**
     * Tests that are not about the opening hints set this key to true before open().
     */
    private static final String COUPON_HINT_SHOWN = "key_withdraw_has_show_reward_coupon_dialog_v6669";
    /**
     * The tag the edit-user-info dialog fragment is looked up by.
     */
    private static final String EDIT_TAG = "WithdrawEditUserInfoDialogFragment";

    @Before
    public void tokenGranted() throws Exception {
        // The tap debounce keeps its last tap across tests while the clock restarts with each test.
        Field clicked = ClickUtils.class.getDeclaredField("sClicked");
        clicked.setAccessible(true);
        // The field is static, so the target is null.
        clicked.setBoolean(null, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Each test starts logged in, and depends on it except where it clears the token itself.
        assertTrue(AccountUtil.isLogged());
    }

    @Test
    public void openShowsStatusAndHintsOnce() {
        PrefUtil.setKey("KEY_SHOW_CALENDAR_DIALOG_AMOUNT", 30);
        WithdrawActivity a = open();
        assertEquals("10000乐豆=提现到账1元", text(a, R.id.tv_rate_tips));
        // At the rate of 10000 beans to 1 yuan, 12000 beans come to about 1.2 yuan.
        assertEquals("我的乐豆：12000（约1.2元）", text(a, R.id.tv_bean_amount));
        assertEquals("1元", text(a.findViewById(R.id.bean_view_2), R.id.tv_bean_cash));
        assertEquals("8.5折", text(a.findViewById(R.id.bean_view_2), R.id.tv_bean_discount));
        assertEquals("5元", text(a.findViewById(R.id.bean_view_3), R.id.tv_bean_cash));
        // Option 1 is the custom amount and carries the input field.
        assertEquals(View.VISIBLE, a.findViewById(R.id.bean_view_1).findViewById(R.id.et_bean_cash).getVisibility());
        assertEquals(1, count("恭喜你！获得金额已超过30元，奖励2枚提现券～"));
        assertEquals(1, count("明天还能再提现0.3元，添加日历提醒，别错过哦～"));
        assertEquals(0, PrefUtil.getKeyInt("KEY_SHOW_CALENDAR_DIALOG_AMOUNT", -1));

        // getShownDialogs keeps every dialog shown in this test, so counts still at 1 mean the
        // reopen showed neither hint.
        open();
        assertEquals(1, count("恭喜你！获得金额已超过30元，奖励2枚提现券～"));
        assertEquals(1, count("明天还能再提现0.3元，添加日历提醒，别错过哦～"));
    }

    @Test
    public void openGatesAndErrorRetry() {
        AccountUtil.setToken("");
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class)
                .putExtra("extra_from", "seven_day_noti").putExtra("extra_from_7_day_noti_day", 3);
        WithdrawActivity redirected = Robolectric.buildActivity(WithdrawActivity.class, notice).setup().get();
        assertTrue(redirected.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(redirected).getNextStartedActivity().getComponent().getClassName());

        // Logged out without the notice: the login gate signs in and the page loads.
        open();
        assertTrue(AccountUtil.isLogged());

        String base = System.getProperty("app.server.address");
        WithdrawActivity a;
        try {
            System.setProperty("app.server.address", "http://127.0.0.1:1");
            a = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
            assertTrue(idleUntil(() -> page(a) instanceof ErrorFragment));
        } finally {
            System.setProperty("app.server.address", base);
        }
        tap(page(a).getView().findViewById(R.id.errorBtnReload));
        assertTrue(idleUntil(() -> page(a) instanceof WithdrawFragment));
    }

    @Test
    public void beanWithdrawReachesServer() {
        PrefUtil.setKey(COUPON_HINT_SHOWN, true);
        WithdrawActivity a = open();
        // Option 2 is 1 yuan at the 8.5 discount: 8500 beans, leaving 12000 - 8500 = 3500.
        tap(a.findViewById(R.id.bean_view_2));
        assertTrue(a.findViewById(R.id.bean_view_2).isSelected());
        assertEquals("立即提现1元", text(a, R.id.btn_withdraw));
        tap(a.findViewById(R.id.btn_withdraw));
        assertTrue(idleUntil(() -> "已申请提现1元，请耐心等待到账～".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(idleUntil(() -> text(a, R.id.tv_bean_amount).startsWith("我的乐豆：3500")));
        // Once exchanged, the option shows the used-today label and is no longer selected.
        assertEquals("今日已兑", text(a.findViewById(R.id.bean_view_2), R.id.tv_bean_discount));
        assertFalse(a.findViewById(R.id.bean_view_2).isSelected());
        assertEquals(3500, status().beanAmount);
    }

    @Test
    public void beanSelectionRules() {
        PrefUtil.setKey(COUPON_HINT_SHOWN, true);
        WithdrawActivity a = open();
        WithdrawFragment f = (WithdrawFragment) page(a);
        WithdrawInfoModel m = status();
        // beanStatus 0 locks the section, so a fixed option only toasts the unlock rule.
        m.beanStatus = 0;
        rebind(f, m, true);
        assertToast(a, R.id.bean_view_2, "提现1次（不包含0.3元和0.5元提现）可解锁乐豆哦～");

        m = status();
        rebind(f, m, true);
        // The 5 yuan option costs more than the 12000 beans held.
        assertToast(a, R.id.bean_view_3, "当前乐豆还不足，快去赚乐豆吧～");
        m.beanInfo.witdrawList.get(1).usedDiscount = true;
        rebind(f, m, true);
        assertToast(a, R.id.bean_view_2, "8.5折优惠今日已兑换，明天再来哦");
        m.beanInfo.witdrawList.remove(2);
        rebind(f, m, true);
        assertEquals(View.GONE, a.findViewById(R.id.bean_view_3).getVisibility());
        // A click on the hidden option still runs its listener and gives the data-error toast.
        assertToast(a, R.id.bean_view_3, "提现数据异常，请稍候重试～");
        // With nothing selected, the withdraw button gives the task-error toast.
        assertToast(a, R.id.btn_withdraw, "获取任务异常，请稍候重试～");
        assertFalse(a.findViewById(R.id.bean_view_2).isSelected());

        // In the bean3 experiment's diversion the locked section is hidden.
        joinDiversion("div_b");
        // Locked again while in the diversion, the whole bean container is hidden instead of
        // toasting.
        m.beanStatus = 0;
        rebind(f, m, true);
        assertEquals(View.GONE, a.findViewById(R.id.cl_container).getVisibility());
    }

    @Test
    public void beanWithdrawChecks() {
        PrefUtil.setKey(COUPON_HINT_SHOWN, true);
        WithdrawActivity a = open();
        WithdrawFragment f = (WithdrawFragment) page(a);
        tap(a.findViewById(R.id.bean_view_1));
        EditText input = a.findViewById(R.id.bean_view_1).findViewById(R.id.et_bean_cash);
        assertWithdrawToast(a, input, "", "请输入提现金额哦～");
        // At 10000 beans per yuan, 2 yuan needs 20000 beans, more than the 12000 held.
        assertWithdrawToast(a, input, "2", "当前乐豆还不足，快去赚乐豆吧～");
        WithdrawInfoModel m = status();
        // A large balance gets past the balance check, and resetSelection false keeps option 1
        // selected.
        m.beanAmount = 2_000_000;
        rebind(f, m, false);
        assertTrue(a.findViewById(R.id.bean_view_1).isSelected());
        // 0.4 yuan is the custom minimum, and 100 yuan or more is refused as a single withdraw.
        assertWithdrawToast(a, input, "0.3", "提现额不能小于0.4元哦");
        assertWithdrawToast(a, input, "101", "单次提现需小于100元哦，超过部分请稍后提现哦");

        // External status and the option's own status gate a fixed option.
        m = status();
        tap(a.findViewById(R.id.bean_view_2));
        // The page-wide status is checked before the option's: 3 means too many requests today and
        // 2 means in progress, each as a dialog. 4 toasts the failed check and opens the edit-info
        // dialog.
        m.status = 3;
        rebind(f, m, false);
        assertWithdrawDialog(a, "今日提现申请过多，系统君今天发钱发不过来啦，请明日再来哦");
        m.status = 2;
        rebind(f, m, false);
        assertWithdrawDialog(a, "不要着急，正在提现中哦～");
        m.status = 4;
        rebind(f, m, false);
        assertToast(a, R.id.btn_withdraw, "上笔提现因信息校验失败未成功，请仔细填写");
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(EDIT_TAG));
        m.status = 1;
        // With the page status at 1, the option's own status decides: 0 shows the in-progress
        // dialog and 2 the task-error toast.
        m.beanInfo.witdrawList.get(1).status = 0;
        rebind(f, m, false);
        assertWithdrawDialog(a, "不要着急，正在提现中哦～");
        m.beanInfo.witdrawList.get(1).status = 2;
        rebind(f, m, false);
        assertToast(a, R.id.btn_withdraw, "获取任务异常，请稍候重试～");
        // None of the refused attempts changed the balance on the server.
        assertEquals(12000, status().beanAmount);

        // A valid custom amount is sent in cents.
        rebind(f, status(), true);
        tap(a.findViewById(R.id.bean_view_1));
        input.setText("0.5");
        assertEquals("需5000乐豆", text(a.findViewById(R.id.bean_view_1), R.id.tv_bean_need));
        tap(a.findViewById(R.id.btn_withdraw));
        assertTrue(idleUntil(() -> "已申请提现0.5元，请耐心等待到账～".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(7000, status().beanAmount);
    }

    @Test
    public void historyListsServerRecords() {
        NetHandler.createService(WithdrawService.class)
                .withdraw(AccountUtil.getAuthToken(), WithdrawRequest.create(100, 11, 8500)).toBlocking().first();
        WithdrawActivity a = open();
        tap(a.findViewById(R.id.func_bar_right));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WithdrawHistoryActivity.class.getName(), next.getComponent().getClassName());
        WithdrawHistoryActivity h = Robolectric.buildActivity(WithdrawHistoryActivity.class, next).setup().get();
        ListView list = h.findViewById(R.id.lv_history);
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).startsWith("提现1元  消耗8500乐豆\n"));
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).endsWith("审核中"));

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the history button only toasts and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(a.findViewById(R.id.func_bar_right));
        assertEquals("网络异常，请稍候重试～", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void backRemainsOnceThenDetentionThenCloses() {
        PrefUtil.setKey(COUPON_HINT_SHOWN, true);
        WithdrawActivity a = open();
        View entry = a.findViewById(R.id.lavLotteryEntry);
        // The lottery entry stays hidden until the first back press.
        assertEquals(View.GONE, entry.getVisibility());
        tap(a.findViewById(R.id.func_bar_back));
        // The first back shows the stay dialog with 1.2 yuan (12000 beans at 10000 per yuan) and
        // reveals the lottery entry.
        assertEquals(1, count("你还有1.2元可以提现，确定要离开吗？"));
        assertEquals(View.VISIBLE, entry.getVisibility());
        tap(entry);
        assertEquals(LotteryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tap(a.findViewById(R.id.func_bar_back));
        // The second back does not repeat the stay dialog and shows the missed-cash dialog
        // instead; the third back closes the page.
        assertEquals(1, count("你还有1.2元可以提现，确定要离开吗？"));
        assertEquals(1, count("还有1.2元现金等你提现，现在离开就错过啦～"));
        assertFalse(a.isFinishing());
        tap(a.findViewById(R.id.func_bar_back));
        assertTrue(a.isFinishing());
    }

    @Test
    public void lotteryEntryHiddenByDiversion() {
        PrefUtil.setKey(COUPON_HINT_SHOWN, true);
        // In the diversion, the first back still shows the stay dialog but the lottery entry stays
        // hidden.
        joinDiversion("div_b");
        WithdrawActivity a = open();
        tap(a.findViewById(R.id.func_bar_back));
        assertEquals(1, count("你还有1.2元可以提现，确定要离开吗？"));
        assertEquals(View.GONE, a.findViewById(R.id.lavLotteryEntry).getVisibility());
    }

    @Test
    public void backWithTasksLeftOnlyThenCloses() {
        PrefUtil.setKey(COUPON_HINT_SHOWN, true);
        WithdrawActivity a = open();
        WithdrawInfoModel m = status();
        // With the section locked, back shows the tasks-left dialog once, and the next back closes
        // the page.
        m.beanStatus = 0;
        rebind((WithdrawFragment) page(a), m, true);
        // onBackPressed is called directly, so the looper is drained here rather than by tap().
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("你还有提现任务未完成，完成即可提现，确定要离开吗？"));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void avatarCropUploadsOrReopensEdit() throws Exception {
        PrefUtil.setKey(COUPON_HINT_SHOWN, true);
        WithdrawActivity a = open();
        tap(a.findViewById(R.id.iv_avatar));
        DialogFragment edit = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(EDIT_TAG);
        tap(edit.getDialog().findViewById(R.id.iv_edit_avatar));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // Starting the picker closes the edit dialog.
        assertNull(a.getSupportFragmentManager().findFragmentByTag(EDIT_TAG));

        File img = File.createTempFile("avatar", ".jpg");
        // Any small file will do as the picked image.
        Files.write(img.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        // A picked image is uploaded, and the new avatar path contains /avatar/; the edit dialog
        // stays closed.
        assertTrue(idleUntil(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(a.getUserInfo().avatar.contains("/avatar/"));
        assertNull(a.getSupportFragmentManager().findFragmentByTag(EDIT_TAG));

        Intent error = new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_ERROR, new IllegalStateException("crop"));
        // A crop error toasts and reopens the edit dialog, which is dismissed so the cancel case
        // below starts without it.
        shadowOf(a).receiveResult(pick, CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, error);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("选择头像失败，请再试一次～", ShadowToast.getTextOfLatestToast());
        edit = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(EDIT_TAG);
        assertNotNull(edit);
        edit.dismissNow();

        // A cancelled pick also reopens the edit dialog.
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag(EDIT_TAG));
    }

    @Test
    public void savedNicknameIsWhatACancelledCropReopens() {
        PrefUtil.setKey(COUPON_HINT_SHOWN, true);
        WithdrawActivity a = open();
        tap(a.findViewById(R.id.tv_nickname));
        Dialog edit = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(EDIT_TAG)).getDialog();
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("新昵称");
        tap(edit.findViewById(R.id.btn_save));
        assertTrue(idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("新昵称", text(a, R.id.tv_nickname));

        // onActivityResult is called directly with the crop request code; the reopened dialog must
        // show the nickname saved just before.
        a.onActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        edit = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(EDIT_TAG)).getDialog();
        assertEquals("新昵称", ((EditText) edit.findViewById(R.id.et_nickname)).getText().toString());
    }

    private static WithdrawActivity open() {
        WithdrawActivity a = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // The fragment is attached before its data is bound, so the rate text must also be
        // non-empty.
        assertTrue(idleUntil(() -> page(a) instanceof WithdrawFragment && a.findViewById(R.id.tv_rate_tips) != null
                && text(a, R.id.tv_rate_tips).length() > 0));
        return a;
    }

    private static Fragment page(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The page's state as the server sends it now. */
    private static WithdrawInfoModel status() {
        // Each call returns a fresh model from the server, so edits to one model do not carry into
        // the next.
        return NetHandler.createService(WithdrawService.class)
                .getWithdrawStatus(AccountUtil.getAuthToken(), null, null).toBlocking().first().result;
    }

    private static void rebind(WithdrawFragment f, WithdrawInfoModel m, boolean resetSelection) {
        // resetSelection true clears the selected option; false keeps it, as beanWithdrawChecks
        // relies on.
        f.updateInfo(m, resetSelection);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View v) {
        // Moving the clock on one second before each click keeps the debounce from dropping taps
        // that follow closely.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void assertToast(Activity a, int id, String toast) {
        // Cleared first so a toast from an earlier step cannot match, and a click that shows no
        // toast reads as null.
        ShadowToast.reset();
        tap(a.findViewById(id));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void assertWithdrawToast(Activity a, EditText input, String typed, String toast) {
        input.setText(typed);
        assertToast(a, R.id.btn_withdraw, toast);
    }

    private static void assertWithdrawDialog(Activity a, String message) {
        // Counting before and after proves the click showed exactly one new dialog with this
        // message.
        int before = count(message);
        tap(a.findViewById(R.id.btn_withdraw));
        assertEquals(before + 1, count(message));
    }

    /** How many shown dialogs carried this message. */
    private static int count(String message) {
        List<String> messages = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only AlertDialogs are counted, dismissed ones included. String.valueOf turns a
            // missing message into "null", which matches none of the messages these tests pass.
            if (d instanceof AlertDialog) messages.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
        }
        return Collections.frequency(messages, message);
    }
}
