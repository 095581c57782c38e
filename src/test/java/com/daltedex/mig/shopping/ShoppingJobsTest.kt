/*
 * Robolectric tests for the shopping debug screens and the wheel API. testActivityButtons clicks
 * each TestActivity toggle and checks the label, toast or TestController flag it flips.
 * ezListSetsLocalValue edits one A/B entry through EzListActivity's picker, and a third test pins
 * the lookup order of TestController's local values. wheelEndpoints spends the wheel's spins and
 * checks the logged request URLs and the API errors, read back from the ShoppingNet log tag.
 */
package com.daltedex.mig.shopping

import android.content.pm.PackageInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import com.daltedex.dialer.base.account.AccountUtil
import com.daltedex.mig.shopping.api.WheelPanApi
import com.daltedex.mig.shopping.debug.model.TestController
import com.daltedex.mig.shopping.debug.ui.EzListActivity
import com.daltedex.mig.shopping.debug.ui.TestActivity
import com.daltedex.mig.shopping.net.ApiException
import com.daltedex.mig.shopping.utils.SLogUtils
import com.game.matrix_crazygame.AppTestSupport
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** The shopping test screen, its A/B list, TestController's overrides and the wheel API. */
@RunWith(RobolectricTestRunner::class)
class ShoppingJobsTest : AppTestSupport() {

    /**
     * Messages logged under ShoppingNet, in order, so last() is the most recent request.
     */
    private fun urls() = ShadowLog.getLogsForTag("ShoppingNet").map { it.msg }

    @Test
    fun testActivityButtons() {
        // Debug is off at the start; the log button is clicked before any request whose URL is
        // checked.
        SLogUtils.setDebug(false)
        val a = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val token = a.findViewById<Button>(R.id.btn_token)
        assertEquals("目前是正式token", token.text.toString())
        a.findViewById<Button>(R.id.btn_log).performClick()
        a.findViewById<EditText>(R.id.et_token).setText("dev_t1")
        // A click with text in the field switches to that token; the next click goes back to the
        // account's token.
        token.performClick()
        assertTrue(TestController.isDevToken())
        assertEquals("dev_t1", TestController.getToken())
        assertEquals("目前是测试token", token.text.toString())
        // the shopping session is fetched again with the typed token, and the request is logged
        assertTrue(idleUntil { ShoppingManager.token == "s_dev_t1" })
        assertTrue(urls().any { it.contains("fw/biz/mall/user/token?tk=dev_t1") })
        token.performClick()
        assertFalse(TestController.isDevToken())
        assertEquals("目前是正式token", token.text.toString())
        val userToken = AccountUtil.getAuthToken()
        // idleUntil returns whether its condition came true; here both the last logged URL and the
        // session must follow the account token.
        assertTrue(idleUntil { urls().last().endsWith("tk=$userToken") && ShoppingManager.token == "s_$userToken" })

        val pre = a.findViewById<Button>(R.id.btn_pre_env)
        // Each click flips the environment and toasts the state now in effect.
        pre.performClick()
        assertTrue(TestController.mIsPreEnv)
        assertEquals("目前是预发布环境", ShadowToast.getTextOfLatestToast())
        pre.performClick()
        assertEquals("目前是正式环境", ShadowToast.getTextOfLatestToast())
        val copy = a.findViewById<Button>(R.id.btn_copy_goods_id)
        // Copying starts off, so the first click turns it on and the second turns it off.
        copy.performClick()
        assertEquals("开启-复制商品ID到剪切板", ShadowToast.getTextOfLatestToast())
        copy.performClick()
        assertFalse(TestController.canCopyGoodsId)
        assertEquals("关闭-复制商品ID到剪切板", ShadowToast.getTextOfLatestToast())

        a.findViewById<Button>(R.id.btn_ez).performClick()
        // Only the intent is checked, since Robolectric records the started activity without
        // launching it.
        assertEquals(EzListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun ezListSetsLocalValue() {
        val a = Robolectric.buildActivity(EzListActivity::class.java).setup().get()
        val list = a.findViewById<ListView>(R.id.lv_ez)
        assertEquals(TestController.ezList.size, list.adapter.count)
        val row = TestController.ezList.indexOfFirst { it.fname == "cashdetention" }
        assertEquals("提现挽留转盘弹窗(cashdetention): 1", list.adapter.getItem(row))
        list.performItemClick(null, row, row.toLong())
        // The row click opens an appcompat AlertDialog list; choosing item 0 stores "0" locally
        // and the row text follows.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.listView.performItemClick(null, 0, 0)
        assertEquals("0", TestController.getEzLocalValue("cashdetention", "1"))
        assertEquals("提现挽留转盘弹窗(cashdetention): 0", list.adapter.getItem(row))
    }

    @Test
    fun localValuesOverrideHostAndCleanPinsZero() {
        // Joining div_b gives cashdetention the host value 1, which wins over the default passed
        // in.
        joinDiversion("div_b")
        // no local value: the host's A/B value, then the default passed on
        assertEquals("1", TestController.getEzLocalValue("cashdetention", "0"))
        // With a null default and no host value, the lookup still gives "0".
        assertEquals("0", TestController.getEzLocalValue("no_such_param", null))
        TestController.setEzLocalValue("cashdetention", "0")
        assertEquals("0", TestController.getEzLocalValue("cashdetention", "1"))
        // An empty local value removes the override, so the host value shows again.
        TestController.setEzLocalValue("cashdetention", "")
        assertEquals("1", TestController.getEzLocalValue("cashdetention", "0"))
        assertTrue(TestController.ezList.isNotEmpty())
        TestController.clean()
        // After clean, every entry reads "0" whatever the default or the host value.
        TestController.ezList.forEach { assertEquals(it.fname, "0", TestController.getEzLocalValue(it.fname, "1")) }
    }

    @Test
    fun wheelEndpoints() = runBlocking<Unit> {
        SLogUtils.setDebug(true)
        val info = WheelPanApi.wheelOfFortune("wheel_a")!!
        // The wheel starts with 3 spins and 6 prizes; the loop below uses all 3.
        assertEquals(3, info.left_count)
        assertEquals(6, info.prize_list!!.size)
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // support_platform: 0 neither, 1 Taobao, 3 both, 2 WeChat
        val expected = listOf(0 to null, 1 to "com.taobao.taobao", 3 to "com.tencent.mm")
        for ((platform, install) in expected) {
            // Installs accumulate across passes: none, then the first package, then both, giving
            // platforms 0, 1 and 3.
            if (install != null) pm.installPackage(PackageInfo().apply { packageName = install })
            val won = WheelPanApi.wheelPlay("wheel_a", 7)!!
            assertNotNull(won.prize)
            assertTrue(urls().last().endsWith("fw/biz/mall/wheel/play?tk=wheel_a&support_platform=$platform&tag=7"))
        }
        // With only the second package left, the platform becomes 2, which is checked after the
        // failing call.
        pm.removePackage("com.taobao.taobao")
        try {
            WheelPanApi.wheelPlay("wheel_a", 7)
            fail("no spins left")
        } catch (e: ApiException) {
            // A fourth play fails with code 1001 and the server's message, yet its URL is still
            // logged.
            assertEquals(1001, e.code)
            assertEquals("no chance left", e.message)
        }
        assertTrue(urls().last().contains("support_platform=2&"))
        // The failed play leaves the count at 0.
        assertEquals(0, WheelPanApi.wheelOfFortune("wheel_a")!!.left_count)
        try {
            // An empty token is rejected with 401 instead of giving a null result.
            WheelPanApi.wheelOfFortune("")
            fail("empty token")
        } catch (e: ApiException) {
            assertEquals(401, e.code)
            assertEquals("invalid token", e.message)
        }
    }
}
