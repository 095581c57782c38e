package com.daltedex.smartdialer.debug

import android.view.View
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class TabThreeClickListenerAjcClosure1(array: Array<Any?>) : AroundClosure(array) {

    // Unpacks the stored call arguments and runs the click body
    override fun run(objArray: Array<Any?>?): Any? {
        val args = this.state
        TabThreeClickListener.onClickBody(args[0] as TabThreeClickListener, args[1] as View?, args[2] as JoinPoint?)
        return null
    }
}
