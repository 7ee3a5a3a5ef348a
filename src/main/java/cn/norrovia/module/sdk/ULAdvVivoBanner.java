/*
 * Shows a vivo banner at the bottom of the current activity, loading only at show time. initAdv
 * just tracks and sets the load state. Each showAdv either makes an already mounted container
 * visible again, or destroys any old ad and loads a new UnifiedVivoBannerAd whose BannerAdListener
 * mounts the view when ready. The package-private fields are shared with BannerAdListener and
 * ShowFailedTask, which set bannerContainer and clear showRequested. closeAdv only hides the
 * container, while destroyBanner releases the ad and removes the container.
 */
package cn.norrovia.module.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.AdvUtils;
import cn.norrovia.base.adv.AdvTracker;
import cn.norrovia.base.Logger;
import cn.norrovia.utils.SdkUtils;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.base.AdParams;

/**
 * banner广告
 */
public class ULAdvVivoBanner extends ULAdvObjectBase {

    private static final String TAG = "ULAdvVivoBanner";

    /**
     * Set by BannerAdListener.onAdReady. It is null before the first ready callback and after the
     * UI-thread step of destroyBanner runs.
     */
    RelativeLayout bannerContainer;

    UnifiedVivoBannerAd bannerAd;

    boolean clicked = false;
    /**
     * True from showAdv until the load result arrives. While it is true, closeAdv reports no
     * close, because onAdReady reports the cancellation instead.
     */
    boolean showRequested = false;

    /**
     * The ad key is the simple class name, "_" and advId, e.g. "ULAdvVivoBanner_123".
     */
    public ULAdvVivoBanner(String advId) {
        super(advId,
                AdvUtils.AdvType.banner.name(),
                String.format("%s%s%s", ULAdvVivoBanner.class.getSimpleName(), "_", advId)
        );
        setSdkTag("ULVivoAdv");
    }

    @Override
    protected void doLoadAdv() {
        // banner 无需创建
    }

    @Override
    protected void reInitAdv() {
        // banner 无需创建
    }

    @Override
    protected void resetAdv() {
        // banner 无需创建
    }

    @Override
    protected void initAdv() {
        AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                ULAdvVivoBanner.class.getSimpleName(),
                "initAdv",
                getAdvId()
        ));
        // 1 is the value the interstitial sets after a successful load; since banners load at show
        // time, the slot is marked this way right after init.
        setLoadState(1);
    }

    @Override
    public void destroyAdv() {
        destroyBanner();
    }

    @Override
    public String getAdvExtra(String key) {
        return null;
    }

    @Override
    public void refreshAdv() {
    }

    @Override
    public void setSdkInited(boolean inited) {
        sdkInited = inited;
        if (sdkInited) {
            initAdv();
        }
    }

    @Override
    public String getAdvInfo(String key) {
        return null;
    }

    @Override
    public JsonObject buildAdvResult(JsonObject advObject) {
        return null;
    }

    @Override
    public String getSdkClassName() {
        return ULAdvVivo.class.getSimpleName();
    }

    @Override
    public void showAdv(final JsonObject advObject) {
        if (!sdkInited) {
            // sdk未初始化的情况下
            String errMsg = "sdk初始化失败或未初始化";
            Logger.d(TAG, errMsg);
            sendEvent("eventShowVivoAdvCallBack", errMsg);
            callShowFailed(advObject, "adv not init");
            return;
        }

        // The stored show data is what later reports and callbacks pass along, including those
        // from the listener.
        setShowData(advObject);
        clicked = false;
        showRequested = true;
        setShowing(true);
        AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                ULAdvVivoBanner.class.getSimpleName(),
                "showAdv",
                getAdvId()
        ));

        // Reuse needs both an ad and a mounted container. A load cancelled by closeAdv leaves the
        // container null, so the next show loads afresh.
        if (bannerAd != null && bannerContainer != null) {
            onShowSuccess();
        } else {
            // 没有广告对象的情况下,创建广告对象
            AdvUtils.reportLoadStart(getAdvKey());
            BannerAdListener bannerAdListener = new BannerAdListener(this, advObject);
            AdParams.Builder builder = new AdParams.Builder(getAdvId());
            builder.setWxAppid(ULAdvVivo.getWxAppId());
            // The refresh interval is read from the merged config key
            // s_sdk_adv_vivo_banner_refresh_time, with 30 as the default.
            builder.setRefreshIntervalSeconds(SdkUtils.getJsonInt(
                    SdkUtils.getMergedConfig(),
                    "s_sdk_adv_vivo_banner_refresh_time",
                    30
            ));
            // Releases any previous ad and queues removal of the old container before the new ad
            // is built.
            destroyBanner();
            bannerAd = new UnifiedVivoBannerAd(NorroViaManager.getActivity(), builder.build(), bannerAdListener);
            bannerAd.loadAd();
        }
    }

    private void onShowSuccess() {
        showRequested = false;
        setShowing(true);
        if (bannerContainer != null) bannerContainer.setVisibility(View.VISIBLE);
        AdvUtils.reportShowSuccess(getAdvKey(), "展示广告成功", getShowData());
        AdvUtils.callShowSuccess(getAdvKey(), "展示广告成功", null, getShowData());
    }

    @Override
    public void closeAdv(JsonValue rewardResultData) {
        AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                ULAdvVivoBanner.class.getSimpleName(),
                "closeAdv",
                getAdvId()
        ));

        // hideBanner checks isShowing, so it must run before setShowing(false), or the container
        // would stay visible.
        hideBanner();
        setShowing(false);

        if (!showRequested) {
            AdvUtils.reportClose(getAdvKey(), getShowData());
            AdvUtils.callClose(rewardResultData, 1, "关闭广告");
        }
    }

    private void hideBanner() {
        if (bannerContainer != null && isShowing()) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The ad is destroyed on the calling thread at once. The container work goes through
     * runOnUiThread, which runs it immediately on the UI thread and otherwise later, so
     * bannerContainer may still be set just after this returns.
     */
    final void destroyBanner() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        NorroViaManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                    ViewGroup parent = (ViewGroup) bannerContainer.getParent();
                    if (parent != null) {
                        parent.removeView(bannerContainer);
                    }
                    bannerContainer = null;
                }
            }
        });
    }

}
