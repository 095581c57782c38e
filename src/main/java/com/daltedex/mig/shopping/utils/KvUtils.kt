/*
 * Reads and writes booleans and strings in the private SharedPreferences file "shopping_kv".
 */
package com.daltedex.mig.shopping.utils

import android.content.Context
import android.content.SharedPreferences
import com.daltedex.mig.shopping.ShoppingManager

/** The shopping module's persistent key/value store. */
object KvUtils {
    /**
     * The preferences are looked up on each access through ShoppingManager.mContext, so
     * ShoppingManager.init must run first.
     */
    private val sp: SharedPreferences
        get() = ShoppingManager.mContext.getSharedPreferences("shopping_kv", Context.MODE_PRIVATE)

    @JvmStatic
    fun setKeyBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getKeyBoolean(key: String, def: Boolean): Boolean = sp.getBoolean(key, def)

    @JvmStatic
    fun setKeyString(key: String, value: String) = sp.edit().putString(key, value).apply()

    @JvmStatic
    fun getKeyString(key: String, def: String): String = sp.getString(key, def) ?: def
}
