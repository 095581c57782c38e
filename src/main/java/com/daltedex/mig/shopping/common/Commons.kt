/*
 * String constants shared across the module: intent extra keys for the result of a jump from a web
 * page to a mini program, and tags naming the page an entry came from.
 */
package com.daltedex.mig.shopping.common

object Commons {
    /**
     * h5 跳转小程序回调，是否成功
     */
    const val EXTRA_WEIXIN_PROGRAM_SUCCESS = "extra_weixin_program_success"

    /**
     * h5 跳转小程序回调，错误信息
     */
    const val EXTRA_WEIXIN_PROGRAM_ERRMSG = "extra_weixin_program_errmsg"

    /**
     * 入口来源：从h5跳转
     */
    const val SOURCE_WEB = "web"

    /**
     * 入口来源：从shopping跳转
     */
    const val SOURCE_SHOPPING = "shopping"

    /**
     * 入口来源：优惠券中心
     */
    const val SOURCE_COUPON_CENTER = "coupon_center"

    /*
     * 入口来源：翻翻乐
     * */
    const val SOURCE_FAN_FAN_LE_PAGE = "fan_fan_le_page"

    /*
    * 入口来源：转盘
    * */
    const val SOURCE_WHEEL_PAN_PAGE = "wheel_pan_page"
}
