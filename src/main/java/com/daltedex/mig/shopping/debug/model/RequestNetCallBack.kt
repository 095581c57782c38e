package com.daltedex.mig.shopping.debug.model

/** Result of ShoppingManager.initNetwork; p is the token that was sent. */
interface RequestNetCallBack {
    fun onTokenSuccess()

    fun onTokenFalse(code: Int, p: String?, error: String?)
}
