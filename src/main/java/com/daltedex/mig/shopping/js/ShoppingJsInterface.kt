/*
 * Reports whether a package is installed by asking PackageManager for its info.
 */
package com.daltedex.mig.shopping.js

import android.content.Context
import android.content.pm.PackageManager

class ShoppingJsInterface {
    companion object {
        @JvmStatic
        fun isPkgInstalled(context: Context, pkg: String): Boolean = try {
            // getPackageInfo throws NameNotFoundException for an unknown package, and that case
            // returns false.
            context.packageManager.getPackageInfo(pkg, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
