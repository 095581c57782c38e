/*
 * Shows the recommend_today module: bindData fills the title and gallery, startCountDown begins a
 * once-a-second refresh of the time left, and destroy stops both. The tick reschedules itself only
 * while showCountDown returns true, so the loop ends by itself once the event closes or the time
 * runs out.
 */
package com.daltedex.smartdialer.home.recommend.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.daltedex.smartdialer.home.recommend.bean.RecommendToday
import com.daltedex.smartdialer.home.widget.VideoGallery
import com.daltedex.smartdialer.utils.ServerTimeHelper
import com.game.matrix_crazygame.R

/** "Today's recommendation": a titled video gallery and the time left of the day's event. */
class RecommendTodayView(context: Context) : LinearLayout(context) {

    private val tvTitle: TextView
    private val tvCountDown: TextView
    private val gallery: VideoGallery
    private var today: RecommendToday? = null
    private val tick = object : Runnable {
        override fun run() {
            if (showCountDown()) postDelayed(this, 1000)
        }
    }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.home_recommend_today_view, this)
        tvTitle = findViewById(R.id.tvTodayTitle)
        tvCountDown = findViewById(R.id.tvTodayCountDown)
        gallery = findViewById(R.id.videoGallery)
    }

    fun videoGallery(): VideoGallery? = gallery

    fun bindData(title: String?, recommendToday: RecommendToday?) {
        tvTitle.text = title ?: ""
        gallery.setVideos(recommendToday?.videos)
    }

    fun startCountDown(recommendToday: RecommendToday?) {
        // Removing any pending tick first keeps repeated calls from running two loops at once.
        removeCallbacks(tick)
        today = recommendToday
        if (showCountDown()) postDelayed(tick, 1000)
    }

    /** Shows the time left; false once there is nothing left to count. */
    private fun showCountDown(): Boolean {
        val t = today
        if (t == null) {
            tvCountDown.text = ""
            return false
        }
        // Uses the server clock when it gives a positive value, else the device clock; both are
        // treated as milliseconds.
        val now = ServerTimeHelper.getServerTime().takeIf { it > 0 } ?: System.currentTimeMillis()
        // endTime is in seconds; for example, endTime 1000 and now 990500 ms leave 9500 ms, and
        // the division drops the partial second to give 9.
        val left = (t.endTime * 1000 - now) / 1000
        if (t.eventStatus == 2 || left <= 0) {
            tvCountDown.text = "今日活动已结束"
            return false
        }
        // For example, left 3725 shows 01:02:05 (3725/3600 = 1, 3725/60 % 60 = 2, 3725 % 60 = 5).
        tvCountDown.text = String.format("距结束 %02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60)
        return true
    }

    /** Stops the countdown and the video; safe to call more than once. */
    fun destroy() {
        removeCallbacks(tick)
        today = null
        gallery.release()
    }
}
