package cn.norrovia.module.sdk;

import cn.norrovia.base.adv.AdvUtils;
import cn.norrovia.base.adv.AdvTracker;

/**
 * Runs on the main thread 100 ms after the user closes the banner: reports the close, answers the
 * game and destroys the banner so the next showAdv loads a fresh one.
 */
class CloseDelayTask implements Runnable {
    /**
     * The banner whose close is being handled is reached through listener.banner.
     */
    final BannerAdListener listener;

    CloseDelayTask(BannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                ULAdvVivoBanner.class.getSimpleName(),
                "closeAdv",
                "onAdClose",
                listener.banner.getAdvId()
        ));
        // The report and the answer go out before destroyBanner, so both still carry this show's
        // data.
        AdvUtils.reportClose(listener.banner.getAdvKey(), listener.banner.getShowData());
        // Code 1 tells the game the close went through.
        AdvUtils.callClose(listener.banner.getShowData(), 1, "关闭广告");
        listener.banner.destroyBanner();
    }
}
