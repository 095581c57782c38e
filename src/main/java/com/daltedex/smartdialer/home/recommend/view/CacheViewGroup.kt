/*
 * Base for the header module views ViewCacheManager creates; each lays its children out vertically
 * and receives its title, cells and delivery map through bindData.
 */
package com.daltedex.smartdialer.home.recommend.view

import android.content.Context
import android.widget.LinearLayout
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell

/** A header module view kept by ViewCacheManager under its type. */
abstract class CacheViewGroup(viewCache: ViewCacheManager?, context: Context) : LinearLayout(context) {

    var type: String = ""

    init {
        orientation = VERTICAL
    }

    abstract fun bindData(title: String?, cells: ArrayList<GameBodyCell>?, viewCache: ViewCacheManager?, deliverInfoMap: Map<String, GameBodyCell>?)
}
