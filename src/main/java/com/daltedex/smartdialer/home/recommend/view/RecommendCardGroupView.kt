/*
 * Shows a titled two-column grid of game cells and hides itself when there are none. The
 * constructor inflates the layout, configures the grid and attaches one adapter that is kept for
 * the view's life; setOnItemChildClickListener forwards click handling to that adapter. Each
 * bindData call sets visibility, the title and the delivery view, merges delivery info when a map
 * is given, then hands the cells to the adapter as a diff.
 */
package com.daltedex.smartdialer.home.recommend.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell
import com.daltedex.smartdialer.home.recommend.HomeRecommendAllGameAdapter
import com.daltedex.smartdialer.home.recommend.bean.DeliveryGameInfo
import com.daltedex.smartdialer.home.recommend.diff.GameCellBaseQuickDiffCallback
import com.game.matrix_crazygame.R
import kotlinx.android.synthetic.main.home_recommend_card_group_view.view.*

class RecommendCardGroupView(viewCache: ViewCacheManager?,context: Context): CacheViewGroup(viewCache,context) {

    // Created lazily but first touched in init, so it exists from construction on; context here is
    // the view's own.
    private val allGameAdapter by lazy { HomeRecommendAllGameAdapter(context) }

    init {
        type = "card_group"
        LayoutInflater.from(context).inflate(R.layout.home_recommend_card_group_view,this)
        // Two columns: five cells fill three rows, the last row holding one cell.
        recyclerView.layoutManager = GridLayoutManager(context,2)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        (recyclerView.itemAnimator as? SimpleItemAnimator?)?.supportsChangeAnimations = false
        recyclerView.adapter = allGameAdapter
    }

    fun setOnItemChildClickListener(onItemChildClickListener: BaseQuickAdapter.OnItemChildClickListener?){
        allGameAdapter.onItemChildClickListener = onItemChildClickListener
    }

    override fun bindData(title: String?, cells: ArrayList<GameBodyCell>?, viewCache: ViewCacheManager?, deliverInfoMap: Map<String, GameBodyCell>?) {
        if (cells.isNullOrEmpty()) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }

        tvTitle.text = title ?: ""

        allGameAdapter.bindDeliveryView(viewCache?.deliveryGameView)

        deliverInfoMap?.let {
            DeliveryGameInfo.mergeData(cells,deliverInfoMap)
        }
        allGameAdapter.setNewDiffData(GameCellBaseQuickDiffCallback(cells))
    }

}
