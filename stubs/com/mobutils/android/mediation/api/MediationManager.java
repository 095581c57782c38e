// Stand-in for the ad mediation SDK's source registry: a tu fills only after a source was created for it.
package com.mobutils.android.mediation.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.daltedex.stub.Seed;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class MediationManager {
    public static final int INCENTIVE = 1, POPUP = 2, EMBEDDED = 3;
    private final Map<Integer, Integer> sources = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public synchronized void createIncentiveSource(int tu) {
        sources.put(tu, INCENTIVE);
    }

    public synchronized void createPopupSource(int tu) {
        sources.put(tu, POPUP);
    }

    /** @param count how many materials the source keeps ready (the stand-in fills each request). */
    public synchronized void createEmbeddedSource(int tu, int count) {
        sources.put(tu, EMBEDDED);
    }

    public synchronized boolean hasSource(int tu) {
        return sources.containsKey(tu);
    }

    /**
     * Fetches one ad for the tu and answers on the main thread: an {@link IIncentiveMaterial},
     * {@link IPopupMaterial} or {@link IEmbeddedMaterial} by the kind of source created for the
     * tu, or onFailed when no source was created or the device is offline (ads are fetched over the network).
     */
    public void requestMaterial(int tu, ILoadMaterialCallback callback) {
        Integer kind;
        synchronized (this) {
            kind = sources.get(tu);
        }
        final IMaterial m = kind == null || !online() ? null : kind == EMBEDDED ? new Embedded(tu) : new Showable(tu);
        main.post(() -> {
            if (m == null) callback.onFailed("no fill for tu " + tu);
            else callback.onSuccess(m);
        });
    }

    private static boolean online() {
        Context app = com.daltedex.business.bbase.appContext();
        ConnectivityManager cm = app == null ? null : (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return app == null || info != null && info.isConnected();
    }

    /** A field of the seed's "ad" entry; a server path ("/...") is made absolute with the app.server.address setting. */
    private static String seed(String key, String def) {
        JsonObject ad = Seed.object("ad");
        String v = ad != null && ad.has(key) ? ad.get(key).getAsString() : def;
        return v.startsWith("/") ? System.getProperty("app.server.address", "") + v : v;
    }

    private static class Base implements IMaterial {
        final int tu;
        boolean destroyed;

        Base(int tu) {
            this.tu = tu;
        }

        public int getTu() {
            return tu;
        }

        public int getEcpm() {
            return Integer.parseInt(seed("ecpm", "1000"));
        }

        public void destroy() {
            destroyed = true;
        }
    }

    private static class Showable extends Base implements IIncentiveMaterial, IPopupMaterial {
        Showable(int tu) {
            super(tu);
        }

        public void show(Context context, IMaterialListener l) {
            if (l == null || destroyed) return;
            l.onShown();
            l.onRewarded();
            l.onClosed();
        }
    }

    private static class Embedded extends Base implements IEmbeddedMaterial {
        IMaterialListener listener;
        boolean shown;

        Embedded(int tu) {
            super(tu);
        }

        public String getTitle() {
            return seed("title", "");
        }

        public String getDescription() {
            return seed("description", "");
        }

        public String getIconUrl() {
            return seed("icon", "");
        }

        public String getBannerUrl() {
            return seed("banner", "");
        }

        public String getPackageName() {
            return seed("package", "");
        }

        public int getSSPId() {
            return Integer.parseInt(seed("sspid", "0"));
        }

        public void setMaterialListener(IMaterialListener l) {
            listener = l;
        }

        public void onImpressionForCallToAction(View view) {
            if (!shown && listener != null) listener.onShown();
            shown = true;
        }

        public void callToAction(View view) {
            if (listener != null) listener.onClicked();
        }
    }
}
