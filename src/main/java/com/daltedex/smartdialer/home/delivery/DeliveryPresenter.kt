package com.daltedex.smartdialer.home.delivery

import com.daltedex.smartdialer.home.recommend.bean.DeliveryGameInfo

/** Prepares the delivery games before they are mapped and shown. */
object DeliveryPresenter {

    /** Drops entries without a code and repeats of a code, keeping the server's order. */
    @JvmStatic
    fun organizeData(deliveryGameInfo: DeliveryGameInfo?) {
        val list = deliveryGameInfo?.list() ?: return
        val seen = HashSet<String>()
        list.removeAll { it.code.isNullOrEmpty() || !seen.add(it.code) }
    }
}
