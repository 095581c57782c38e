/*
 * Serializable sign-in award holding a type string and an amount, where getAwardTag() turns the
 * type into a numeric tag.
 */
package com.daltedex.smartdialer.lottery.model

import java.io.Serializable

data class SignRes(
    var award_type: String,//奖励类型 cash现金 coins游戏币 ticket 奖券
    var award_num: Int
) : Serializable {
    companion object {
        const val ticket = "ticket"
        const val cash = "cash"
        const val coin = "coins"
    }

    /**
     * ticket gives 1 and cash gives 3; coins and any unknown type give 2.
     */
    fun getAwardTag() = when (award_type) {
        ticket -> 1
        cash -> 3
        else -> 2
    }
}
