/*
 * Gives the quick adapter's list diff its rules for game cells, so a new list only rebinds cards
 * whose shown data changed. Two cells whose codes are both null count as the same item.
 */
package com.daltedex.smartdialer.home.recommend.diff

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell

/** Same game = same code; same contents = the shown fields, merged delivery fields included. */
class GameCellBaseQuickDiffCallback(newList: List<GameBodyCell>) : BaseQuickDiffCallback<GameBodyCell>(newList) {

    override fun areItemsTheSame(oldItem: GameBodyCell, newItem: GameBodyCell): Boolean =
            oldItem.code == newItem.code

    /**
     * A change in isRewardBean alone still marks the cell as changed, so its card is rebound.
     */
    override fun areContentsTheSame(oldItem: GameBodyCell, newItem: GameBodyCell): Boolean =
            oldItem.code == newItem.code && oldItem.title == newItem.title && oldItem.apkTitle == newItem.apkTitle &&
                    oldItem.gameIcon == newItem.gameIcon && oldItem.rewardUnit == newItem.rewardUnit &&
                    oldItem.isRewardBean == newItem.isRewardBean
}
