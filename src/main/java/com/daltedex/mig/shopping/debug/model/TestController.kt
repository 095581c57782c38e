/*
 * Provides debug switches stored through KvUtils, an in-memory token, and local overrides for A/B
 * parameters. The parameter list comes from reflection over ShoppingABTest fields that carry
 * EzAttr, and it is built lazily on first use. A read of a parameter prefers the locally stored
 * value and otherwise asks the host's shoppingInterface.
 */
package com.daltedex.mig.shopping.debug.model

import android.text.TextUtils
import com.daltedex.mig.shopping.ShoppingManager
import com.daltedex.mig.shopping.debug.bean.EzAttr
import com.daltedex.mig.shopping.debug.bean.EzBean
import com.daltedex.mig.shopping.utils.KvUtils
import com.daltedex.mig.shopping.utils.ShoppingABTest

object TestController {

    private const val KET_IS_DEV_TOKEN = "ket_is_dev_token"
    private const val KET_COPY_GOODS_ID = "ket_copy_goods_id"
    private const val KET_IS_PRE_ENV = "ket_is_pre_env"

    fun setDevToken(value: Boolean) {
        KvUtils.setKeyBoolean(KET_IS_DEV_TOKEN, value)
    }

    fun isDevToken(): Boolean = KvUtils.getKeyBoolean(KET_IS_DEV_TOKEN, false)

    /**
     * Kept only in memory, so unlike the flags above it resets when the process restarts.
     */
    private var devToken: String = "YOUR_DEV_TOKEN"

    fun setToken(value: String) {
        devToken = value
    }

    fun getToken(): String = devToken

    //goodsId copy
    var canCopyGoodsId: Boolean
        get() = KvUtils.getKeyBoolean(KET_COPY_GOODS_ID, false)
        set(value) = KvUtils.setKeyBoolean(KET_COPY_GOODS_ID, value)

    var mIsPreEnv: Boolean
        get() = KvUtils.getKeyBoolean(KET_IS_PRE_ENV, false)
        set(value) = KvUtils.setKeyBoolean(KET_IS_PRE_ENV, value)

    fun setEzLocalValue(paramName: String, value: String) {
        KvUtils.setKeyString(KEY_HEAD + paramName, value)
    }

    fun getEzLocalValue(paramName: String, defValue: String?): String {
        val localValue = KvUtils.getKeyString(KEY_HEAD + paramName, "")
        // An empty local value means there is no override. With no shoppingInterface the result is
        // "0".
        return if (TextUtils.isEmpty(localValue)) {
            ShoppingManager.shoppingInterface?.getEzParamStringValue(paramName, defValue ?: "0")
                ?: "0"
        } else {
            localValue
        }
    }


    fun triggerList() {
        ezList
    }


    //清除所有A/B测试数据
    fun clean() {
        ezList.forEach {
            // Writes "0" rather than clearing the value, so afterwards getEzLocalValue returns "0"
            // instead of the remote value.
            setEzLocalValue(it.fname, "0")
        }
    }

    val ezList: List<EzBean> by lazy {
        getEzListByClass()
    }


    //从属性和注解中获取

    private fun getEzListByClass() = ShoppingABTest::class.java.declaredFields.mapNotNull {
        try {
            it.isAccessible = true
            if (!it.isAnnotationPresent(EzAttr::class.java)) return@mapNotNull null
            val attr = it.getAnnotation(EzAttr::class.java)!!
            // The lowercased field name becomes fname, the key suffix used by setEzLocalValue.
            val name = it.name.toLowerCase()
            // The value is read from the ShoppingABTest object once, when the list is built.
            val value = it.get(ShoppingABTest).toString()
            EzBean(attr.name, attr.params.toList(), name, value)
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            return@mapNotNull null
        }
    }

    private val KEY_HEAD = "shopping_ez_local_"
}
