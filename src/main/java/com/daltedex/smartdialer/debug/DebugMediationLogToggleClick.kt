/*
 * Flips the mediation_log_open preference on each click, then labels the button 开 or 关 from
 * DaltedexUtils.logMediation() rather than from the value just written.
 */
package com.daltedex.smartdialer.debug

import android.view.View
import android.widget.Button
import com.daltedex.dialer.base.pref.PrefUtil
import com.daltedex.smartdialer.utils.DaltedexUtils

internal class DebugMediationLogToggleClick(private val target: Button) : View.OnClickListener {
    override fun onClick(v: View) {
        // An unset key reads as true, so the first click stores false.
        val b = PrefUtil.getKeyBoolean("mediation_log_open", true)
        PrefUtil.setKey("mediation_log_open", !b);
        target.text = "mediation日志:" + if (DaltedexUtils.logMediation()) {
            "开"
        } else {
            "关"
        }
    }
}
