package com.daltedex.module_pixelpaint.ads;

import com.mobutils.android.mediation.api.IEmbeddedMaterial;

public class AdUtils {
    /**
     * SSP platform id of the material for statistics, 0 when there is none.
     */
    public static int getAdPlatform(IEmbeddedMaterial material) {
        return material == null ? 0 : material.getSSPId();
    }
}
