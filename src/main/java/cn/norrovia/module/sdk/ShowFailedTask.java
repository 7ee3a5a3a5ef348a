/*
 * Handles a banner load failure on the main thread after BannerAdListener.onAdFailed posts it.
 * Both branches take the same steps and differ only in the message: the error's toString text, or
 * a fixed unknown-error text when the error is null. Each branch clears the banner's pending and
 * showing flags and destroys the ad and its container. It then reports the failure, sends the
 * event and calls the show-failed callback with the listener's advObject.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdvUtils;
import cn.norrovia.base.adv.AdvTracker;
import cn.norrovia.base.Logger;

import com.vivo.mobilead.unified.base.VivoAdError;

class ShowFailedTask implements Runnable {
    final BannerAdListener listener;
    final VivoAdError vivoAdError;

    ShowFailedTask(BannerAdListener listener, VivoAdError vivoAdError) {
        this.listener = listener;
        this.vivoAdError = vivoAdError;
    }

    @Override
    public void run() {
        // 广告加载失败回调
        if (vivoAdError != null) {
            final String error = vivoAdError.toString();
            Logger.d("ULAdvVivoBanner", "onAdFailed:" + error);
            AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                    ULAdvVivoBanner.class.getSimpleName(),
                    "showAdv",
                    "onAdFailed",
                    listener.banner.getAdvId()
            ));

            listener.banner.showRequested = false;
            listener.banner.setShowing(false);

            // Because bannerAd becomes null, the next showAdv builds a fresh ad instead of reusing
            // this one.
            listener.banner.destroyBanner();

            AdvUtils.reportLoadFailed(listener.banner.getAdvKey(), error);

            listener.banner.sendEvent("eventShowVivoAdvCallBack", error);
            listener.banner.callShowFailed(listener.advObject, error);
        } else {
            Logger.d("ULAdvVivoBanner", "onAdFailed:未知错误");
            AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                    ULAdvVivoBanner.class.getSimpleName(),
                    "showAdv",
                    "onAdFailed",
                    listener.banner.getAdvId()
            ));

            listener.banner.showRequested = false;
            listener.banner.setShowing(false);

            listener.banner.destroyBanner();

            AdvUtils.reportLoadFailed(listener.banner.getAdvKey(), "未知错误");
            listener.banner.sendEvent("eventShowVivoAdvCallBack", "未知错误");
            listener.banner.callShowFailed(listener.advObject, "未知错误");
        }
    }
}
