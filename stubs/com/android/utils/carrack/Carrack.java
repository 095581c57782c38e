// Stand-in for the carrack ad SDK facade returned by bbase.carrack().
package com.android.utils.carrack;

import com.mobutils.android.mediation.api.MediationManager;

import java.util.HashMap;
import java.util.Map;

public class Carrack {
    private final MediationManager mediationManager = new MediationManager();
    private final Map<Integer, Integer> templateWidths = new HashMap<>();

    public MediationManager getMediationManager() {
        return mediationManager;
    }

    /** Sets the width in pixels of the native template for an embedded tu, used by later fetches. */
    public void setTemplateSize(int tu, int widthPx) {
        templateWidths.put(tu, widthPx);
    }

    public int getTemplateSize(int tu) {
        Integer w = templateWidths.get(tu);
        return w == null ? 0 : w;
    }
}
