// Stand-in for the Ezalter A/B-experiment client: records the diversions the user was put into.
package com.daltedex.ezalter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class EzalterClient {
    private static final EzalterClient INSTANCE = new EzalterClient();
    private final Set<String> diversions = new LinkedHashSet<>();

    public static EzalterClient getInstance() {
        return INSTANCE;
    }

    public synchronized void triggerDiversion(ArrayList<String> divs) {
        if (divs != null) diversions.addAll(divs);
    }
}
