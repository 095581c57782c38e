package com.daltedex.smartdialer.home.recommend.bean

import com.daltedex.smartdialer.gamecenter.model.GameBodyCell
import com.google.gson.Gson
import com.google.gson.JsonElement

/**
 * Reply of the recommend-tab request: the header modules in display order. Each item's detail is
 * kept as raw JSON and read by its style on first use.
 */
class RecommendTabConfig {
    var configs: List<Item?>? = null

    fun recommendToday(): RecommendToday? = detailOf("recommend_today") as RecommendToday?

    fun deliveryGameInfo(): DeliveryGameInfo? = detailOf("delivery_game") as DeliveryGameInfo?

    private fun detailOf(style: String) = configs?.firstOrNull { it?.style == style }?.detail()

    class Item {
        var style: String? = null
        var title: String? = null
        private var detail: JsonElement? = null

        @Transient
        private var parsed: Any? = null

        fun detail(): Any? {
            val raw = detail
            if (parsed == null && raw != null && raw.isJsonObject) {
                val type = when (style) {
                    "recommend_today" -> RecommendToday::class.java
                    "delivery_game" -> DeliveryGameInfo::class.java
                    else -> RecommendTabItemDetailEntity::class.java
                }
                parsed = Gson().fromJson(raw, type)
            }
            return parsed
        }
    }
}

/** Detail of the list styles (vertical_card, side_image, new_game_style, card_group). */
class RecommendTabItemDetailEntity {
    private var list: ArrayList<GameBodyCell>? = null

    fun listData(): ArrayList<GameBodyCell>? = list
}

/** Detail of "recommend_today": the day's videos and the event end (epoch seconds). eventStatus 2 = closed. */
class RecommendToday {
    var eventStatus: Int = 0
    var endTime: Long = 0
    var videos: ArrayList<Video>? = null

    class Video {
        var title: String? = null
        var cover: String? = null
        var videoUrl: String? = null
    }
}

/** A game the user played lately; lastPlayTime is in epoch seconds. */
class RecommendRecentPlay : GameBodyCell() {
    var lastPlayTime: Long = 0

    /** Reply of the recent-play requests. */
    class PlayList {
        var list: ArrayList<RecommendRecentPlay>? = null
    }
}

/** Detail of "delivery_game": games handed out with coupons, valid until expireTime (epoch seconds). */
class DeliveryGameInfo {
    var title: String? = null
    var expireTime: Long = 0
    private var list: ArrayList<GameBodyCell>? = null

    fun list(): ArrayList<GameBodyCell>? = list

    companion object {
        @JvmStatic
        fun hasData(info: DeliveryGameInfo?): Boolean = !info?.list.isNullOrEmpty()

        /** Delivery games by code. */
        @JvmStatic
        fun convertToMap(list: List<GameBodyCell>?): Map<String, GameBodyCell>? {
            if (list == null) return null
            val map = LinkedHashMap<String, GameBodyCell>()
            for (cell in list) {
                val code = cell.code
                if (!code.isNullOrEmpty()) map[code] = cell
            }
            return map
        }

        /** Copies the delivery (coupon) fields onto the cells of the same code. */
        @JvmStatic
        fun mergeData(cells: ArrayList<GameBodyCell>, deliverInfoMap: Map<String, GameBodyCell>) {
            for (cell in cells) {
                val delivery = deliverInfoMap[cell.code ?: continue] ?: continue
                cell.rewardUnit = delivery.rewardUnit
                cell.isRewardBean = delivery.isRewardBean
            }
        }
    }
}
