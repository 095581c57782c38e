/*
 * Forwards a debug button click to DebugActivity.test3() through the tracing aspect. onClick turns
 * the click into a join point built from onClickStaticPart. It passes a closure with the listener,
 * the view and that join point to TracerAspect.aroundOnClick, which in turn reaches onClickBody.
 * The body ignores the view and join point and only calls test3 on the activity.
 */
package com.daltedex.smartdialer.debug

import android.view.View
import com.cloud.autotrack.tracer.aspect.TracerAspect
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

internal class Test3ClickListener(private val activity: DebugActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val joinPoint = Factory.makeJP(onClickStaticPart, this, this, v)
        val tracer = TracerAspect.aspectOf()
        val args = arrayOf<Any?>(this, v, joinPoint)
        // The tracing aspect runs the click body through the closure
        tracer.aroundOnClick(Test3ClickListenerAjcClosure1(args).linkClosureAndJoinPoint(69648))
    }

    companion object {
        /**
         * Assigned once by initStaticParts from the companion's init, before any click can use it.
         */
        private var onClickStaticPart: JoinPoint.StaticPart? = null

        private fun initStaticParts() {
            val factory = Factory("DebugActivity.kt", Test3ClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "com.daltedex.smartdialer.debug.DebugActivity\$initWidget\$\$inlined\$apply\$lambda\$10", "android.view.View", "", "", "void"), 315)
        }

        init {
            initStaticParts()
        }

        @JvmStatic
        internal fun onClickBody(listener: Test3ClickListener, v: View?, thisJoinPoint: JoinPoint?) {
            listener.activity.test3()
        }
    }
}
