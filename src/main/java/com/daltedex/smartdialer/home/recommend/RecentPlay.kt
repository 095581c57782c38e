package com.daltedex.smartdialer.home.recommend

import com.daltedex.dialer.base.account.AccountUtil
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor
import com.daltedex.dialer.base.framework.thread.Callback
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell
import com.daltedex.smartdialer.home.recommend.bean.RecommendRecentPlay
import com.daltedex.smartdialer.retrofit.NetHandler
import com.daltedex.smartdialer.retrofit.model.BaseResponse
import com.daltedex.smartdialer.retrofit.service.GameCenterService
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.Executors

/** The user's recently played games, kept by the server. */
object RecentPlay {

    /** Sends the records one at a time, in the order the games were started. */
    private val inStartOrder = Schedulers.from(Executors.newSingleThreadExecutor())

    /** Delivers the list on the main thread, or null when the request fails. */
    @JvmStatic
    fun data(callback: Callback<List<RecommendRecentPlay>>) {
        NetHandler.createService(GameCenterService::class.java).recentPlay(AccountUtil.getAuthToken())
                .subscribeOn(BackgroundExecutor.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<RecommendRecentPlay.PlayList>>() {
                    override fun onNext(response: BaseResponse<RecommendRecentPlay.PlayList>?) {
                        callback.call(if (response?.resultCode == 2000) response.result?.list else null)
                    }

                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                        callback.call(null)
                    }
                })
    }

    /** Tells the server a game was started, so it leads the list next time. */
    @JvmStatic
    fun record(cell: GameBodyCell) {
        val code = cell.code ?: return
        NetHandler.createService(GameCenterService::class.java)
                .addRecentPlay(AccountUtil.getAuthToken(), hashMapOf<String, Any>("code" to code))
                .subscribeOn(inStartOrder)
                .subscribe({ }, { })
    }
}
