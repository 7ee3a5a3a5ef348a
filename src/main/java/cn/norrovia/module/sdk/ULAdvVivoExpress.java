/*
 * Shows a vivo native express ad as a centred interstitial over a translucent full-screen overlay.
 * initAdv runs once, when an activity exists and the SDK is ready; it builds the hidden overlay
 * and starts a load. doLoadAdv requests an ad five sixths of the screen wide, and its listener
 * either stores the ready view with load state 1 or records the error with state 3. showAdv
 * refuses while uninitialised, loading or failed, and otherwise puts the stored view into the
 * overlay. After the user closes the ad, the view is destroyed and another load begins, so a later
 * show has a view.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.AdvUtils;
import cn.norrovia.base.adv.AdvTracker;
import cn.norrovia.base.Logger;
import cn.norrovia.utils.SdkUtils;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

/**
 * 插屏广告
 */
public class ULAdvVivoExpress extends ULAdvObjectBase {

    private static final String TAG = "ULAdvWeiwoExpress";

    private UnifiedVivoNativeExpressAd expressAd;
    /**
     * The overlay is created once in initAdv and reused for every show; destroyAdView empties and
     * hides it but never removes it.
     */
    private FrameLayout adContainer;
    /**
     * Ready view from the last successful load; it is null before that and after destroyAdView.
     */
    private VivoNativeExpressView adView;

    /**
     * Reset by each showAdv, so only the first click per show is reported.
     */
    private boolean clicked = false;

    public ULAdvVivoExpress(String advId) {
        super(advId,
                AdvUtils.AdvType.inter.name(),
                String.format("%s%s%s", ULAdvVivoExpress.class.getSimpleName(), "_", advId)
        );
        setSdkTag("ULVivoAdv");
        setAdvStyle(AdvUtils.AdvStyle.interstitial.name());
    }

    @Override
    protected void initAdv() {
        Activity context = NorroViaManager.getActivity();
        if (context == null) return;
        if (!sdkInited) return;
        // advInited is set before any work, so later calls from setSdkInited or reInitAdv add no
        // second overlay.
        if (advInited) return;
        advInited = true;

        AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg("initAdv", getAdvId()));

        adContainer = new FrameLayout(context);
        // ARGB black with alpha 0x99, about 60% opaque, dims the screen underneath.
        adContainer.setBackgroundColor(0x99000000);
        // The overlay stays hidden until attachAdView makes it visible.
        adContainer.setVisibility(View.GONE);
        adContainer.setClickable(true); // 防止透过FrameLayout点击到下面界面
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The overlay fills the activity and sits on top of its existing content.
        context.addContentView(adContainer, flp);

        loadAdv();
    }

    @Override
    protected void doLoadAdv() {
        // Clearing the last error keeps a stale message from being reported for this load.
        errorMsg = null;
        final Activity context = NorroViaManager.getActivity();
        AdParams.Builder builder = new AdParams.Builder(getAdvId());
        builder.setWxAppid(ULAdvVivo.getWxAppId());
        // Converts px to dp, then divides by 6 before multiplying by 5. For example, 1080 px at
        // density 3.0 gives 360 dp, then 60, then 300, and 1095 px gives 365 dp, which also ends
        // at 300. Landscape uses the screen height instead.
        int width = SdkUtils.pxToDp(context, SdkUtils.getRealScreenWidth(context)) / 6 * 5;
        if (SdkUtils.isLandscape(context)) {
            width = SdkUtils.pxToDp(context, SdkUtils.getRealScreenHeight(context)) / 6 * 5;
        }
        Logger.info(TAG, "width:" + width);
        builder.setNativeExpressWidth(width);
        builder.setVideoPolicy(0);
        UnifiedVivoNativeExpressAdListener expressAdListener = new UnifiedVivoNativeExpressAdListener() {
            @Override
            public void onAdReady(VivoNativeExpressView adView) {
                // 广告加载成功回调
                Logger.info(TAG, "onAdReady:");
                AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                        TAG,
                        "showAdv",
                        "onAdReady",
                        getAdvId()
                ));

                // A null view counts as a load failure, with the fixed message view is null.
                if (adView != null) {
                    AdvUtils.reportLoadSuccess(getAdvKey());
                    // State 1 lets showAdv get past its loading and failed checks.
                    setLoadState(1);

                    // The outer field is named explicitly because the callback parameter shadows
                    // it.
                    ULAdvVivoExpress.this.adView = adView;
                    ULAdvVivoExpress.this.adView.setBackgroundColor(Color.WHITE);
                    ULAdvVivoExpress.this.adView.setMediaListener(new MediaListener() {
                        // 视频播放监听
                        @Override
                        public void onVideoStart() {
                            Logger.info(TAG, "onVideoStart");
                            AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                                    TAG,
                                    "showAdv",
                                    "onVideoStart",
                                    getAdvId()
                            ));
                        }

                        @Override
                        public void onVideoPlay() {
                            Logger.info(TAG, "onVideoPlay");
                            AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                                    TAG,
                                    "showAdv",
                                    "onVideoPlay",
                                    getAdvId()
                            ));
                        }

                        @Override
                        public void onVideoPause() {
                            Logger.info(TAG, "onVideoPause");
                            AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                                    TAG,
                                    "showAdv",
                                    "onVideoPause",
                                    getAdvId()
                            ));

                        }

                        @Override
                        public void onVideoError(final VivoAdError vivoAdError) {
                            // Video errors are handled on the main thread. Since no advObject is
                            // in scope here, the show is failed with the data stored by showAdv.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    final String msg = ULAdvVivo.getErrorMsg(vivoAdError);
                                    Logger.d(TAG, "onVideoError:" + msg);
                                    AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                                            TAG,
                                            "showAdv",
                                            "onVideoError",
                                            getAdvId(),
                                            msg
                                    ));
                                    setShowing(false);
                                    sendEvent("eventShowVivoAdvCallBack", msg);
                                    callShowFailed(getShowData(), msg);
                                }
                            });
                        }

                        @Override
                        public void onVideoCompletion() {
                            Logger.info(TAG, "onVideoCompletion");
                            AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                                    TAG,
                                    "showAdv",
                                    "onVideoCompletion",
                                    getAdvId()
                            ));
                        }

                        @Override
                        public void onVideoCached() {
                            Logger.info(TAG, "onVideoCached");
                            AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                                    TAG,
                                    "showAdv",
                                    "onVideoCached",
                                    getAdvId()
                            ));
                        }
                    });
                } else {
                    Logger.d(TAG, "onAdReady:" + "view is null");
                    AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                            TAG,
                            "showAdv",
                            "onVideoError",
                            getAdvId(),
                            "view is null"
                    ));
                    AdvUtils.reportLoadFailed(getAdvKey(), "view is null");
                    errorMsg = "view is null";
                    sendEvent("eventShowVivoAdvCallBack", "view is null");
                    // State 3 with errorMsg set makes the next showAdv fail at once with this
                    // message.
                    setLoadState(3);
                    onLoadFailed();
                }
            }

            @Override
            public void onAdClick(VivoNativeExpressView adView) {
                // 广告点击回调
                Logger.info(TAG, "onAdClick");
                AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                        TAG,
                        "showAdv",
                        "onAdClick",
                        getAdvId()
                ));
                if (!clicked) {
                    clicked = true;
                    AdvUtils.reportClick(getAdvKey(), "点击广告", null, getShowData());
                }
            }

            @Override
            public void onAdClose(VivoNativeExpressView adView) {
                // 广告关闭回调
                Logger.info(TAG, "onAdClose");
                AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                        TAG,
                        "showAdv",
                        "onAdClose",
                        getAdvId()
                ));
                // After a close, the view is destroyed, which also hides the overlay, and a new
                // load starts so a later show has a view.
                setShowing(false);
                AdvUtils.reportClose(getAdvKey(), getShowData());
                destroyAdView();
                loadAdv();
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                // 加载广告失败回调
                final String error = ULAdvVivo.getErrorMsg(vivoAdError);
                Logger.d(TAG, "onAdFailed:" + error);
                AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                        TAG,
                        "showAdv",
                        "onAdFailed",
                        getAdvId(),
                        error
                ));
                AdvUtils.reportLoadFailed(getAdvKey(), error);
                // Same state and message handling as the null-view case, so showAdv reports this
                // error text.
                setLoadState(3);
                errorMsg = error;
                AdvUtils.markLoadFailed(getAdvKey());
                onLoadFailed();
            }

            @Override
            public void onAdShow(VivoNativeExpressView adView) {
                // 广告上屏回调
                Logger.info(TAG, "onAdShow");
                // Show success is reported here, when the SDK says the ad is on screen, rather
                // than in showAdv.
                setShowing(true);
                AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                        TAG,
                        "showAdv",
                        "onAdShow",
                        getAdvId()
                ));

                AdvUtils.reportShowSuccess(getAdvKey(), "展示广告成功", getShowData());
                AdvUtils.callShowSuccess(getAdvKey(), "展示广告成功", null, getShowData());
            }
        };
        // Each load makes a new ad object with its own listener, replacing the previous expressAd.
        expressAd = new UnifiedVivoNativeExpressAd(context, builder.build(), expressAdListener);
        expressAd.loadAd(); // 加载广告，成功或者失败会有回调返回
    }

    @Override
    protected void resetAdv() {
    }

    @Override
    protected void reInitAdv() {
        // initAdv returns at once while advInited is true, so this has an effect only while
        // advInited is false.
        initAdv();
    }

    /**
     * Empties and hides the overlay and releases the view, but keeps the overlay and expressAd for
     * the next load.
     */
    private void destroyAdView() {
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void destroyAdv() {
        destroyAdView();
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
    public void showAdv(final JsonObject advObject) {
        // advInited stays false if initAdv ran with no activity or before the SDK was ready.
        if (!advInited) {
            // 广告对象还未初始化
            Logger.d(TAG, "广告对象还未创建，初始化还未完成,无法展示广告");
            sendEvent("eventShowVivoAdvCallBack",
                    "广告对象还未创建，初始化还未完成,无法展示广告");
            callShowFailed(advObject, "adv not init");
            return;
        }

        // Only states 2 and 3 block the show; any other value, such as 1 after a ready load, goes
        // on to attach.
        if (loadState == 2) {
            // 广告正在加载的情况下,直接跳过当前广告展示
            Logger.d(TAG, "广告未加载就绪,直接跳过当前广告展示");
            sendEvent("eventShowVivoAdvCallBack", "adv is loading");
            callShowFailed(advObject, "adv is loading");
            return;
        } else if (loadState == 3) {
            // 广告加载失败
            Logger.d(TAG, "广告未加载就绪,直接跳过当前广告展示");
            sendEvent("eventShowVivoAdvCallBack", errorMsg);
            callShowFailed(advObject, errorMsg);
            return;
        }

        AdvTracker.getInstance().track(AdvTracker.getInstance().buildMsg(
                TAG,
                "showAdv",
                getAdvId()
        ));
        clicked = false;

        setShowData(advObject);
        // Showing is set before attaching and is undone if attaching fails.
        setShowing(true);

        // Attaching fails when the overlay or the stored view is null, such as right after
        // destroyAdView. The show then fails and a fresh load starts.
        if (!attachAdView(adContainer, adView)) {
            setShowing(false);
            callShowFailed(getShowData(), "广告未初始化或未加载成功");
            loadAdv();
        }
    }

    /**
     * Returns false when there is no container or view. Otherwise it replaces any previous ad,
     * raises the overlay above other content and centres the ad at wrap-content size.
     */
    private boolean attachAdView(ViewGroup vgContainer, View adView) {
        if (vgContainer == null || adView == null) return false;
        vgContainer.removeAllViews();
        vgContainer.bringToFront();

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        vgContainer.addView(adView, lp);

        vgContainer.setVisibility(View.VISIBLE);
        return true;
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
    public void closeAdv(JsonValue rewardResultData) {
    }

}
