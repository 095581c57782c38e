/*
 * Handles a debug button click that deletes the UserPref entry whose key is typed into the
 * etSpKeyDelete field, then gives the button a random tint. onClick does not do the work itself.
 * It builds an AspectJ join point from the static part prepared in the companion. It then hands
 * TracerAspect.aroundOnClick a closure holding the listener, the view and that join point, in the
 * order onClickBody takes them, so the tracer wraps the call to onClickBody.
 */
package com.daltedex.smartdialer.debug

import android.content.res.ColorStateList
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.cloud.autotrack.tracer.aspect.TracerAspect
import com.daltedex.dialer.base.pref.UserPref
import com.daltedex.module_pixelpaint.util.RandomUtils
import com.game.matrix_crazygame.R
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

internal class DeleteSpKeyClickListener(private val button: Button, private val activity: DebugActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val joinPoint = Factory.makeJP(onClickStaticPart, this, this, v)
        val tracer = TracerAspect.aspectOf()
        val args = arrayOf<Any?>(this, v, joinPoint)
        // The tracing aspect runs the click body through the closure
        tracer.aroundOnClick(DeleteSpKeyClickListenerAjcClosure1(args).linkClosureAndJoinPoint(69648))
    }

    companion object {
        /**
         * Filled once by initStaticParts from the companion's init, so it is set before any
         * instance can receive a click and reach makeJP.
         */
        private var onClickStaticPart: JoinPoint.StaticPart? = null

        private fun initStaticParts() {
            val factory = Factory("DebugActivity.kt", DeleteSpKeyClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "com.daltedex.smartdialer.debug.DebugActivity\$initWidget\$\$inlined\$apply\$lambda\$1", "android.view.View", "", "", "void"), 112)
        }

        init {
            initStaticParts()
        }

        @JvmStatic
        internal fun onClickBody(listener: DeleteSpKeyClickListener, v: View?, thisJoinPoint: JoinPoint?) {
            // A missing view or null text falls back to an empty key, which is still passed to
            // deleteKey.
            val key: String = (listener.activity.getView(R.id.etSpKeyDelete) as EditText?)?.text?.toString() ?: ""
            UserPref.deleteKey(key)
            // bgColor needs an entry at every index RandomUtils.getInt(0, 8) can return, and each
            // entry is converted with toInt() to a color.
            listener.button.backgroundTintList = ColorStateList.valueOf(listener.activity.bgColor[RandomUtils.getInt(0, 8)].toInt())
        }
    }
}
