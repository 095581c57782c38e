/*
 * Binds game cards for the recommend header rows. Each adapter's convert passes its item to
 * bindGameCell, which sets the name, loads the image through showImage and toggles the coupon
 * logo. Only the grid and guess-you-like adapters hold a DeliveryGameView, set through
 * bindDeliveryView, so only their cards can show the logo; the other adapters pass null. Taps on
 * the card and on the logo are registered as child clicks of the adapter.
 */
package com.daltedex.smartdialer.home.recommend

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell
import com.daltedex.smartdialer.home.delivery.DeliveryGameView
import com.daltedex.smartdialer.home.recommend.bean.RecommendRecentPlay
import com.game.matrix_crazygame.R

/** Binds one game card: icon (or big image), name, and the coupon logo while a delivery module is shown. */
internal fun bindGameCell(helper: BaseViewHolder, item: GameBodyCell, imageId: Int, deliveryView: DeliveryGameView?) {
    // Falls back from title to apkTitle to an empty string, so a recycled holder never keeps the
    // previous game's name.
    helper.itemView.findViewById<TextView>(R.id.tvName).text = item.title ?: item.apkTitle ?: ""
    showImage(helper.itemView.findViewById(imageId), item.gameIcon)
    val logo = helper.itemView.findViewById<View?>(R.id.iv_delivery_logo)
    // The logo shows only when a delivery view is bound and rewardUnit is "wc", a field
    // DeliveryGameInfo.mergeData can copy onto the cell; in every other case it is set to GONE, so
    // a recycled card drops a stale logo.
    logo?.visibility = if (deliveryView != null && item.rewardUnit == "wc") View.VISIBLE else View.GONE
    helper.addOnClickListener(R.id.itemLayout)
    // Layouts without the logo have nothing to register, so the click is only added when
    // findViewById found the view.
    if (logo != null) helper.addOnClickListener(R.id.iv_delivery_logo)
}

/**
 * A null or empty url sets the default icon directly instead of asking Glide, which also replaces
 * whatever a recycled view still shows; the same icon is the placeholder while loading and the
 * fallback on error.
 */
internal fun showImage(imageView: ImageView, url: String?) {
    if (url.isNullOrEmpty()) {
        imageView.setImageResource(R.drawable.home_game_default_icon)
    } else {
        Glide.with(imageView).load(url).placeholder(R.drawable.home_game_default_icon)
                .error(R.drawable.home_game_default_icon).into(imageView)
    }
}

/** Two-column grid of the "card_group" module; also the page adapter that carries the header. */
class HomeRecommendAllGameAdapter() : BaseQuickAdapter<GameBodyCell, BaseViewHolder>(R.layout.home_recommend_game_item) {
    /**
     * Null until bindDeliveryView is called; while it is null, no card in this grid shows the
     * coupon logo.
     */
    private var deliveryView: DeliveryGameView? = null

    constructor(context: Context) : this()

    /**
     * Takes effect for cards bound afterwards; cards already on screen change only when they are
     * rebound.
     */
    fun bindDeliveryView(deliveryGameView: DeliveryGameView?) {
        deliveryView = deliveryGameView
    }

    override fun convert(helper: BaseViewHolder, item: GameBodyCell) = bindGameCell(helper, item, R.id.ivIcon, deliveryView)
}

/** "Guess you like" horizontal card row (style vertical_card). */
class HomeRecommendGuessLikeGameAdapter : BaseQuickAdapter<GameBodyCell, BaseViewHolder>(R.layout.home_recommend_game_item) {
    private var deliveryView: DeliveryGameView? = null

    fun bindDeliveryView(deliveryGameView: DeliveryGameView?) {
        deliveryView = deliveryGameView
    }

    override fun convert(helper: BaseViewHolder, item: GameBodyCell) = bindGameCell(helper, item, R.id.ivIcon, deliveryView)
}

/** Horizontal row of big images (style side_image). */
class HomeRecommendGoodGameAdapter : BaseQuickAdapter<GameBodyCell, BaseViewHolder>(R.layout.home_recommend_big_image_item) {
    override fun convert(helper: BaseViewHolder, item: GameBodyCell) = bindGameCell(helper, item, R.id.ivImage, null)
}

/** Horizontal row of new games (style new_game_style). */
class HomeRecommendNewGameAdapter : BaseQuickAdapter<GameBodyCell, BaseViewHolder>(R.layout.home_recommend_game_item) {
    override fun convert(helper: BaseViewHolder, item: GameBodyCell) = bindGameCell(helper, item, R.id.ivIcon, null)
}

/** Recently played games. */
class HomeRecommendRecentPlayAdapter : BaseQuickAdapter<RecommendRecentPlay, BaseViewHolder>(R.layout.home_recommend_game_item) {
    override fun convert(helper: BaseViewHolder, item: RecommendRecentPlay) = bindGameCell(helper, item, R.id.ivIcon, null)
}
