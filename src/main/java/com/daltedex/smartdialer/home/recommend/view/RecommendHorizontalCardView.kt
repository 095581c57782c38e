/*
 * Shows a titled horizontal row of game cells that returns to its first item after each bind. The
 * constructor inflates the layout and installs the adapter, which the setter and bindData reach by
 * casting recyclerView.adapter. bindData runs in a fixed order: visibility, title, delivery view
 * from the passed viewCache, delivery-info merge when a map is given, the diff update, and finally
 * a one-shot layout listener that scrolls back to position zero.
 */
package com.daltedex.smartdialer.home.recommend.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell
import com.daltedex.smartdialer.home.recommend.HomeRecommendGuessLikeGameAdapter
import com.daltedex.smartdialer.home.recommend.bean.DeliveryGameInfo
import com.daltedex.smartdialer.home.recommend.diff.GameCellBaseQuickDiffCallback
import com.game.matrix_crazygame.R
import kotlinx.android.synthetic.main.home_recommend_horizontal_card_view.view.*

class RecommendHorizontalCardView(viewCache: ViewCacheManager?,context: Context): CacheViewGroup(viewCache,context) {

    init {
        type = "vertical_card"
        LayoutInflater.from(context).inflate(R.layout.home_recommend_horizontal_card_view,this)
        recyclerView.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        (recyclerView.itemAnimator as? SimpleItemAnimator?)?.supportsChangeAnimations = false
        // Nested scrolling is off, so the horizontal list does not take part in the outer page's
        // nested scroll.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter =  HomeRecommendGuessLikeGameAdapter()
    }

    fun setOnItemChildClickListener(onItemChildClickListener: BaseQuickAdapter.OnItemChildClickListener?){
        (recyclerView.adapter as HomeRecommendGuessLikeGameAdapter?)?.onItemChildClickListener = onItemChildClickListener
    }

    override fun bindData(
        title: String?,
        cells: ArrayList<GameBodyCell>?,
        viewCache: ViewCacheManager?,
        deliverInfoMap: Map<String, GameBodyCell>?
    ) {
        if (cells.isNullOrEmpty()) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }

        tvTitle.text = title ?: ""
        (recyclerView?.adapter as HomeRecommendGuessLikeGameAdapter?)?.bindDeliveryView(viewCache?.deliveryGameView)
        // Skipped when the map is null; the merge runs before the cells reach the adapter, so the
        // diff sees the list as it stands after the merge.
        deliverInfoMap?.let {
            DeliveryGameInfo.mergeData(cells,deliverInfoMap)
        }
        (recyclerView?.adapter as HomeRecommendGuessLikeGameAdapter?)?.setNewDiffData(GameCellBaseQuickDiffCallback(cells))

        // reset the list to its start once the new data has been laid out
        recyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            override fun onGlobalLayout() {
                // Removing itself first makes the listener fire once per bind; left in place, it
                // would jump back to the first item on every later layout pass.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                recyclerView?.scrollToPosition(0)
            }
        })
    }

}
