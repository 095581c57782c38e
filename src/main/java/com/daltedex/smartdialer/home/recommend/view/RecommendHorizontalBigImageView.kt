/*
 * Shows a titled horizontal strip of game cells with no delivery handling. The init block inflates
 * the layout and installs the adapter. The listener setter and bindData reach that adapter by
 * casting recyclerView.adapter, so both depend on init having set it. A null or empty list hides
 * the view and leaves the previous title and items in place.
 */
package com.daltedex.smartdialer.home.recommend.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell
import com.daltedex.smartdialer.home.recommend.HomeRecommendGoodGameAdapter
import com.daltedex.smartdialer.home.recommend.diff.GameCellBaseQuickDiffCallback
import com.game.matrix_crazygame.R
import kotlinx.android.synthetic.main.home_recommend_horizontal_big_image_view.view.*

class RecommendHorizontalBigImageView(viewCache: ViewCacheManager?,context: Context): CacheViewGroup(viewCache,context) {

    init {
        type = "side_image"
        LayoutInflater.from(context).inflate(R.layout.home_recommend_horizontal_big_image_view,this)
        recyclerView.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        (recyclerView.itemAnimator as? SimpleItemAnimator?)?.supportsChangeAnimations = false
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = HomeRecommendGoodGameAdapter()
    }

    fun setOnItemChildClickListener(onItemChildClickListener: BaseQuickAdapter.OnItemChildClickListener?){
        (recyclerView.adapter as HomeRecommendGoodGameAdapter?)?.onItemChildClickListener = onItemChildClickListener
    }

    // The viewCache and deliverInfoMap arguments are ignored here; only title and cells are used.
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

        // A null title shows as empty text rather than keeping the previous title.
        tvTitle.text = title ?: ""
        (recyclerView?.adapter as HomeRecommendGoodGameAdapter?)?.setNewDiffData(GameCellBaseQuickDiffCallback(cells))
    }
}
