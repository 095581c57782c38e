/*
 * Draws one day of the sign-in strip: an icon chosen from the item's type and status, a pulsing
 * header while the reward waits, a day label, and connector lines to its neighbours. SignInView
 * calls setData with the item, its index and the strip length. setData stores the status, redraws
 * the icon and the lines, and rebinds a click listener that posts a SignClickEvent on RxBus.
 */
package com.daltedex.smartdialer.lottery.signin

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.daltedex.smartdialer.common.utils.AnimateUtils
import com.daltedex.smartdialer.lottery.model.LotteryModel
import com.daltedex.dialer.base.RxBus
import com.daltedex.smartdialer.lottery.model.SignClickEvent
import com.game.matrix_crazygame.R
import com.mgc.leto.game.base.utils.ColorUtil

class SignInItemView : FrameLayout {
    private var mItemDetail: LotteryModel.SignDetail.ItemDetail? = null
    /**
     * setData overwrites this with the item's status, and the click listener posts only while the
     * value is non-null.
     */
    private var mStatus:Int? = STATUS_RECEIVING

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    /**
     * The one-, two- and three-argument constructors all inflate the item layout here; only the
     * four-argument constructor skips inflation.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ): this(context, attrs, defStyleAttr, 0) {
        FrameLayout.inflate(context, R.layout.lottery_sign_item, this)

    }
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ): super(context, attrs, defStyleAttr, defStyleRes)

    fun setData(data: LotteryModel.SignDetail.ItemDetail, pos:Int, size:Int) {
        mItemDetail = data
        mStatus = data.status
        refreshView()
        refreshProgressView(pos, size)
        // Labels the item with its 1-based day, so pos 0 shows 1天.
        findViewById<TextView>(R.id.tvReward).text = "${pos+1}天"

        // Replaces any earlier listener; the event carries the status read at click time and the
        // 1-based day.
        setOnClickListener {
            mStatus?.let {
                RxBus.getIns().post(SignClickEvent(it, pos+1))
            }
        }
    }

    private fun refreshView() {
        // Card items use the card icons, and every other iconType, including packet or null, uses
        // the packet icons, each in a received or not-received form.
        Glide.with(context).load(when(mItemDetail?.iconType){
            TYPE_LOTTERY_CARD -> if(mStatus == STATUS_RECEIVED) R.drawable.icon_signined_card else R.drawable.icon_lottery_ticket_unsign
            else -> if(mStatus == STATUS_RECEIVED) R.drawable.icon_signined_packet else R.drawable.icon_unsignin_packet
        } ).into(findViewById<ImageView>(R.id.iv_head))
        findViewById<TextView>(R.id.tip_reveive).visibility = if (mStatus == STATUS_RECEIVING) View.VISIBLE else View.GONE
        // Only a waiting item pulses. Other items clear any animation left from an earlier bind,
        // because SignInView reuses these views.
        if (mStatus == STATUS_RECEIVING) {
            findViewById<RelativeLayout>(R.id.header).startAnimation(
                AnimateUtils.animationScale(
                    true,
                    0
                )
            )
        } else {
            findViewById<RelativeLayout>(R.id.header).clearAnimation()
        }
    }

    private fun refreshProgressView(pos:Int, size:Int) {
        // The first item hides its left line and the last hides its right. For size 7, pos 0 hides
        // the left line and pos 6 the right; size 1 hides both.
        findViewById<View>(R.id.leftLine).visibility = if (pos == 0) View.GONE else View.VISIBLE
        findViewById<View>(R.id.rightLine).visibility = if (pos == size - 1) View.GONE else View.VISIBLE
        findViewById<View>(R.id.leftLine).setBackgroundColor(ColorUtil.parseColor(getLineColor(false)))
        findViewById<View>(R.id.rightLine).setBackgroundColor(ColorUtil.parseColor(getLineColor(true)))

    }

    /**
     * Received items draw both lines orange and unreceive items both gray. A waiting or unknown
     * status draws orange on the left and gray on the right, so the orange run stops at that item.
     */
    private fun getLineColor(isRight:Boolean) = when(mStatus) {
        STATUS_RECEIVED -> COLOR_ORANGE
        STATUS_UNRECEIVE -> COLOR_GRAY
        else -> if(isRight) COLOR_GRAY else COLOR_ORANGE
    }

    companion object {
        const val TYPE_LOTTERY_PACKET = 1
        const val TYPE_LOTTERY_CARD = 2

        const val STATUS_RECEIVING = 0 // 待领取
        const val STATUS_UNRECEIVE = 1
        const val STATUS_RECEIVED = 2 // 已领取

        const val COLOR_GRAY = "#FFD5D5D5"
        const val COLOR_ORANGE = "#FFFF7100"
    }
}
