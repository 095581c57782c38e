package com.daltedex.mig.shopping.utils

import com.daltedex.mig.shopping.debug.bean.EzAttr
import com.daltedex.mig.shopping.debug.model.TestController

/**
 * The shopping module's A/B parameters. Each is read under its field name in lower case, the key
 * TestController's local overrides use.
 */
object ShoppingABTest {
    @EzAttr(name = "提现挽留转盘弹窗", params = ["0", "1"])
    val cashDetention: String = TestController.getEzLocalValue("cashdetention", "1")
}
