package com.daltedex.mig.shopping

import android.content.Context

/**
 * Callbacks the host app gives the shopping module (set through ShoppingManager.init).
 */
interface ShoppingInterface {
    /** The host's A/B (ez) parameter value, or null when it has none. */
    fun getEzParamStringValue(paramName: String, defValue: String): String?

    fun showToast(context: Context, msg: String)
}
