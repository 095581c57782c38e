/*
 * onCreate inflates the layout, wires every control in initWidget and starts the game-list fetch.
 * Each listener is handed the activity or its own button. Toggle listeners get the button so they
 * can relabel it, and apply rewrites all switch labels from DaltedexUtils. The game fetch runs
 * asynchronously, and its Subscription is kept so onDestroy can cancel it.
 */
package com.daltedex.smartdialer.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.daltedex.dialer.base.account.AccountUtil
import com.daltedex.dialer.base.baseutil.net.NetHandler
import com.daltedex.dialer.base.ui.ToastUtil
import com.daltedex.mig.shopping.debug.ui.TestActivity
import com.daltedex.smartdialer.gamecenter.model.GameBodyCell
import com.daltedex.smartdialer.gamecenter.presenter.GameBodyManager
import com.daltedex.smartdialer.home.recommend.bean.RecommendTabConfig
import com.daltedex.smartdialer.home.recommend.bean.RecommendTabItemDetailEntity
import com.daltedex.smartdialer.lottery.LotteryActivity
import com.daltedex.smartdialer.utils.DaltedexUtils
import com.game.baseutil.withdraw.WithdrawActivity
import com.game.matrix_crazygame.R
import rx.Subscription

/**
 * Developer screen: three tab pages of preference, environment, log switches and game tools.
 */
class DebugActivity : AppCompatActivity() {

    /** Tints a button gets after a click (ARGB). */
    val bgColor = arrayOf(0xFFE57373, 0xFF81C784, 0xFF64B5F6, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DB6AC, 0xFFF06292, 0xFFA1887F, 0xFF90A4AE)

    /** The store chosen in the sp-type spinner. */
    var spType: String = SP_TYPES[0]

    /**
     * Pending recommend-tab fetch; null until loadGames runs.
     */
    private var gameSubscription: Subscription? = null

    /**
     * Untyped lookup for views that only need a click listener.
     */
    fun getView(id: Int): View? = findViewById(id)

    /**
     * Both overloads would have the same JVM signature, so the typed one gets its own JVM name.
     */
    @JvmName("getViewTyped")
    fun <T : View> getView(id: Int): T? = findViewById(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)
        initWidget()
        loadGames()
    }

    private fun initWidget() {
        // Views fetched with !! must exist in the layout or onCreate throws; the ones reached with
        // ?. are skipped when absent.
        val deleteButton = getView<Button>(R.id.btnSpKeyDelete)!!
        deleteButton.setOnClickListener(DeleteSpKeyClickListener(deleteButton, this))
        val toastText = getView<TextView>(R.id.tvShowToast)!!
        toastText.setOnClickListener(ShowToastClickListener(toastText, this))
        val spSpinner = getView<Spinner>(R.id.spinnerSpType)!!
        spSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, SP_TYPES)
        // The listener gets the same array the adapter shows, so spinner positions line up with
        // the names.
        spSpinner.onItemSelectedListener = SpinnerItemSelectedListener(SP_TYPES, this)
        getView(R.id.tabHead0)?.setOnClickListener(TabOneClickListener(this))
        getView(R.id.tabHead1)?.setOnClickListener(TabTwoClickListener(this))
        getView(R.id.tabHead2)?.setOnClickListener(TabThreeClickListener(this))
        val envButton = getView<Button>(R.id.btnTestEnv)!!
        envButton.setOnClickListener(TestEnvClickListener(envButton, this))
        getView(R.id.btnTest1)?.setOnClickListener(Test1ClickListener(this))
        getView(R.id.btnTest2)?.setOnClickListener(Test2ClickListener(this))
        getView(R.id.btnTest3)?.setOnClickListener(Test3ClickListener(this))
        getView(R.id.btnTest4)?.setOnClickListener(Test4ClickListener(this))
        getView(R.id.tvDebugBack)?.setOnClickListener(DebugBackClick(this))
        // let hands the found button to its toggle listener and skips it when the layout lacks it.
        getView<Button>(R.id.btnBbaseLog)?.let { it.setOnClickListener(DebugBbaseLogToggleClick(it)) }
        getView<Button>(R.id.btnEncrypt)?.let { it.setOnClickListener(DebugEncryptToggleClick(it)) }
        getView<Button>(R.id.btnMediationLog)?.let { it.setOnClickListener(DebugMediationLogToggleClick(it)) }
        getView<Button>(R.id.btnUsageLog)?.let { it.setOnClickListener(DebugUsageLogToggleClick(it)) }
        getView<TextView>(R.id.tvQaDebug)?.let { it.setOnClickListener(DebugQaToggleClick(it)) }
        getView(R.id.btnStartGame)?.setOnClickListener(DebugStartGameClick(this))
        getView(R.id.btnBeanGuide)?.setOnClickListener(DebugBeanGuideClick(this))
        // Called last so the labels show the stored switch states from the start.
        apply()
    }

    /** Fills gameSpinner with every game of the recommend tab. */
    private fun loadGames() {
        gameSubscription = GameBodyManager.recommendTab(object : GameBodyManager.IGameInfoFetchListener {
            override fun onSuccessful(rtConfig: RecommendTabConfig) {
                val games = ArrayList<GameBodyCell>()
                // Null configs, null items and details of another type contribute nothing. Cells
                // keep first-seen order and are deduplicated by code, so a game listed under two
                // items appears once.
                rtConfig.configs?.forEach { item ->
                    (item?.detail() as? RecommendTabItemDetailEntity)?.listData()?.forEach { cell ->
                        if (games.none { it.code == cell.code }) games.add(cell)
                    }
                }
                // The spinner shows each GameBodyCell through its toString.
                getView<Spinner>(R.id.gameSpinner)?.adapter =
                    ArrayAdapter(this@DebugActivity, android.R.layout.simple_spinner_dropdown_item, games)
            }

            override fun onFailed() {
                // A failed fetch leaves the game spinner without an adapter and only shows a
                // toast.
                ToastUtil.showMessage(this@DebugActivity, "游戏列表加载失败")
            }

            // Hands the fetch no context once the activity is finishing.
            override fun ctx(): Context? = if (isFinishing) null else this@DebugActivity
        })
    }

    /** Shows the stored switches again on their labels, after a preference changed. */
    fun apply() {
        getView<Button>(R.id.btnBbaseLog)?.text = "bbase日志:" + onOff(DaltedexUtils.logBBase())
        getView<Button>(R.id.btnEncrypt)?.text = "Encrypt开关:" + onOff(DaltedexUtils.encryptSdkOpen())
        getView<Button>(R.id.btnMediationLog)?.text = "mediation日志:" + onOff(DaltedexUtils.logMediation())
        getView<Button>(R.id.btnUsageLog)?.text = "埋点日志:" + onOff(DaltedexUtils.logUsage())
        // Prints the raw boolean instead of the on/off label used above.
        getView<TextView>(R.id.tvQaDebug)?.text = "DEBUG: " + DaltedexUtils.isQaDebug()
    }

    /**
     * Maps a switch state to the on or off label.
     */
    private fun onOff(b: Boolean) = if (b) "开" else "关"

    /** Opens the shopping module's developer screen. */
    fun test1() {
        startActivity(Intent(this, TestActivity::class.java))
    }

    /** Opens the lottery page. */
    fun test2() {
        LotteryActivity.start(this, "debug")
    }

    /** Opens the withdraw page. */
    fun test3() {
        WithdrawActivity.start(this)
    }

    /** Shows the login token and the server address. */
    fun test4() {
        // Both values are read at tap time, so they reflect the current login and environment.
        ToastUtil.showMessage(this, "token: " + AccountUtil.getAuthToken() + "\nserver: " + NetHandler.getServerAddress())
    }

    override fun onDestroy() {
        // Cancelling keeps a late result from setting an adapter on a destroyed screen.
        gameSubscription?.unsubscribe()
        super.onDestroy()
    }

    companion object {
        /**
         * Index 0 is the store selected before the user touches the spinner.
         */
        private val SP_TYPES = arrayOf("UserPref", "PrefUtil")
    }
}
