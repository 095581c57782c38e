/*
 * Builds the network-error page by inflating its layout into itself and wiring two buttons. Reload
 * runs the caller's listener, and the settings button opens the system settings screen.
 */
package com.daltedex.smartdialer.widget

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.game.matrix_crazygame.R

/** "Network error" page with a reload button (calls onRetry) and a shortcut to the settings. */
class NetErrorWidget(context: Context, onRetry: View.OnClickListener) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.net_error_page, this)
        findViewById<View>(R.id.errorBtnReload).setOnClickListener(onRetry)
        findViewById<View>(R.id.errorBtnNetSetting).setOnClickListener {
            // NEW_TASK lets the start work from a non-activity context. The resolve check skips
            // the start when no settings activity exists, which would otherwise throw
            // ActivityNotFoundException.
            val intent = Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
        }
    }
}
