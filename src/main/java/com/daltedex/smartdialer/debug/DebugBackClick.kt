/*
 * Routes a click on its view to the activity's onBackPressed handling.
 */
package com.daltedex.smartdialer.debug

import android.view.View

internal class DebugBackClick(private val activity: DebugActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.onBackPressed()
    }
}
