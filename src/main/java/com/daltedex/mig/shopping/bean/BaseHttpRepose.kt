package com.daltedex.mig.shopping.bean

import androidx.annotation.Keep

/** Envelope of every shopping reply: {"err_code":0,"msg":"","data":{...}}; 0 is success. */
@Keep
class BaseHttpRepose<T>(val err_code: Int = 0, val msg: String? = null, val data: T? = null) {
    val isSuccess: Boolean
        get() = err_code == 0
}
