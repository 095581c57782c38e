/*
 * Closure that the tracing aspect invokes to run SpinnerItemSelectedListener's selection body.
 */
package com.daltedex.smartdialer.debug

import android.view.View
import android.widget.AdapterView
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

class SpinnerItemSelectedListenerAjcClosure1(array: Array<Any?>) : AroundClosure(array) {

    // Unpacks the stored call arguments and runs the selection body
    override fun run(objArray: Array<Any?>?): Any? {
        val args = this.state
        // State holds the listener, parent, view, boxed position, boxed id and join point at
        // indexes 0 to 5. Position and id are unboxed back to Int and Long.
        SpinnerItemSelectedListener.onItemSelectedBody(args[0] as SpinnerItemSelectedListener, args[1] as AdapterView<*>?, args[2] as View?, Conversions.intValue(args[3]), Conversions.longValue(args[4]), args[5] as JoinPoint?)
        return null
    }
}
