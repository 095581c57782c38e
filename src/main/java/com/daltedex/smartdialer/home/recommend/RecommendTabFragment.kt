/*
 * Hosts the recommend page as a child fragment and passes tab-level events on to it. The
 * ViewCacheManager is created in onCreate, before any child view exists, and cleared in onDestroy,
 * so pages can read viewCacheManager only between those two calls. refreshData and
 * onWindowFocusChanged reach the child fragments that implement RecommendTabListener, while hidden
 * changes reach those extending BaseTabFragment.
 */
package com.daltedex.smartdialer.home.recommend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.daltedex.smartdialer.home.recommend.fragment.BaseTabFragment
import com.daltedex.smartdialer.home.recommend.view.ViewCacheManager
import com.game.matrix_crazygame.R

/**
 * The recommend tab of HomeActivity. Its page 0 is HomeRecommendFragment; it owns the module
 * views shared by its pages and passes refresh, visibility and window focus on to them.
 */
class RecommendTabFragment : Fragment() {

    var viewCacheManager: ViewCacheManager? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewCacheManager = ViewCacheManager(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.home_recommend_tab_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a configuration change the fragment manager restores the child on its own; adding
        // it only when the container is empty keeps a second copy from being stacked on top.
        if (childFragmentManager.findFragmentById(R.id.recommendTabContainer) == null) {
            childFragmentManager.beginTransaction()
                    .replace(R.id.recommendTabContainer, HomeRecommendFragment.newInstance())
                    .commit()
        }
    }

    /** The page shown; this tab has the recommend page only. */
    fun currPage(): Int = 0

    private fun pages() = childFragmentManager.fragments

    fun refreshData() {
        pages().filterIsInstance<RecommendTabListener>().forEach { it.refreshData() }
    }

    fun onWindowFocusChanged(hasFocus: Boolean) {
        pages().filterIsInstance<RecommendTabListener>().forEach { it.onWindowFocusChanged(hasFocus, 0) }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        pages().filterIsInstance<BaseTabFragment>().forEach { it.hiddenChanged(hidden) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared here so the cached module views, which hold the Context, are not kept past the
        // fragment.
        viewCacheManager = null
    }
}
