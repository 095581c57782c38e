package com.daltedex.mig.shopping.bean

import androidx.annotation.Keep

/** One section (main / treasure) of ConfigInfoMain; nothing reads its fields yet. */
@Keep
class ConfigPro
