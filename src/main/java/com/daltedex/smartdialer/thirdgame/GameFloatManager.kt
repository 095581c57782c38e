package com.daltedex.smartdialer.thirdgame

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Holds the running game activity (weakly) and the reward mode of the trial float shown over it:
 * "coupon" rewards coupons, "" the default.
 */
object GameFloatManager {
    private var activityRef: WeakReference<Activity>? = null

    @JvmStatic
    var mode: String = ""
        private set

    @JvmStatic
    fun rewardMode(mode: String) {
        this.mode = mode
    }

    fun activity(): Activity? {
        val activity = activityRef?.get()
        return if (activity == null || activity.isFinishing) null else activity
    }

    fun holdActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }
}
