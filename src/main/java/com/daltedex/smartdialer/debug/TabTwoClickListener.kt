/*
 * Switches the debug screen to its second tab, showing tab1 while tab0 and tab2 are set to GONE.
 * The click is traced the same way as the sibling tab listeners. onClick wraps the listener, the
 * view and a join point from onClickStaticPart into a closure for TracerAspect.aroundOnClick, and
 * the visibility work happens in onClickBody.
 */
package com.daltedex.smartdialer.debug

import android.view.View
import com.cloud.autotrack.tracer.aspect.TracerAspect
import com.game.matrix_crazygame.R
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

internal class TabTwoClickListener(private val activity: DebugActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val joinPoint = Factory.makeJP(onClickStaticPart, this, this, v)
        val tracer = TracerAspect.aspectOf()
        val args = arrayOf<Any?>(this, v, joinPoint)
        // The tracing aspect runs the click body through the closure
        tracer.aroundOnClick(TabTwoClickListenerAjcClosure1(args).linkClosureAndJoinPoint(69648))
    }

    companion object {
        private var onClickStaticPart: JoinPoint.StaticPart? = null

        private fun initStaticParts() {
            val factory = Factory("DebugActivity.kt", TabTwoClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "com.daltedex.smartdialer.debug.DebugActivity\$initWidget\$\$inlined\$apply\$lambda\$5", "android.view.View", "", "", "void"), 181)
        }

        init {
            initStaticParts()
        }

        @JvmStatic
        internal fun onClickBody(listener: TabTwoClickListener, v: View?, thisJoinPoint: JoinPoint?) {
            // Only one tab is VISIBLE after this body runs. A tab view that getView does not
            // return is left untouched by the safe call.
            listener.activity.getView(R.id.tab0)?.setVisibility(View.GONE)
            listener.activity.getView(R.id.tab1)?.setVisibility(View.VISIBLE)
            listener.activity.getView(R.id.tab2)?.setVisibility(View.GONE)
        }
    }
}
