/*
 * Holds the app-init reply's fields; each is nullable and starts as null, so readers must handle
 * unset values.
 */
package com.daltedex.smartdialer.init

/** Reply of the app-init request. */
class InitAppData {
    var ezDivs: ArrayList<String>? = null
    var rewardTus: ArrayList<Int>? = null
    var fullscreenTus: ArrayList<Int>? = null
    var embeddedTus: ArrayList<Int>? = null
    var tabDefault: String? = null
    var initBeanAmount: Int? = null
}
