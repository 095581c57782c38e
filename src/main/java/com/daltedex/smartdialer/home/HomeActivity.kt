package com.daltedex.smartdialer.home

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.daltedex.dialer.base.activity.BaseAppCompatActivity
import com.daltedex.smartdialer.BbaseConfigImpl
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell
import com.daltedex.smartdialer.gamelogic.GameStart
import com.daltedex.smartdialer.home.recommend.RecentPlay
import com.daltedex.smartdialer.home.recommend.RecommendTabFragment
import com.daltedex.smartdialer.startup.UserPrivacyManager
import com.game.matrix_crazygame.R
import rx.Subscription
import rx.functions.ActionN
import rx.subscriptions.CompositeSubscription

/** The launcher page. Page 0 is the recommend tab. */
class HomeActivity : BaseAppCompatActivity() {

    var currPage = 0
        private set

    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.homeContainer, RecommendTabFragment(), TAG_RECOMMEND)
                    .commit()
        }
        askPrivacyIfNeeded()
    }

    /** The first start asks for the privacy policy; accepting records it and activates bbase. */
    private fun askPrivacyIfNeeded() {
        if (UserPrivacyManager.getInstance().isHasAccepted) return
        AlertDialog.Builder(this)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意《用户协议》和《隐私政策》后开始使用。")
                .setCancelable(false)
                .setPositiveButton("同意") { _, _ ->
                    UserPrivacyManager.getInstance().setHasAccepted(true)
                    BbaseConfigImpl.active()
                }
                .setNegativeButton("不同意") { _, _ -> finish() }
                .show()
    }

    private fun recommendTab() = supportFragmentManager.findFragmentByTag(TAG_RECOMMEND) as RecommendTabFragment?

    /** Starts the game and records it as recently played. */
    fun clickGame(cell: GameBodyCell, from: String) {
        val s = GameStart.dispatch(this, cell, "0", from, ActionN { args ->
            if (args != null && args.isNotEmpty() && args[0] is Subscription) {
                subscriptions.add(args[0] as Subscription)
            }
        })
        if (s != null) subscriptions.add(s)
        RecentPlay.record(cell)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        recommendTab()?.refreshData()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        recommendTab()?.onWindowFocusChanged(hasFocus)
    }

    override fun onDestroy() {
        subscriptions.unsubscribe()
        super.onDestroy()
    }

    companion object {
        private const val TAG_RECOMMEND = "recommend_tab"
    }
}
