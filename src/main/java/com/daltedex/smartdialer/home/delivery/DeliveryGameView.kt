/*
 * Renders the coupon-delivered games as a title, a row of game items and a countdown of the
 * coupons' remaining time that updates once per second. bindData rebuilds the items and restarts
 * the countdown. The hosting screen must forward onResume, onPause and onDestroy, because ticking
 * stops while the view is paused. Clicking an item checks login and, when the view lives in a
 * HomeActivity, starts the game through clickGame.
 */
package com.daltedex.smartdialer.home.delivery

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.daltedex.smartdialer.home.HomeActivity
import com.daltedex.smartdialer.home.recommend.bean.DeliveryGameInfo
import com.daltedex.smartdialer.home.recommend.showImage
import com.daltedex.smartdialer.login.LoginChecker
import com.daltedex.smartdialer.utils.ServerTimeHelper
import com.game.matrix_crazygame.R

/** Header module of the games handed out with coupons, with the time the coupons stay valid. */
class DeliveryGameView(context: Context) : LinearLayout(context) {

    private val tvTitle: TextView
    private val tvTime: TextView
    private val games: LinearLayout
    private var info: DeliveryGameInfo? = null
    /**
     * Starts as true, so a bind before the first onResume already ticks.
     */
    private var resumed = true
    /**
     * Reschedules itself only while time is left and the view is resumed, so it stops by itself at
     * expiry.
     */
    private val tick = object : Runnable {
        override fun run() {
            if (showTime() && resumed) postDelayed(this, 1000)
        }
    }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.home_delivery_game_view, this)
        tvTitle = findViewById(R.id.tvDeliveryTitle)
        tvTime = findViewById(R.id.tvDeliveryTime)
        games = findViewById(R.id.llDeliveryGames)
    }

    fun bindData(deliveryGameInfo: DeliveryGameInfo?, source: String) {
        info = deliveryGameInfo
        // The view is hidden when hasData finds nothing to show, but the countdown still runs from
        // expireTime.
        visibility = if (DeliveryGameInfo.hasData(deliveryGameInfo)) View.VISIBLE else View.GONE
        tvTitle.text = deliveryGameInfo?.title ?: ""
        games.removeAllViews()
        deliveryGameInfo?.list()?.forEach { cell ->
            val item = LayoutInflater.from(context).inflate(R.layout.home_recommend_game_item, games, false)
            item.findViewById<TextView>(R.id.tvName).text = cell.title ?: cell.apkTitle ?: ""
            showImage(item.findViewById<ImageView>(R.id.ivIcon), cell.gameIcon)
            item.findViewById<View>(R.id.iv_delivery_logo).visibility = View.VISIBLE
            // Nothing happens when the view's context is not a HomeActivity.
            item.setOnClickListener { if (LoginChecker.isNext(context)) (context as? HomeActivity)?.clickGame(cell, source) }
            games.addView(item)
        }
        restart()
    }

    fun onResume() {
        resumed = true
        restart()
    }

    fun onPause() {
        resumed = false
        removeCallbacks(tick)
    }

    fun onDestroy() {
        onPause()
    }

    private fun restart() {
        // Removing first keeps a second bind or resume from leaving two ticks queued, which would
        // update the text twice a second.
        removeCallbacks(tick)
        if (showTime() && resumed) postDelayed(tick, 1000)
    }

    /** Shows the time the coupons stay valid; false when there is nothing to count down. */
    private fun showTime(): Boolean {
        // expireTime is in seconds and the clock is in milliseconds. For example, expire 1000 with
        // now at 996500 ms gives left = (1000000 - 996500) / 1000 = 3, because integer division
        // drops the partial second.
        val expire = info?.expireTime ?: 0
        if (expire <= 0) {
            tvTime.text = ""
            return false
        }
        // A zero or negative server time falls back to the device clock.
        val now = ServerTimeHelper.getServerTime().takeIf { it > 0 } ?: System.currentTimeMillis()
        val left = (expire * 1000 - now) / 1000
        if (left <= 0) {
            tvTime.text = "券已过期"
            return false
        }
        // For example, left 3725 gives 01:02:05; hours are not capped at 24, so 90000 gives
        // 25:00:00.
        tvTime.text = String.format("券剩余 %02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60)
        return true
    }
}
