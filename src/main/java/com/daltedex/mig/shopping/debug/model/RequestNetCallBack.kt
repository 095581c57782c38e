package com.daltedex.mig.shopping.debug.model

/** Result of ShoppingManager.initNetwork; sentToken is the token that was sent. */
interface RequestNetCallBack {
    fun onTokenSuccess()

    fun onTokenFalse(code: Int, sentToken: String?, error: String?)
}
