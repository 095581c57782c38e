/*
 * Inverts the QA debug state reported by DaltedexUtils, stores it under game_center_ass in
 * UserPref, and shows it as "DEBUG: true" or "DEBUG: false".
 */
package com.daltedex.smartdialer.debug

import android.view.View
import android.widget.TextView
import com.daltedex.dialer.base.pref.UserPref
import com.daltedex.smartdialer.utils.DaltedexUtils

internal class DebugQaToggleClick(private val target: TextView) : View.OnClickListener {
    override fun onClick(v: View) {
        val new = !DaltedexUtils.isQaDebug()
        UserPref.setKey("game_center_ass", new)
        target.text = "DEBUG: $new"
    }
}
