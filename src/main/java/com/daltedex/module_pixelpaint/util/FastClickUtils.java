/*
 * An eagerly created singleton whose isFastDoubleClick just returns ClickUtils.isFastClick, so
 * those timing rules apply unchanged.
 */
package com.daltedex.module_pixelpaint.util;

import com.daltedex.dialer.base.ClickUtils;

/**
 * Tap debounce shared by all callers.
 */
public class FastClickUtils {

    private static final FastClickUtils sInstance = new FastClickUtils();

    public static FastClickUtils getInstance() {
        return sInstance;
    }

    public boolean isFastDoubleClick() {
        return ClickUtils.isFastClick();
    }
}
