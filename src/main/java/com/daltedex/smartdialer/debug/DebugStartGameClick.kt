/*
 * Hands the game selected in the activity's gameSpinner to DebugUtil.startDebugGame and reports
 * the result by toast, or asks for a selection first.
 */
package com.daltedex.smartdialer.debug

import android.view.View
import android.widget.Spinner
import com.daltedex.module_pixelpaint.util.ToastUtil
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell
import com.game.matrix_crazygame.R

internal class DebugStartGameClick(private val activity: DebugActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // A null selection or one that is not a GameBodyCell stops here, which is what lets the
        // cast below succeed.
        if (activity.getView<Spinner>(R.id.gameSpinner)?.selectedItem == null || activity.getView<Spinner>(R.id.gameSpinner)?.selectedItem !is GameBodyCell) {
            ToastUtil.showToast(activity, "先选择一个游戏！！！")
            return
        }
        ToastUtil.showToast(activity, "正在安装，请稍候...")
        // The spinner is read again here, so the cast relies on the selection being unchanged
        // since the check above.
        if (DebugUtil.startDebugGame(activity, activity.getView<Spinner>(R.id.gameSpinner)?.selectedItem as GameBodyCell)) {
            ToastUtil.showToast(activity, "启动成功！！！")
        } else {
            ToastUtil.showToast(activity, "启动失败，确定apk是否存在，和开启SD卡存储权限！")
        }

    }

}
