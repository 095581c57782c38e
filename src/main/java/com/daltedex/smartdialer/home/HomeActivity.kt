/*
 * Hosts the recommend tab fragment and two overlays on it: the sign-in entry and the lottery
 * ticket bubble. Each resume refreshes both from the server. All requests started here, including
 * game installs from clickGame, go into one CompositeSubscription that is unsubscribed in
 * onDestroy. On first start it also asks for privacy consent, and bbase is activated once the user
 * agrees. New intents and window focus changes are forwarded to the recommend tab when it exists.
 */
package com.daltedex.smartdialer.home

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.daltedex.dialer.base.account.AccountUtil
import com.daltedex.dialer.base.baseutil.net.NetHandler
import com.daltedex.dialer.base.activity.BaseAppCompatActivity
import com.daltedex.module_pixelpaint.bean.AddTicketBean
import com.daltedex.module_pixelpaint.net.ApiSevice
import com.daltedex.module_pixelpaint.net.retrofit.BaseResponse
import com.daltedex.module_pixelpaint.net.retrofit.GameCenterService
import com.daltedex.module_pixelpaint.view.widget.LotteryBubbleView
import com.daltedex.smartdialer.BbaseConfigImpl
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell
import com.daltedex.smartdialer.gamecenter.sign.SignEntryView
import com.daltedex.smartdialer.gamecenter.sign.dialog.GameCenterSignDialogFragment
import com.daltedex.smartdialer.gamecenter.sign.model.SigninInfo
import com.daltedex.smartdialer.gamelogic.GameStart
import com.daltedex.smartdialer.home.recommend.RecentPlay
import com.daltedex.smartdialer.home.recommend.RecommendTabFragment
import com.daltedex.smartdialer.startup.UserPrivacyManager
import com.game.matrix_crazygame.R
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.ActionN
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/** The launcher page. Page 0 is the recommend tab, with the sign-in entry and the lottery ticket bubble over it. */
class HomeActivity : BaseAppCompatActivity() {

    var currPage = 0
        private set

    /**
     * Unsubscribed rather than cleared in onDestroy, so anything added after that is cancelled at
     * once.
     */
    private val subscriptions = CompositeSubscription()
    private lateinit var signEntry: SignEntryView
    private lateinit var lotteryBubble: LotteryBubbleView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // After a recreation the fragment manager restores the tab itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.homeContainer, RecommendTabFragment(), TAG_RECOMMEND)
                    .commit()
        }
        signEntry = SignEntryView(findViewById(R.id.signEntry), supportFragmentManager)
        signEntry.setOnDialogClickListener(object : GameCenterSignDialogFragment.OnDialogClickListener {
            // After signing, the entry reloads its info from the server instead of using the info
            // passed in.
            override fun onSigned(info: SigninInfo?) = signEntry.fetchSignInfo(subscriptions)

            override fun onClose() {}
        })
        lotteryBubble = findViewById(R.id.lotteryBubble)
        // A tap asks the server to add a ticket for BUBBLE_GAME and then refetches the ticket
        // status to refresh the bubble; a failure is ignored.
        lotteryBubble.setOnActionListener {
            subscriptions.add(ApiSevice.getInstance().addTicket(object : ApiSevice.ObserverCallBack<BaseResponse<AddTicketBean>> {
                override fun onNext(result: BaseResponse<AddTicketBean>?) = fetchTicketStatus()

                override fun onError(e: Throwable?) {}
            }, BUBBLE_GAME))
        }
        askPrivacyIfNeeded()
    }

    /**
     * Sign-in and ticket state are refetched on every resume, so they stay current after returning
     * from a game or another page.
     */
    override fun onResume() {
        super.onResume()
        signEntry.fetchSignInfo(subscriptions)
        fetchTicketStatus()
    }

    /** Binds the bubble to the ticket status of its game; a failed fetch leaves it as it was. */
    private fun fetchTicketStatus() {
        // The response or its result may be null; what the bubble shows in that case is up to
        // bind.
        subscriptions.add(NetHandler.createService(GameCenterService::class.java)
                .ticketStatus(AccountUtil.getAuthToken(), BUBBLE_GAME)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ lotteryBubble.bind(it?.result) }, { it.printStackTrace() }))
    }

    /** The first start asks for the privacy policy; accepting records it and activates bbase. */
    private fun askPrivacyIfNeeded() {
        // Once the user has accepted, the dialog does not show again. It cannot be cancelled, and
        // refusing closes the activity.
        if (UserPrivacyManager.getInstance().isHasAccepted) return
        AlertDialog.Builder(this)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意《用户协议》和《隐私政策》后开始使用。")
                .setCancelable(false)
                .setPositiveButton("同意") { _, _ ->
                    UserPrivacyManager.getInstance().setHasAccepted(true)
                    // In this flow, bbase is activated only after the user agrees.
                    BbaseConfigImpl.active()
                }
                .setNegativeButton("不同意") { _, _ -> finish() }
                .show()
    }

    private fun recommendTab() = supportFragmentManager.findFragmentByTag(TAG_RECOMMEND) as RecommendTabFragment?

    /** Starts the game and records it as recently played. */
    fun clickGame(cell: GameBodyCell, from: String) {
        // The callback hands back the same install Subscription that dispatch returns, and both
        // paths add it so it is cancelled in onDestroy; an H5 game yields null and adds nothing.
        val s = GameStart.dispatch(this, cell, "0", from, ActionN { args ->
            if (args != null && args.isNotEmpty() && args[0] is Subscription) {
                subscriptions.add(args[0] as Subscription)
            }
        })
        if (s != null) subscriptions.add(s)
        // Recorded whatever dispatch did, including for an H5 game that started no subscription.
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
        // Cancels every request and install started here before the activity is torn down.
        subscriptions.unsubscribe()
        signEntry.clear()
        super.onDestroy()
    }

    companion object {
        private const val TAG_RECOMMEND = "recommend_tab"
        /** The game the bubble records its stats for. */
        private const val BUBBLE_GAME = "puzzle"
    }
}
