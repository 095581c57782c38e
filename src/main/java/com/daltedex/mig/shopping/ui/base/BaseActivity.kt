package com.daltedex.mig.shopping.ui.base

import androidx.appcompat.app.AppCompatActivity

/** Common base of the shopping module's screens. */
open class BaseActivity : AppCompatActivity()
