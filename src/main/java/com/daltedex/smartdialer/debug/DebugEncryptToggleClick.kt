/*
 * Flips the encrypt_sdk_open preference on each click, then labels the button 开 or 关 from
 * DaltedexUtils.encryptSdkOpen() rather than from the value just written.
 */
package com.daltedex.smartdialer.debug

import android.view.View
import android.widget.Button
import com.daltedex.dialer.base.pref.PrefUtil
import com.daltedex.smartdialer.utils.DaltedexUtils

internal class DebugEncryptToggleClick(private val target: Button) : View.OnClickListener {
    override fun onClick(v: View) {
        // An unset key reads as true, so the first click stores false.
        val b = PrefUtil.getKeyBoolean("encrypt_sdk_open", true)
        PrefUtil.setKey("encrypt_sdk_open", !b);
        target.text = "Encrypt开关:" + if (DaltedexUtils.encryptSdkOpen()) {
            "开"
        } else {
            "关"
        }
    }
}
