package com.daltedex.module_pixelpaint.commercial.ads.view;

import androidx.annotation.LayoutRes;

/**
 * The custom layout an embedded ad is inflated into.
 */
public class AdCustomMaterialView {
    @LayoutRes
    private final int layoutId;

    public AdCustomMaterialView(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    @LayoutRes
    public int getLayoutId() {
        return layoutId;
    }
}
