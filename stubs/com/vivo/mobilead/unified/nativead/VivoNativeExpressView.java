// Stand-in for vivo's ad SDK: placeholder ads, no network, answers on the main looper.
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import com.vivo.mobilead.unified.base.AdPlaceholder;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class VivoNativeExpressView extends FrameLayout {
    private final View close;
    private MediaListener mediaListener;
    private boolean destroyed;

    VivoNativeExpressView(Context context, int widthDp) {
        super(context);
        close = AdPlaceholder.decorate(this, 0xFFFB8C00, widthDp, widthDp * 250 / 300);
    }

    void wire(final UnifiedVivoNativeExpressAdListener l) {
        AdPlaceholder.wire(this, close,
                () -> { if (!destroyed) l.onAdClick(this); },
                () -> { if (!destroyed) l.onAdClose(this); },
                () -> { if (!destroyed) l.onAdShow(this); });
    }

    public void setMediaListener(MediaListener listener) {
        mediaListener = listener;
    }

    public void destroy() {
        destroyed = true;
        mediaListener = null;
    }

    // Test hook.
    public void raiseVideoError(VivoAdError error) {
        // No video plays in this stub, so video errors arise only from raiseVideoError, unlike
        // vivo's SDK, which reports playback errors itself.
        if (mediaListener != null) {
            mediaListener.onVideoError(error);
        }
    }
}
