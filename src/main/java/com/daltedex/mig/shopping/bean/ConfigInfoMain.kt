/*
 * Holds two optional ConfigPro entries, which @Keep protects from shrinking.
 */
package com.daltedex.mig.shopping.bean

import androidx.annotation.Keep

@Keep
data class ConfigInfoMain(val main: ConfigPro?, val treasure: ConfigPro?)
