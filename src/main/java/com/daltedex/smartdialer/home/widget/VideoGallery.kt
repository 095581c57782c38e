/*
 * Stacks a VideoView, a cover image above it and a title strip at the bottom, showing the cover
 * whenever no video plays. index picks the current video, prepared tells whether the VideoView has
 * a source set, and autoPlay records that the host asked for playback. Every start goes through
 * play, which does nothing unless the hosting fragment implements VideoGalleryBridge and its
 * playControl returns true. Completion and taps move to the next video, while an error stops
 * playback and shows the cover.
 */
package com.daltedex.smartdialer.home.widget

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.daltedex.smartdialer.home.recommend.bean.RecommendToday
import com.game.matrix_crazygame.R

/**
 * Plays the day's videos one after another; a tap moves on to the next one. Playback starts or
 * resumes only while the bridge of the hosting fragment allows it.
 */
class VideoGallery @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** Implemented by the hosting fragment: whether the gallery may play now. */
    interface VideoGalleryBridge {
        fun playControl(): Boolean
    }

    private val videoView = VideoView(context)
    private val cover = ImageView(context)
    private val tvTitle = TextView(context)
    private var videos: List<RecommendToday.Video> = emptyList()
    private var index = 0
    private var prepared = false
    private var autoPlay = false

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        cover.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(cover, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        tvTitle.setTextColor(Color.WHITE)
        tvTitle.setPadding(24, 12, 24, 12)
        addView(tvTitle, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        videoView.setOnCompletionListener { next() }
        // Returning true marks the error as handled, which keeps VideoView from showing its own
        // error dialog.
        videoView.setOnErrorListener { _, _, _ -> stop(); showCover(); true }
        setOnClickListener { next() }
    }

    fun setVideos(list: List<RecommendToday.Video>?) {
        val newList = list ?: emptyList()
        // Compares only the URLs, so a refresh with the same videos leaves the current video and
        // its position untouched.
        if (newList.map { it.videoUrl } == videos.map { it.videoUrl }) return
        stop()
        videos = newList
        index = 0
        showCover()
    }

    /** Playback should start now if the page lets it, or as soon as the gallery is attached. */
    fun notifyAutoPlay() {
        autoPlay = true
        play()
    }

    fun pauseVideo() {
        if (videoView.isPlaying) videoView.pause()
    }

    fun resumeVideo() {
        if (!autoPlay || !canPlay()) return
        // A prepared view resumes where it paused; otherwise play sets the source for the current
        // index.
        if (prepared) videoView.start() else play()
    }

    fun release() {
        autoPlay = false
        stop()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Covers a notifyAutoPlay that came before attach, when no hosting fragment could be found
        // and play returned early.
        if (autoPlay && !prepared) play()
    }

    /**
     * findFragment throws IllegalStateException when the view is not inside a fragment's view, for
     * example before it is attached; that case reads as no bridge, so canPlay answers false.
     */
    private fun bridge(): VideoGalleryBridge? = try {
        FragmentManager.findFragment<androidx.fragment.app.Fragment>(this) as? VideoGalleryBridge
    } catch (e: IllegalStateException) {
        null
    }

    private fun canPlay() = bridge()?.playControl() ?: false

    private fun play() {
        val url = videos.getOrNull(index)?.videoUrl
        if (url.isNullOrEmpty() || !canPlay()) return
        cover.visibility = View.GONE
        videoView.setVideoURI(Uri.parse(url))
        // Set before start, so stop calls stopPlayback even if preparing has not finished.
        prepared = true
        videoView.start()
    }

    private fun next() {
        if (videos.isEmpty()) return
        stop()
        // Wraps around: with 3 videos, index 2 moves back to 0.
        index = (index + 1) % videos.size
        showCover()
        // Without an earlier notifyAutoPlay, moving on only shows the next cover.
        if (autoPlay) play()
    }

    private fun stop() {
        if (prepared) videoView.stopPlayback()
        prepared = false
    }

    private fun showCover() {
        val video = videos.getOrNull(index)
        tvTitle.text = video?.title ?: ""
        cover.visibility = View.VISIBLE
        val url = video?.cover
        if (url.isNullOrEmpty()) {
            cover.setImageResource(R.drawable.home_video_cover_default)
        } else {
            Glide.with(cover).load(url).placeholder(R.drawable.home_video_cover_default).into(cover)
        }
    }
}
