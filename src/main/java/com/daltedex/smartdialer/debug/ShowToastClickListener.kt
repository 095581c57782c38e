/*
 * Handles a debug click that sets a time-keyed UserPref flag to false, calls the activity's
 * apply(), tints the view at random and shows a toast. The click travels like the other debug
 * listeners: onClick packs the listener, the view and a join point for TracerAspect.aroundOnClick,
 * which reaches onClickBody through the closure. Inside the body, a second join point for the
 * Toast.show call is handed to ToastAspect before the toast is shown.
 */
package com.daltedex.smartdialer.debug

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.cloud.autotrack.tracer.aspect.TracerAspect
import com.daltedex.dialer.base.aspect.ToastAspect
import com.daltedex.dialer.base.pref.UserPref
import com.daltedex.module_pixelpaint.util.RandomUtils
import com.game.idiomhero.util.TimeUtil
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

internal class ShowToastClickListener(private val textView: TextView, private val activity: DebugActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val joinPoint = Factory.makeJP(onClickStaticPart, this, this, v)
        val tracer = TracerAspect.aspectOf()
        val args = arrayOf<Any?>(this, v, joinPoint)
        // The tracing aspect runs the click body through the closure
        tracer.aroundOnClick(ShowToastClickListenerAjcClosure1(args).linkClosureAndJoinPoint(69648))
    }

    companion object {
        /**
         * Describes the Toast.show call made in onClickBody. It is set up alongside
         * onClickStaticPart in initStaticParts.
         */
        private var toastShowStaticPart: JoinPoint.StaticPart? = null
        private var onClickStaticPart: JoinPoint.StaticPart? = null

        private fun initStaticParts() {
            val factory = Factory("DebugActivity.kt", ShowToastClickListener::class.java)
            toastShowStaticPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 137)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "com.daltedex.smartdialer.debug.DebugActivity\$initWidget\$\$inlined\$apply\$lambda\$2", "android.view.View", "", "", "void"), 125)
        }

        init {
            initStaticParts()
        }

        @JvmStatic
        internal fun onClickBody(listener: ShowToastClickListener, v: View?, thisJoinPoint: JoinPoint?) {
            // The key ends with the current time as TimeUtil.format renders it, so only the entry
            // for that formatted value is set to false.
            UserPref.setKey("key_task_news_you_meng_showed_" + TimeUtil.format(System.currentTimeMillis(), ""), false)
            listener.activity.apply()
            listener.textView.backgroundTintList = ColorStateList.valueOf(listener.activity.bgColor[RandomUtils.getInt(0, 8)].toInt())
            val toast: Toast = Toast.makeText(listener.textView.context, "", Toast.LENGTH_SHORT)
            val toastShowJoinPoint: JoinPoint = Factory.makeJP(toastShowStaticPart, listener, toast)
            // ToastAspect receives the join point, with the listener as this and the toast as
            // target, before show() runs.
            ToastAspect.aspectOf().toastShow(toastShowJoinPoint)
            toast.show()
        }
    }
}
