package com.daltedex.mig.shopping.bean

import androidx.annotation.Keep

/** Reply of fw/biz/mall/wheel/info: spins left today and the prizes on the wheel. */
@Keep
data class WheelInfo(val left_count: Int = 0, val total_count: Int = 0, val prize_list: List<WheelPrize>? = null)

/** A wheel prize; amount in cents; type 1 coupon, 2 cash, 3 nothing. */
@Keep
data class WheelPrize(val id: Int = 0, val name: String? = null, val img: String? = null, val type: Int = 0, val amount: Int = 0)
