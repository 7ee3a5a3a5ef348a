// Stand-in for vivo's ad SDK: placeholder ads, no network, answers on the main looper.
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoNativeExpressAd {
    private static VivoAdError nextFailure;

    private final Activity activity;
    private final int widthDp;
    private final UnifiedVivoNativeExpressAdListener listener;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        this.activity = activity;
        int w = params == null ? 0 : params.getNativeExpressWidth();
        this.widthDp = w > 0 ? w : 300;
        this.listener = listener;
    }

    /**
     * Here the outcome is set only by failNextLoad, not by an ad server as in vivo's SDK, and no
     * request is made.
     */
    public void loadAd() {
        final VivoAdError failure = takeFailure();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onAdFailed(failure);
            } else {
                VivoNativeExpressView view = new VivoNativeExpressView(activity, widthDp);
                view.wire(listener);
                listener.onAdReady(view);
            }
        });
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
