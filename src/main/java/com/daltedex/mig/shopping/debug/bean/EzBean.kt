package com.daltedex.mig.shopping.debug.bean

/** One A/B parameter row: display name, choices, lower-cased field name (the key) and value. */
data class EzBean(val name: String, val params: List<String>, val fname: String, val value: String)
