// Stand-in for the Ezalter A/B-experiment client: records the diversions the user was put into and answers a
// parameter from them, with the values the seed's "ezalter" entry gives each diversion.
package com.daltedex.ezalter;

import com.daltedex.stub.Seed;
import com.google.gson.JsonObject;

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

    /** The value of the first diversion the user is in that sets the parameter, else the default. */
    public synchronized String getParamValue(String param, String defaultValue) {
        JsonObject values = Seed.object("ezalter");
        for (String div : diversions) {
            JsonObject d = values == null || !values.has(div) ? null : values.getAsJsonObject(div);
            if (d != null && d.has(param)) return d.get(param).getAsString();
        }
        return defaultValue;
    }
}
