package com.daltedex.mig.shopping.net

/** A shopping reply whose err_code is not 0. */
class ApiException(val code: Int, msg: String?) : RuntimeException(msg)
