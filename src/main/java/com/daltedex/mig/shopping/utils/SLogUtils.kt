/*
 * Gates debug logging: d writes to Logcat only after setDebug(true), and logging is off by
 * default.
 */
package com.daltedex.mig.shopping.utils

import android.util.Log

object SLogUtils {
    private var debug = false

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        if (debug) Log.d(tag, msg)
    }
}
