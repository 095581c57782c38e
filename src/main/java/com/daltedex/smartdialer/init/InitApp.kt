/*
 * Fetches the app's start-up configuration from the game-center service and keeps it in a
 * process-wide singleton. init() starts the request only while hasInit is false. The call runs on
 * a background I/O scheduler and its reply is handled on the main thread. There a valid reply sets
 * the server time in two helpers, stores the data, registers experiment diversions and ad sources,
 * and then sets hasInit. Until that data arrives, defaultBeanAmount and defaultTab return fixed
 * defaults. The public register overloads let callers pass lists straight into the same
 * registration steps.
 */
package com.daltedex.smartdialer.init

import com.daltedex.business.bbase
import com.daltedex.dialer.base.account.AccountUtil
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor
import com.daltedex.dialer.base.pref.PrefUtil
import com.daltedex.ezalter.EzalterClient
import com.daltedex.smartdialer.retrofit.NetHandler
import com.daltedex.smartdialer.retrofit.model.BaseResponse
import com.daltedex.smartdialer.retrofit.service.GameCenterService
import com.daltedex.smartdialer.utils.ServerTimeHelper
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import java.util.ArrayList

object InitApp {

    /**
     * Stays null until the first accepted response, and Java code reads it directly as a static
     * field.
     */
    @JvmField
    var initAppData: InitAppData? = null
    /**
     * Set only after a reply has been fully handled, so a failed or rejected request leaves init()
     * free to try again.
     */
    var hasInit = false

    @JvmStatic
    fun init() {
        if (!hasInit) {
            fetchInitData()
        }
    }

    @JvmStatic
    private fun fetchInitData() {
        val service = NetHandler.createService(GameCenterService::class.java)
        service.appInit(AccountUtil.getAuthToken(), "bd_recommend_1_0914")
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<InitAppData>>() {

                    override fun onNext(response: BaseResponse<InitAppData>?) {
                        // Only a resultCode of 2000 with a non-null result is accepted; any other
                        // reply is dropped without setting hasInit.
                        if (response == null || response.resultCode != 2000 || response.result == null) return
                        val timestamp = response.timestamp
                        ServerTimeHelper.setServerTime(timestamp.toInt())
                        com.daltedex.module_pixelpaint.util.ServerTimeHelper.setServerTime(timestamp.toInt())
                        initAppData = response.result
                        // Registration runs in this order: diversions, reward sources, fullscreen
                        // sources, then embedded sources. The tab preference is only ever set to
                        // true here and is never cleared.
                        initAppData?.let {
                            registerEz(it)
                            registerReward(it)
                            registerFullscreen(it)
                            registerEmbedded(it)
                            if (it.tabDefault == "recommend") {
                                PrefUtil.setKey("default_tab_is_recommend", true)
                            }
                        }
                        hasInit = true
                    }

                    override fun onCompleted() {
                    }

                    // Errors are ignored, so hasInit stays false and a later init() call fetches
                    // again.
                    override fun onError(e: Throwable) {
                    }

                })
    }

    /**
     * Returns 16 whenever the lookup yields null, for example before any data has arrived.
     */
    @JvmStatic
    fun defaultBeanAmount() = initAppData?.initBeanAmount ?: 16

    /**
     * Maps the server's tab name to a tab index: recommend gives 0, welfare 1 and user_center 2.
     * No data or an unknown name gives 1.
     */
    @JvmStatic
    fun defaultTab() = when(initAppData?.tabDefault ?: "welfare") {
        "recommend" -> 0
        "welfare" -> 1
        "user_center" -> 2
        else -> 1
    }

    @JvmStatic
    fun registerEz(ezDivs: java.util.ArrayList<String>?) {
        EzalterClient.getInstance().triggerDiversion(ezDivs)
    }

    @JvmStatic
    private fun registerEz(initAppData: InitAppData) {
        EzalterClient.getInstance().triggerDiversion(initAppData.ezDivs)
    }

    @JvmStatic
    fun registerReward(rewardTus: java.util.ArrayList<Int>?) {
        // Copies the ids into a fresh list first, so a null argument registers nothing; each id
        // becomes one incentive source.
        val local = ArrayList<Int>().apply { rewardTus?.let { addAll(it) } }
        for (e in local) {
            bbase.carrack().mediationManager.createIncentiveSource(e)
        }
    }
    
    @JvmStatic
    private fun registerReward(initAppData: InitAppData) {
        val local = ArrayList<Int>().apply { initAppData.rewardTus?.let { addAll(it) } }
        for (e in local) {
            bbase.carrack().mediationManager.createIncentiveSource(e)
        }
    }

    @JvmStatic
    fun registerFullscreen(fullscreenTus: java.util.ArrayList<Int>?) {
        val local = ArrayList<Int>().apply { fullscreenTus?.let { addAll(it) } }
        for (e in local) {
            bbase.carrack().mediationManager.createPopupSource(e)
        }
    }
    
    @JvmStatic
    private fun registerFullscreen(initAppData: InitAppData) {
        val local = ArrayList<Int>().apply { initAppData.fullscreenTus?.let { addAll(it) } }
        for (e in local) {
            bbase.carrack().mediationManager.createPopupSource(e)
        }
    }

    @JvmStatic
    private fun registerEmbedded(initAppData: InitAppData) {
        // Each embedded id is registered with a fixed second argument of 1.
        val local = ArrayList<Int>().apply { initAppData.embeddedTus?.let { addAll(it) } }
        for (e in local) {
            bbase.carrack().mediationManager.createEmbeddedSource(e, 1)
        }
    }

}
