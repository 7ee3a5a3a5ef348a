// Stand-in for vivo's ad SDK: placeholder ads, no network, answers on the main looper.
package com.vivo.mobilead.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    private VivoAdManager() {
    }

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored here, and success depends only on a non-empty mediaId.
     */
    public void init(Context context, String mediaId, final VInitCallback cb) {
        if (cb == null) {
            return;
        }
        Handler h = new Handler(Looper.getMainLooper());
        if (mediaId != null && !mediaId.isEmpty()) {
            h.post(cb::onSuccess);
        } else {
            h.post(() -> cb.onFailed(new VivoAdError(-1, "mediaId is empty")));
        }
    }
}
