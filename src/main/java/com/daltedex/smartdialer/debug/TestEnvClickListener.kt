/*
 * Toggles the app between test and normal environment from a debug button and tells the user the
 * result. onClickBody first flips the state. When TestEnvUtil reports a test environment, it
 * writes false under a PrefUtil key; otherwise it calls setTestEnv. It then updates the button
 * text and picks a toast by login state. As with the other listeners, the click reaches
 * onClickBody through TracerAspect.aroundOnClick and TestEnvClickListenerAjcClosure1.
 */
package com.daltedex.smartdialer.debug

import android.view.View
import android.widget.Button
import com.cloud.autotrack.tracer.aspect.TracerAspect
import com.daltedex.dialer.base.pref.PrefUtil
import com.daltedex.dialer.base.ui.ToastUtil
import com.daltedex.smartdialer.TestEnvUtil
import com.daltedex.smartdialer.login.LoginChecker
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

internal class TestEnvClickListener(private val button: Button, private val activity: DebugActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val joinPoint = Factory.makeJP(onClickStaticPart, this, this, v)
        val tracer = TracerAspect.aspectOf()
        val args = arrayOf<Any?>(this, v, joinPoint)
        // The tracing aspect runs the click body through the closure
        tracer.aroundOnClick(TestEnvClickListenerAjcClosure1(args).linkClosureAndJoinPoint(69648))
    }

    companion object {
        /**
         * Set once by initStaticParts during class initialization, so makeJP in onClick always
         * gets a prepared static part.
         */
        private var onClickStaticPart: JoinPoint.StaticPart? = null

        private fun initStaticParts() {
            val factory = Factory("DebugActivity.kt", TestEnvClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "com.daltedex.smartdialer.debug.DebugActivity\$initWidget\$\$inlined\$apply\$lambda\$7", "android.view.View", "", "", "void"), 200)
        }

        init {
            initStaticParts()
        }

        @JvmStatic
        internal fun onClickBody(listener: TestEnvClickListener, v: View?, thisJoinPoint: JoinPoint?) {
            if (TestEnvUtil.isTestEnv()) {
                PrefUtil.setKey("ylc_test_env", false)
            } else {
                TestEnvUtil.setTestEnv()
            }
            listener.button.text = "" + (if (TestEnvUtil.isTestEnv()) "" else "")
            // A logged-in user is asked to clear data and log in again. Otherwise the message says
            // the switch takes effect after a restart.
            if (LoginChecker.isLogined()) {
                ToastUtil.showMessage(listener.activity, "您已登录，请清空数据后重新登录")
            } else {
                ToastUtil.showMessage(listener.activity, "已切换，重启后生效")
            }
        }
    }
}
