/*
 * Adds a BeanGuide1Fragment built with 120 to the debug activity when its view is clicked.
 */
package com.daltedex.smartdialer.debug

import android.view.View
import com.daltedex.smartdialer.gamecenter.fragment.BeanGuide1Fragment

internal class DebugBeanGuideClick(private val activity: DebugActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The tag-only add attaches no container view, and repeated clicks add more instances.
        activity.supportFragmentManager.beginTransaction().add(BeanGuide1Fragment.newInstance(120), "b_g_1").commit()
    }
}
