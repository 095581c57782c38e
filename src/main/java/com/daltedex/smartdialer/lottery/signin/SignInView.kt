/*
 * Shows the signed-days message and a row of SignInItemView children built from a SignDetail.
 * setData formats the message, then refreshView either rebinds the existing children when their
 * count matches the item list or rebuilds the row from scratch.
 */
package com.daltedex.smartdialer.lottery.signin

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.daltedex.smartdialer.lottery.model.LotteryModel
import com.game.matrix_crazygame.R

class SignInView : FrameLayout {
    private var mSignDetail: LotteryModel.SignDetail? = null

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ): this(context, attrs, defStyleAttr, 0) {
        FrameLayout.inflate(context, R.layout.lottery_sign_view, this)

    }
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ): super(context, attrs, defStyleAttr, defStyleRes)

    fun setData(signDetail: LotteryModel.SignDetail) {
        // While the view is GONE the call is ignored entirely, so mSignDetail keeps its previous
        // value.
        if (visibility != View.GONE) {
            mSignDetail = signDetail
            val days = "您已签到${mSignDetail?.signedDays}天，每天都要记得来哦"
            val builder = SpannableStringBuilder(days)
            // Colours the text between the first 到 and the first 天, which is the day count; for
            // signedDays 3, only the 3 is coloured.
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#FFFF7500")), days.indexOf('到') + 1, days.indexOf('天'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tvReward).text = builder
            refreshView()
        }
    }

    private fun refreshView() {
        val oldSize = findViewById<LinearLayout>(R.id.content).childCount
        val newSize = mSignDetail?.itemList?.size
        // A null itemList gives a null newSize, which never equals the child count, so the row is
        // cleared and left empty.
        if (oldSize == newSize) { // 个数一致性直接刷新
            // Reuse assumes every child is a SignInItemView; in this branch childCount equals the
            // list size.
            mSignDetail?.itemList?.forEachIndexed { index, itemDetail ->
                resetItemViewData((findViewById<LinearLayout>(R.id.content).getChildAt(index) as SignInItemView), index, itemDetail, findViewById<LinearLayout>(R.id.content).childCount)
            }
        } else {
            findViewById<LinearLayout>(R.id.content).removeAllViews()
            mSignDetail?.itemList?.forEachIndexed { index, itemDetail ->
                val itemView = SignInItemView(context)
                mSignDetail?.itemList?.let {  resetItemViewData(itemView, index, itemDetail, it.size) }
                findViewById<LinearLayout>(R.id.content).addView(itemView)
            }
        }
    }

    /**
     * The one place where each child gets its index and the strip length, which it needs to decide
     * its connector lines.
     */
    private fun resetItemViewData(item: SignInItemView, pos:Int, itemDetail: LotteryModel.SignDetail.ItemDetail, size:Int) {
        item.setData(itemDetail, pos, size)
    }
}
