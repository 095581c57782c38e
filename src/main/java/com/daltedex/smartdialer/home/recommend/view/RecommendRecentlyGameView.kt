/*
 * Shows a horizontal row of recently played games built from RecommendRecentPlay items instead of
 * GameBodyCell. Callers must use the list overload of bindData: the inherited four-argument
 * bindData does nothing, so binding through the base type leaves the row unchanged. isDataEmpty
 * reads the adapter's current data, letting callers check whether anything is showing.
 */
package com.daltedex.smartdialer.home.recommend.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell
import com.daltedex.smartdialer.home.recommend.HomeRecommendRecentPlayAdapter
import com.daltedex.smartdialer.home.recommend.bean.RecommendRecentPlay
import com.game.matrix_crazygame.R
import kotlinx.android.synthetic.main.home_recommend_recently_game_view.view.*

class RecommendRecentlyGameView(viewCache: ViewCacheManager?,context: Context): CacheViewGroup(viewCache,context) {

    init {
        type = "recently"
        LayoutInflater.from(context).inflate(R.layout.home_recommend_recently_game_view,this)
        rvRecentPlay.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        rvRecentPlay.isNestedScrollingEnabled = false
        rvRecentPlay.setHasFixedSize(true)
        rvRecentPlay.adapter =  HomeRecommendRecentPlayAdapter()
    }

    fun setOnItemChildClickListener(onItemChildClickListener: BaseQuickAdapter.OnItemChildClickListener?){
        (rvRecentPlay.adapter as HomeRecommendRecentPlayAdapter).onItemChildClickListener = onItemChildClickListener
    }

    // Null or empty input hides the view without clearing the adapter, so isDataEmpty still
    // reports the old items afterwards.
    fun bindData(cells: List<RecommendRecentPlay>?) {
        if (cells.isNullOrEmpty()) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }

        (rvRecentPlay?.adapter as HomeRecommendRecentPlayAdapter?)?.setNewData(cells)
    }

    @Deprecated("bindData(cells: ArrayList<GameBodyCell>?) instead")
    override fun bindData(
        title: String?,
        cells: ArrayList<GameBodyCell>?,
        viewCache: ViewCacheManager?,
        deliverInfoMap: Map<String, GameBodyCell>?
    ) {
    }

    // True when the adapter is missing or its data is null or empty.
    fun isDataEmpty() = (rvRecentPlay.adapter as HomeRecommendRecentPlayAdapter?)?.data.isNullOrEmpty()
}
