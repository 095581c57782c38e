package com.daltedex.mig.shopping.debug.bean

/** Marks an A/B parameter field of ShoppingABTest: its display name and allowed values. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class EzAttr(val name: String, val params: Array<String>)
