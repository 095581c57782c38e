/*
 * A debug screen whose buttons flip settings held in TestController and show the result in button
 * labels or toasts. onCreate binds the views, sets the starting labels from the current
 * TestController state, then wires the listeners. Each toggle changes the shared controller state
 * first and then refreshes its label, so the label shows the new value. The token button also
 * re-initializes networking with the resulting token.
 */
package com.daltedex.mig.shopping.debug.ui

import android.os.Bundle
import android.text.TextUtils
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.daltedex.mig.shopping.R
import com.daltedex.mig.shopping.ShoppingManager
import com.daltedex.mig.shopping.debug.model.RequestNetCallBack
import com.daltedex.mig.shopping.debug.model.TestController
import com.daltedex.mig.shopping.ui.base.BaseActivity
import com.daltedex.mig.shopping.utils.SLogUtils

class TestActivity : BaseActivity() {

    private var etToken:EditText?=null
    private var btnToken:Button?=null
    private var btnPreEnv:Button?=null
    private var btnCopyGoodsId:Button?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shopping_activity_test)
        etToken = findViewById(R.id.et_token)
        btnToken=findViewById(R.id.btn_token)
        btnPreEnv = findViewById(R.id.btn_pre_env)
        btnCopyGoodsId = findViewById(R.id.btn_copy_goods_id)
        refreshBtnText()
        refreshBtnPreText()

        btnToken?.setOnClickListener {
            // A non-empty entry is stored before the test/production flag flips, so initNetwork
            // below gets the token after both changes. An empty field keeps the stored token, and
            // the !! is only reached once the text is known to be non-empty.
            if(!TextUtils.isEmpty(etToken?.text?.toString())){
                TestController.setToken(etToken?.text?.toString()!!)
            }
            // 切换环境
            TestController.setDevToken(!TestController.isDevToken())
            refreshBtnText()
            // token 更新，重新获取
            ShoppingManager.initNetwork(TestController.getToken(),true,null,object : RequestNetCallBack{
                override fun onTokenSuccess() {
                    // nothing
                }

                override fun onTokenFalse(code:Int,sentToken:String?, error:String?) {
                    // nothing
                }
            })
        }


        findViewById<Button>(R.id.btn_ez)?.setOnClickListener {
            startActivity(Intent(this@TestActivity,EzListActivity::class.java))
        }

        findViewById<Button>(R.id.btn_log)?.setOnClickListener {
            // This only switches logging on; nothing on this screen switches it off.
            SLogUtils.setDebug(true)
        }

        btnPreEnv?.setOnClickListener {
            TestController.mIsPreEnv = !TestController.mIsPreEnv
            // The label is refreshed before the toast because the toast reads its text from
            // btnPreEnv. If that text is null, an empty string is shown.
            refreshBtnPreText()
            runOnUiThread {
                ShoppingManager.getShoppingInterface()?.showToast(this@TestActivity, btnPreEnv?.text?.toString() ?: "")
            }
        }

        btnCopyGoodsId?.setOnClickListener {
            // This button has no label refresh, so its state is shown only through the toast.
            TestController.canCopyGoodsId = !TestController.canCopyGoodsId
            runOnUiThread {
                ShoppingManager.getShoppingInterface()?.showToast(this@TestActivity,
                        if(TestController.canCopyGoodsId)
                            "开启-复制商品ID到剪切板"
                        else
                            "关闭-复制商品ID到剪切板")
            }
        }

    }

    /**
     * Reads the current controller state, so it must run after each token toggle to stay in sync.
     */
    private fun refreshBtnText(){
        btnToken?.text =
                if(TestController.isDevToken())
                    "目前是测试token"
                else
                    "目前是正式token"
    }

    private fun refreshBtnPreText(){
        btnPreEnv?.text =
                if (TestController.mIsPreEnv)
                    "目前是预发布环境"
                else
                    "目前是正式环境"
    }
}
