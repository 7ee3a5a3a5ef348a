// Stand-in for vivo's ad SDK: placeholder ads, no network, answers on the main looper.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.AdPlaceholder;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoBannerAd {
    private static VivoAdError nextFailure;

    private final Activity activity;
    private final UnifiedVivoBannerAdListener listener;
    private volatile boolean destroyed;

    /**
     * The params, including the position id, are ignored here, unlike vivo's SDK, which requests
     * the ad for that position.
     */
    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        final VivoAdError failure = takeFailure();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (failure != null) {
                listener.onAdFailed(failure);
            } else {
                listener.onAdReady(buildView());
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    private View buildView() {
        FrameLayout view = new FrameLayout(activity);
        View close = AdPlaceholder.decorate(view, 0xFF1E88E5, 320, 50);
        AdPlaceholder.wire(view, close,
                () -> { if (!destroyed) listener.onAdClick(); },
                () -> { if (!destroyed) listener.onAdClose(); },
                () -> { if (!destroyed) listener.onAdShow(); });
        return view;
    }

    private static synchronized VivoAdError takeFailure() {
        VivoAdError e = nextFailure;
        nextFailure = null;
        return e;
    }

    // Test hooks.
    public static synchronized void failNextLoad(VivoAdError error) {
        nextFailure = error;
    }

    public static synchronized void reset() {
        nextFailure = null;
    }
}
