/*
 * Records the spinner choice on DebugActivity by copying the selected item string into spType.
 * onItemSelected boxes position and id with Conversions so they fit the Object arrays, then builds
 * the join point. It passes TracerAspect.aroundOnItemSelected a closure whose args hold the
 * listener, parent, view, position, id and join point in that order.
 * SpinnerItemSelectedListenerAjcClosure1 reads them back by those indexes.
 */
package com.daltedex.smartdialer.debug

import android.view.View
import android.widget.AdapterView
import com.cloud.autotrack.tracer.aspect.TracerAspect
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.Conversions
import org.aspectj.runtime.reflect.Factory

class SpinnerItemSelectedListener internal constructor(private val spinnerItems: Array<String>, private val activity: DebugActivity) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val joinPoint = Factory.makeJP(onItemSelectedStaticPart, this, this, arrayOf<Any?>(parent, view, Conversions.intObject(position), Conversions.longObject(id)))
        val tracer = TracerAspect.aspectOf()
        val args = arrayOf<Any?>(this, parent, view, Conversions.intObject(position), Conversions.longObject(id), joinPoint)
        // The tracing aspect runs the selection body through the closure
        tracer.aroundOnItemSelected(SpinnerItemSelectedListenerAjcClosure1(args).linkClosureAndJoinPoint(69648))
    }

    /**
     * This method is empty, so spType keeps the last selected value.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}

    companion object {
        private var onItemSelectedStaticPart: JoinPoint.StaticPart? = null

        private fun initStaticParts() {
            val factory = Factory("DebugActivity.kt", SpinnerItemSelectedListener::class.java)
            onItemSelectedStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemSelected", "com.daltedex.smartdialer.debug.DebugActivity\$initWidget\$\$inlined\$apply\$lambda\$3", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 160)
        }

        init {
            initStaticParts()
        }

        @JvmStatic
        internal fun onItemSelectedBody(listener: SpinnerItemSelectedListener, parent: AdapterView<*>?, view: View?, position: Int, id: Long, thisJoinPoint: JoinPoint?) {
            // position indexes spinnerItems directly, so the array must list items in the
            // adapter's order. A position past its end throws; for example, position 3 with three
            // items.
            listener.activity.spType = listener.spinnerItems[position]
        }
    }
}
