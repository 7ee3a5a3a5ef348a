// Stand-in for vivo's ad SDK: placeholder ads, no network, answers on the main looper.
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {
    void onSuccess();

    void onFailed(VivoAdError error);
}
