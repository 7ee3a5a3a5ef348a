/*
 * Creates the banner and interstitial objects from configured ids, then starts the ad SDK; only
 * its success callback tells both objects that the SDK is ready.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.Logger;
import cn.norrovia.utils.SdkUtils;

import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * vivo 广告模块：启动广告 SDK，创建配置中的 banner 和插屏广告，SDK 就绪后初始化它们。
 */
public class ULAdvVivo {

    private static final String TAG = "ULAdvVivo";

    public void init(Activity activity) {
        // Missing ids default to an empty string, so both objects are still created and
        // registered.
        final ULAdvVivoBanner banner = new ULAdvVivoBanner(SdkUtils.getConfigString("s_sdk_adv_vivo_banner_id", ""));
        final ULAdvVivoExpress express = new ULAdvVivoExpress(SdkUtils.getConfigString("s_sdk_adv_vivo_inter_id", ""));
        VivoAdManager.getInstance().init(activity.getApplication(), SdkUtils.getConfigString("s_sdk_adv_vivo_media_id", ""),
                new VInitCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.info(TAG, "vivo adv sdk inited");
                        banner.setSdkInited(true);
                        express.setSdkInited(true);
                    }

                    @Override
                    public void onFailed(VivoAdError error) {
                        // On failure neither ad gets setSdkInited, and nothing here retries the
                        // start.
                        Logger.d(TAG, "vivo adv sdk init failed:" + getErrorMsg(error));
                    }
                });
    }

    public static String getWxAppId() {
        return SdkUtils.getConfigString("s_sdk_adv_vivo_wx_app_id", "");
    }

    public static String getErrorMsg(VivoAdError error) {
        // Null gives 未知错误; otherwise the result is code:msg, e.g. code 5 with message x gives 5:x.
        if (error == null) {
            return "未知错误";
        }
        return error.getCode() + ":" + error.getMsg();
    }
}
