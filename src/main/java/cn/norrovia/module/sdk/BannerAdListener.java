/*
 * Receives the callbacks of the vivo banner ad that ULAdvVivoBanner.showAdv creates, and drives
 * the banner's shared fields: showRequested, clicked, bannerContainer and its showing flag. When
 * the ad is ready, it usually mounts the view at the bottom centre of the activity in a fresh
 * container. If the show was closed while the ad was loading, it reports a cancellation and a
 * close instead. Failures are posted to the main thread as a ShowFailedTask, and a close is handed
 * to a CloseDelayTask after 100 ms.
 */
package cn.norrovia.module.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvUtils;
import cn.norrovia.base.adv.AdvTracker;
import cn.norrovia.base.Logger;
import cn.norrovia.utils.SdkUtils;

import com.eclipsesource.json.JsonObject;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.VivoAdError;

class BannerAdListener implements UnifiedVivoBannerAdListener {
    final ULAdvVivoBanner banner;
    final JsonObject advObject;

    BannerAdListener(ULAdvVivoBanner banner, JsonObject advObject) {
        this.banner = banner;
        this.advObject = advObject;
    }

    @Override
    public void onAdReady(@NonNull View view) {
        // 广告加载成功回调
        Logger.info("ULAdvVivoBanner", "onAdReady");
        AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                ULAdvVivoBanner.class.getSimpleName(),
                "showAdv",
                "onAdReady",
                banner.getAdvId()
        ));

        AdvUtils.reportLoadSuccess(banner.getAdvKey());
        // Clearing the pending flag lets a later closeAdv report its own close, because closeAdv
        // stays silent while showRequested is true.
        banner.showRequested = false;

        // showAdv set showing to true, so this reads false only if closeAdv or onAdClose ran
        // before the load returned.
        if (banner.isShowing()) {
            //广告没有未由我们手动关闭,则广告正常展示
            RelativeLayout.LayoutParams adLayoutParams;
            if (SdkUtils.isLandscape(NorroViaManager.getActivity())) {
                // 横屏时以屏幕宽度的 dp 数值作为宽度
                int screenWidth = SdkUtils.getRealScreenWidth(NorroViaManager.getActivity());
                // Pixels divided by density and truncated to an int: 2400 px at density 3.0 gives
                // 800, and 2401 px at 2.75 gives 873. That count is passed as the layout width.
                int dp = (int) (screenWidth / NorroViaManager.getActivity().getResources().getDisplayMetrics().density);
                adLayoutParams = new RelativeLayout.LayoutParams(dp, RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                //布局参数包裹内容
                adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // A new container is made on every ready callback and kept on the banner, so showAdv
            // can reuse it next time and destroyBanner can later detach it.
            banner.bannerContainer = new RelativeLayout(NorroViaManager.getActivity());
            RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            banner.bannerContainer.addView(view, adLayoutParams);
            // addContentView layers the full-width container over the activity's existing content
            // rather than replacing it.
            NorroViaManager.getActivity().addContentView(banner.bannerContainer, containerLayoutParams);

            AdvUtils.reportShowSuccess(banner.getAdvKey(), "展示广告成功", banner.getShowData());
            AdvUtils.callShowSuccess(banner.getAdvKey(), "展示广告成功", null, banner.getShowData());
        } else {
            Logger.info("ULAdvVivoBanner", "onAdReady:加载回来发现收到了关闭请求,则不显示");
            // The close callback gets the data of the registered show request, and the ad view is
            // never attached, so bannerContainer keeps its previous value.
            JsonObject res = AdvUtils.getAdvObject(banner.getAdvKey()).getShowRequest().getData();
            AdvUtils.reportShowCancelled(banner.getAdvKey(), "广告被客户端自行关闭，不再展示", banner.getShowData());
            AdvUtils.callClose(res, 1, "关闭广告");
        }
    }

    @Override
    public void onAdFailed(@NonNull final VivoAdError vivoAdError) {
        // Failure handling runs later on the main thread rather than inside the SDK callback.
        new Handler(Looper.getMainLooper()).post(new ShowFailedTask(this, vivoAdError));
    }

    @Override
    public void onAdClick() {
        Logger.info("ULAdvVivoBanner", "onAdClick");
        AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                ULAdvVivoBanner.class.getSimpleName(),
                "showAdv",
                "onAdClick",
                banner.getAdvId()
        ));

        // showAdv resets clicked, so only the first click of each show is reported, while every
        // click is still tracked.
        if (!banner.clicked) {
            banner.clicked = true;
            AdvUtils.reportClick(banner.getAdvKey(), "点击广告", null, banner.getShowData());
        }
    }

    @Override
    public void onAdClose() {
        Logger.info("ULAdvVivoBanner", "onAdClosed");
        AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                ULAdvVivoBanner.class.getSimpleName(),
                "showAdv",
                "onAdClose",
                banner.getAdvId()
        ));

        // Showing is cleared at once; the rest of the close runs 100 ms later on the main thread.
        banner.setShowing(false);

        // 延迟100ms处理关闭
        new Handler(Looper.getMainLooper()).postDelayed(new CloseDelayTask(this), 100L);
    }

    @Override
    public void onAdShow() {
        Logger.info("ULAdvVivoBanner", "onAdShow");
        AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                ULAdvVivoBanner.class.getSimpleName(),
                "showAdv",
                "onAdShow",
                banner.getAdvId()
        ));
    }

}
