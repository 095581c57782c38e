package com.daltedex.smartdialer.home.recommend.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.daltedex.smartdialer.home.delivery.DeliveryGameView

/** Creates each header module view once per type and hands the same view out again. */
class ViewCacheManager(private val context: Context) {

    private val cache = HashMap<String, View>()

    val deliveryGameView: DeliveryGameView?
        get() = cache["delivery_game"] as DeliveryGameView?

    fun getCachedView(type: String): View? = cache[type]

    /** The view for type, created on first use and detached from any earlier parent. */
    fun getView(type: String): View? {
        val view = cache[type] ?: create(type)?.also { cache[type] = it } ?: return null
        (view.parent as? ViewGroup)?.removeView(view)
        return view
    }

    private fun create(type: String): View? = when (type) {
        "recently" -> RecommendRecentlyGameView(this, context)
        "delivery_game" -> DeliveryGameView(context)
        "recommend_today" -> RecommendTodayView(context)
        "vertical_card" -> RecommendHorizontalCardView(this, context)
        "side_image" -> RecommendHorizontalBigImageView(this, context)
        "new_game_style" -> RecommendNewGameView(this, context)
        "card_group" -> RecommendCardGroupView(this, context)
        else -> null
    }
}
