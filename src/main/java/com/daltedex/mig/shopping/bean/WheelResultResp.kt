package com.daltedex.mig.shopping.bean

import androidx.annotation.Keep

/** Reply of fw/biz/mall/wheel/play: the prize won and the spins left. */
@Keep
data class WheelResultResp(val prize: WheelPrize? = null, val left_count: Int = 0)
