package com.daltedex.mig.shopping.wheelpan.model

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import com.daltedex.dialer.base.pref.PrefUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Cash detention on leaving the withdraw page: once a day, while cash is left to withdraw, a
 * dialog asks the user to stay.
 */
object WheelPanController {
    private const val KEY_DETENTION_DAY = "wheel_pan_cash_detention_day"

    /** The shown dialog, or null when none is due (cash in cents). */
    fun enableShowCashDetentionDialog(activity: Activity, cashAmount: Int): Dialog? {
        if (cashAmount <= 0 || activity.isFinishing) return null
        val today = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
        if (PrefUtil.getKeyString(KEY_DETENTION_DAY, "") == today) return null
        PrefUtil.setKey(KEY_DETENTION_DAY, today)
        val yuan = java.math.BigDecimal.valueOf(cashAmount.toLong()).movePointLeft(2).stripTrailingZeros().toPlainString()
        return AlertDialog.Builder(activity)
            .setMessage("还有${yuan}元现金等你提现，现在离开就错过啦～")
            .setPositiveButton("继续提现", null)
            .setNegativeButton("狠心离开") { _, _ -> activity.finish() }
            .show()
    }
}
