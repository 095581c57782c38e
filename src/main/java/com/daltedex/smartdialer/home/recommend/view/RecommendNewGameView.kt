/*
 * Shows a titled horizontal row of new-game cells and returns the row to its first item after each
 * bind. One adapter is created lazily in init and reused; the listener setter and bindData talk to
 * it directly. bindData hides the view for a null or empty list. Otherwise it sets the title,
 * pushes the cells as a diff and registers a layout listener that scrolls back once the new items
 * are laid out. No delivery view or delivery-info merge takes place, so the last two bindData
 * arguments are unused.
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
import com.daltedex.smartdialer.home.recommend.HomeRecommendNewGameAdapter
import com.daltedex.smartdialer.home.recommend.diff.GameCellBaseQuickDiffCallback
import com.game.matrix_crazygame.R
import kotlinx.android.synthetic.main.home_recommend_vertical_card_view.view.*

class RecommendNewGameView(viewCache: ViewCacheManager?,context: Context): CacheViewGroup(viewCache,context) {

    private val newGameAdapter by lazy { HomeRecommendNewGameAdapter() }

    init {
        type = "new_game_style"
        LayoutInflater.from(context).inflate(R.layout.home_recommend_vertical_card_view,this)
        recyclerView.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        (recyclerView.itemAnimator as? SimpleItemAnimator?)?.supportsChangeAnimations = false
        recyclerView.isNestedScrollingEnabled = false
        // Fixed size lets item changes skip re-measuring the RecyclerView itself, which holds
        // while its size comes from the layout rather than from its content.
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter =  newGameAdapter
    }

    fun setOnItemChildClickListener(onItemChildClickListener: BaseQuickAdapter.OnItemChildClickListener?){
        newGameAdapter.onItemChildClickListener = onItemChildClickListener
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

        newGameAdapter.setNewDiffData(GameCellBaseQuickDiffCallback(cells))

        // reset the list to its start once the new data has been laid out
        recyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                recyclerView?.scrollToPosition(0)
            }
        })
    }
}
