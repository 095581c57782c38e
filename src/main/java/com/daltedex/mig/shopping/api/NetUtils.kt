package com.daltedex.mig.shopping.api

import com.daltedex.dialer.base.baseutil.net.NetHandler

object NetUtils {
    /** Base URL of the shopping server: the app's one server setting, ending with "/". */
    @JvmStatic
    fun getHost(): String {
        val host = NetHandler.getServerAddress()
        return if (host.endsWith("/")) host else "$host/"
    }
}
