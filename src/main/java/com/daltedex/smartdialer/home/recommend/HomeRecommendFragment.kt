/*
 * Shows the recommendation tab as a RecyclerView whose header is rebuilt from a fetched tab
 * config. Section views come from the parent's ViewCacheManager, keyed by each config item's
 * style, and share one click listener that opens games and records stats. On a failed or empty
 * fetch, a retry widget fills the error cover instead. The video of the today section is paused or
 * resumed from lifecycle, hidden state, window focus and dialog state. The companion flag
 * needRefresh, set on every resume, makes the next visible showing refetch instead of just
 * resuming video.
 */
package com.daltedex.smartdialer.home.recommend

import android.content.Context
import android.util.Pair
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.daltedex.dialer.base.framework.thread.Callback
import com.daltedex.module_pixelpaint.framework.stat.StatRec
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell
import com.daltedex.smartdialer.gamecenter.presenter.GameBodyManager
import com.daltedex.smartdialer.gamecenter.util.DialogManager
import com.daltedex.smartdialer.home.HomeActivity
import com.daltedex.smartdialer.home.delivery.DeliveryGameView
import com.daltedex.smartdialer.home.delivery.DeliveryPresenter
import com.daltedex.smartdialer.home.mine.UserInfoHolder
import com.daltedex.smartdialer.home.recommend.bean.DeliveryGameInfo
import com.daltedex.smartdialer.home.recommend.bean.RecommendRecentPlay
import com.daltedex.smartdialer.home.recommend.bean.RecommendTabConfig
import com.daltedex.smartdialer.home.recommend.bean.RecommendTabItemDetailEntity
import com.daltedex.smartdialer.home.recommend.bean.RecommendToday
import com.daltedex.smartdialer.home.recommend.fragment.BaseTabFragment
import com.daltedex.smartdialer.home.recommend.view.RecommendCardGroupView
import com.daltedex.smartdialer.home.recommend.view.RecommendHorizontalBigImageView
import com.daltedex.smartdialer.home.recommend.view.RecommendHorizontalCardView
import com.daltedex.smartdialer.home.recommend.view.RecommendNewGameView
import com.daltedex.smartdialer.home.recommend.view.RecommendRecentlyGameView
import com.daltedex.smartdialer.home.recommend.view.RecommendTodayView
import com.daltedex.smartdialer.home.recommend.view.ViewCacheManager
import com.daltedex.smartdialer.home.widget.VideoGallery
import com.daltedex.smartdialer.login.LoginChecker
import com.daltedex.smartdialer.widget.NetErrorWidget
import com.game.matrix_crazygame.R
import rx.Subscription

class HomeRecommendFragment : BaseTabFragment(), RecommendTabListener, VideoGallery.VideoGalleryBridge{

    /**
     * Borrowed from the parent RecommendTabFragment and null under any other parent, in which case
     * every section lookup below yields null and render adds nothing.
     */
    private var viewCacheManager: ViewCacheManager? = null
    override fun getLayoutResId(): Int {
        return R.layout.home_recommend_fragment
    }

    override fun initWidget() {
        viewCacheManager = (parentFragment as? RecommendTabFragment)?.viewCacheManager
        requireView().findViewById<RecyclerView>(R.id.recommendContainer).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val adapter = HomeRecommendAllGameAdapter()
            // Adding a header is what gives the adapter a headerLayout; render() clears that
            // layout and fills it with sections, and does nothing at all while it is null.
            adapter.addHeaderView(LinearLayout(context))
            setAdapter(adapter)
        }
    }

    /**
     * These three helpers look up already-placed sections by the same style keys render uses,
     * returning null when there is no cache manager.
     */
    private fun deliveryGame(): DeliveryGameView? {
        return viewCacheManager?.getCachedView("delivery_game") as DeliveryGameView?
    }

    private fun recommendToday(): RecommendTodayView? {
        return viewCacheManager?.getCachedView("recommend_today") as RecommendTodayView?
    }

    private fun recentGame(): RecommendRecentlyGameView? {
        return viewCacheManager?.getCachedView("recently") as RecommendRecentlyGameView?
    }

    override fun initData() {
        super.initData()
        fetchData(true)
    }

    /**
     * Binds the recent-play list to the recent section; the impression stat fires only on the
     * first load and only when the list is non-null and non-empty, since null?.isNullOrEmpty()
     * gives null, not false.
     */
    private fun recentlyPlay(isFirstLoad: Boolean) {
        RecentPlay.data(object : Callback<List<RecommendRecentPlay>>{
            override fun call(recommendRecentPlayList: List<RecommendRecentPlay>?) {
                recentGame()?.bindData(recommendRecentPlayList)
                if (recommendRecentPlayList?.isNullOrEmpty() == false && isFirstLoad) {
                    StatRec.record("path_recommendation_page", "home_recommend_recent_game_show")
                }
            }
        })
    }

    /**
     * Holds the in-flight tab request; while it is still subscribed, a later fetchData call
     * returns at once, so overlapping refreshes never start a second request.
     */
    private var recommendTabSubscription: Subscription? = null
    private fun fetchData(isFirstLoad: Boolean) {
        if (recommendTabSubscription?.isUnsubscribed == false) {
            return
        }

        // Success with non-null configs renders, records stats and only then loads recent plays;
        // null configs or a failure both show the error page instead.
        recommendTabSubscription = GameBodyManager.recommendTab(object : GameBodyManager.IGameInfoFetchListener {
            override fun onSuccessful(rtConfig: RecommendTabConfig) {
                if (rtConfig.configs != null) {
                    val recommendToday = rtConfig.recommendToday()

                    render(rtConfig)
                    if (isFirstLoad) {
                        // The activity value is "close" only when today's eventStatus is 2; with
                        // eventStatus 1, or no today item at all, it is "open".
                        StatRec.record("path_recommendation_page", "today_recommendations_impression", Pair("activity", if (recommendToday !=null && recommendToday.eventStatus == 2) "close" else "open"))
                    }
                    recentlyPlay(isFirstLoad)
                } else {
                    showErrorPage()
                }
            }

            override fun onFailed() {
                showErrorPage()
            }

            override fun ctx(): Context? {
                return context
            }
        })
        // Registered with the base class's subscription collection alongside its other
        // subscriptions.
        if (recommendTabSubscription != null) {
            subscription.add(recommendTabSubscription)
        }
    }

    /**
     * Runs only while a context is attached; it clears the cover before adding a fresh
     * NetErrorWidget, so repeated failures never stack widgets, and tapping it calls
     * refreshData().
     */
    fun showErrorPage() {
        context?.let {
            requireView().findViewById<FrameLayout?>(R.id.errorCover)?.run {  visibility = View.VISIBLE }
            requireView().findViewById<FrameLayout?>(R.id.errorCover)?.removeAllViews()
            val netErrorWidget = NetErrorWidget(it, View.OnClickListener {
                refreshData()
            })
            requireView().findViewById<FrameLayout?>(R.id.errorCover)?.run { addView(netErrorWidget) }

        }
    }

    private fun videoGallery(): VideoGallery? {
        return recommendToday()?.videoGallery()
    }

    /**
     * Clears the header and re-adds every section on each call, so a refresh replaces rather than
     * appends; the recent-play section always goes first, then the others in config order.
     */
    private fun render(recommendTabConfig: RecommendTabConfig) {
        val adapter = requireView().findViewById<RecyclerView>(R.id.recommendContainer).adapter as BaseQuickAdapter<*, *>
        adapter.headerLayout?.run {
            removeAllViews()

            val recentlyGameView = viewCacheManager?.getView("recently") as RecommendRecentlyGameView?
            recentlyGameView?.setOnItemChildClickListener(theOnItemChildClickListener)
            recentlyGameView?.let { addView(it) }

            //递运游戏
            val deliveryGameInfo = recommendTabConfig.deliveryGameInfo()
            val deliveryMap: Map<String, GameBodyCell>?
            val deliveryGame: DeliveryGameView?
            if (DeliveryGameInfo.hasData(deliveryGameInfo)) {
                DeliveryPresenter.organizeData(deliveryGameInfo)
                deliveryMap = DeliveryGameInfo.convertToMap(deliveryGameInfo?.list())
                deliveryGame = viewCacheManager?.getView("delivery_game") as DeliveryGameView?
            } else {
                deliveryMap = null
                deliveryGame = null
            }

            // Null items and styles not listed below are skipped silently, so the server's config
            // order alone decides the section layout.
            recommendTabConfig.configs?.forEach { item ->
                if (item == null) return@forEach
                when (item.style) {
                    "delivery_game"  -> {
                        if (deliveryGame != null) {
                            addView(deliveryGame)
                            deliveryGame.bindData(deliveryGameInfo, "delivery_coupon_recommend")
                        }
                    }
                    "recommend_today"  -> {
                        val todayGame = viewCacheManager?.getView("recommend_today") as RecommendTodayView?
                        todayGame?.let {
                            addView(todayGame)
                            // The countdown is started after binding, from the same RecommendToday
                            // detail; notifyAutoPlay then starts video only if the page is visible
                            // and no dialog is open.
                            todayGame.bindData(item.title, item.detail() as RecommendToday?)
                            todayGame.startCountDown(item.detail() as RecommendToday?)
                            notifyAutoPlay()
                        }
                    }
                    "vertical_card"  -> {
                        val verticalCard = viewCacheManager?.getView("vertical_card") as RecommendHorizontalCardView?
                        verticalCard?.let {
                            verticalCard.setOnItemChildClickListener( theOnItemChildClickListener)
                            addView(verticalCard)
                            val listData = (item.detail() as RecommendTabItemDetailEntity?)?.listData()
                            verticalCard.bindData(item.title, listData, viewCacheManager, deliveryMap)
                        }

                    }
                    "side_image"  -> {
                        val horizontalBigImageView = viewCacheManager?.getView("side_image") as RecommendHorizontalBigImageView?
                        horizontalBigImageView?.let {
                            horizontalBigImageView.setOnItemChildClickListener( theOnItemChildClickListener)
                            addView(horizontalBigImageView)
                            val listData = (item.detail() as RecommendTabItemDetailEntity?)?.listData()
                            horizontalBigImageView.bindData(item.title, listData, viewCacheManager, deliveryMap)
                        }
                    }
                    "new_game_style"  -> {
                        val newGameView = viewCacheManager?.getView("new_game_style") as RecommendNewGameView?
                        newGameView?.let {
                            newGameView.setOnItemChildClickListener( theOnItemChildClickListener)
                            addView(newGameView)
                            val listData = (item.detail() as RecommendTabItemDetailEntity?)?.listData()
                            newGameView.bindData(item.title, listData, viewCacheManager, deliveryMap)
                        }
                    }
                    "card_group"  -> {
                        val recommendCardGroupView = viewCacheManager?.getView("card_group") as RecommendCardGroupView?
                        recommendCardGroupView?.let {
                            val listData = (item.detail() as RecommendTabItemDetailEntity?)?.listData()
                            recommendCardGroupView.setOnItemChildClickListener(theOnItemChildClickListener)
                            // Only the card group gets explicit full-width, wrap-height params;
                            // the other sections take the header layout's default params.
                            addView(recommendCardGroupView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                            recommendCardGroupView.bindData(item.title, listData, viewCacheManager, deliveryMap)
                        }
                    }

                }
            }
        }
        // A successful render hides any error cover left over from an earlier failure.
        requireView().findViewById<FrameLayout?>(R.id.errorCover)?.run {  visibility = View.GONE }
    }

    /**
     * Recent plays are requested here directly as well as after a successful fetch, so they still
     * update when fetchData returns early because a request is already in flight.
     */
    override fun refreshData() {
        fetchData(false)
        recentlyPlay(false)
    }

    private fun pauseVideo() {
        videoGallery()?.pauseVideo()
    }

    /**
     * Both auto-play and resume are suppressed while a dialog is showing or the page is not
     * visible; pausing is never gated.
     */
    private fun notifyAutoPlay() {
        if (DialogManager.getInstance().isDialogShow) {
            return
        }
        if (isVisibleToUser) {
            videoGallery()?.notifyAutoPlay()
        }
    }

    private fun resumeVideo() {
        if (DialogManager.getInstance().isDialogShow) {
            return
        }
        if (isVisibleToUser) {
            videoGallery()?.resumeVideo()
        }
    }

    /**
     * Setting the shared flag before hiddenChanged(false) makes every resume while visible trigger
     * a full refetch; if the page is not visible, the flag waits until it is.
     */
    override fun onResume() {
        super.onResume()
        needRefresh = true
        deliveryGame()?.onResume()
        hiddenChanged(false)
    }

    override fun onPause() {
        super.onPause()
        deliveryGame()?.onPause()
        hiddenChanged(true)
    }

    /**
     * destroy() runs in both onDetach and onDestroy, so the today section's destroy can be invoked
     * twice in one teardown.
     */
    override fun onDetach() {
        destroy()
        super.onDetach()
    }

    override fun onDestroy() {
        destroy()
        deliveryGame()?.onDestroy()
        super.onDestroy()
    }

    private fun destroy() {
        recommendToday()?.destroy()
    }

    /**
     * True only when HomeActivity is on page 0 and the parent tab is on page 0. Under a parent
     * other than RecommendTabFragment the tab check counts as true, and outside HomeActivity the
     * comparison null == 0 makes it false.
     */
    private val isVisibleToUser get() = homeActivity()?.currPage == 0 &&
            ((parentFragment as? RecommendTabFragment)?.run { currPage() == 0 } ?: true)

    private fun homeActivity() = activity as? HomeActivity

    /**
     * On showing, the recent-game impression is recorded again when that section has data, then
     * the page either refetches or resumes video.
     */
    override fun hiddenChanged(hidden: Boolean) {
        super.hiddenChanged(hidden)
        if (hidden) {
            pauseVideo()
        } else {
           recentGame()?.run {
               if(!isDataEmpty()) {
                   StatRec.record("path_recommendation_page", "home_recommend_recent_game_show")
               }
           }
            refreshDataIfNeed()
        }
    }

    /**
     * The flag is cleared as soon as refreshData is called, whatever the fetch later returns, so a
     * failed refetch is not retried automatically on the next showing.
     */
    private fun refreshDataIfNeed() {
        if (!isVisibleToUser) {
            return
        }
        if (needRefresh) {
            refreshData()
            needRefresh = false
        } else {
            resumeVideo()
        }
    }

    /**
     * Losing focus pauses the video; regaining it is handled like the page being shown again.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean, onPageScrolledCallingCount: Int) {
        if (!hasFocus) {
            pauseVideo()
        } else {
            refreshDataIfNeed()
        }
    }

    /**
     * Tells the video gallery whether it may play, by the same visibility and dialog conditions
     * used for auto-play and resume.
     */
    override fun playControl(): Boolean {

        if (isVisibleToUser && !DialogManager.getInstance().isDialogShow) {
            return true
        }
        return false
    }

    companion object {
        @JvmStatic
        fun newInstance(): HomeRecommendFragment {
            return HomeRecommendFragment()
        }

        /**
         * Kept in the companion, so the flag is shared by every instance and exposed to Java as a
         * static property that other code can set.
         */
        @JvmStatic
        var needRefresh = false
    }

    /**
     * Shared by every section adapter. Users who fail the login check get only a no-login stat,
     * out-of-range positions are ignored, and only the item layout and delivery logo open a game.
     */
    private val theOnItemChildClickListener: BaseQuickAdapter.OnItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
        if (!LoginChecker.isNext(context)) {
            StatRec.record("path_recommendation_page", "home_recommend_click_no_login")
            return@OnItemChildClickListener
        }
        if (position >= adapter.data.size) {
            return@OnItemChildClickListener
        }
        val gameCell = adapter.data[position] as GameBodyCell?
        gameCell?.let {
            when (view.id) {
                R.id.itemLayout, R.id.iv_delivery_logo -> {
                    homeActivity()?.clickGame(it, "recommend")
                    // The stat key follows the adapter's class; any adapter not listed falls back
                    // to the recent-play key.
                    val keyType = when (adapter) {
                        is HomeRecommendAllGameAdapter -> "popular_game_click"
                        is HomeRecommendRecentPlayAdapter -> "home_recommend_recent_play_game_item_click"
                        is HomeRecommendGuessLikeGameAdapter -> "home_recommend_guess_like_game_item_click"
                        is HomeRecommendGoodGameAdapter -> "home_recommend_good_game_item_click"
                        is HomeRecommendNewGameAdapter -> "new_game_recommend_click"
                        else -> "home_recommend_recent_play_game_item_click"
                    }
                    StatRec.record("path_recommendation_page", keyType, Pair("game", it.code))
                    // The happy-bean entry stat is recorded only when beans are unlocked for the
                    // user and the clicked game is a reward-bean game.
                    if (UserInfoHolder.isUnlockBean()) {
                        if (it.isRewardBean) {
                            StatRec.record(
                                    "path_shop",
                                    "happy_bean_entry_click",
                                    Pair("game_name", it.code),
                                    Pair("source", "recommend_page")
                            )
                        }
                    }
                }
            }
        }
    }

}
