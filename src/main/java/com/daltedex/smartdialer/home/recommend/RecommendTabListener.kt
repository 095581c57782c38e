package com.daltedex.smartdialer.home.recommend

/** Calls RecommendTabFragment passes on to its pages. */
interface RecommendTabListener {
    fun refreshData()

    fun onWindowFocusChanged(hasFocus: Boolean, onPageScrolledCallingCount: Int)
}
