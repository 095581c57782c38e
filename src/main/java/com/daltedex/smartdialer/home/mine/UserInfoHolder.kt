package com.daltedex.smartdialer.home.mine

import com.daltedex.dialer.base.pref.PrefUtil

/** The signed-in user's state the home pages read. */
object UserInfoHolder {

    /** Whether happy beans (乐豆) are unlocked for this user. */
    @JvmStatic
    fun isUnlockBean(): Boolean = PrefUtil.getKeyBoolean("bean_unlocked", false)
}
