/*
 * Starts VivoSdk with the configured app id and key, registers itself as its callback, and turns
 * pay and exit results into game answers on /c/payResult and /c/exitResult. A successful pay also
 * dispatches a report row carrying the price divided by 100, unless the SDK asks to stop dispatch.
 * A confirmed exit ends the game instead of answering.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.Logger;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.utils.SdkUtils;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import core.common.event.EventBus;

/**
 * vivo 账号支付模块：启动 VivoSdk，把支付和退出的结果交给游戏。
 */
public class ULVivo extends ULModuleBaseSdk implements SdkCallback {

    private static final String TAG = "ULVivo";

    public void init(Activity activity) {
        VivoSdk sdk = VivoSdk.getInstance();
        sdk.init(activity, false, SdkUtils.getConfigString("s_sdk_pay_vivo_app_id", ""),
                SdkUtils.getConfigString("s_sdk_pay_vivo_app_key", ""));
        // The callback is set before the account callback and the missed-order handler are
        // registered, so it is in place before either registration.
        sdk.setCallback(this);
        sdk.registerAccountCallback(activity);
        sdk.registerMissOrderHandler();
    }

    /**
     * code：1 成功，0 失败，2 取消
     */
    private void callPayResult(JsonObject data, int code, String msg) {
        JsonObject result = new JsonObject();
        // Echoes payId and userData from the game's pay data, empty when absent; e.g. a cancelled
        // order-1 gives code 2 with msg 支付取消.
        result.add("payId", SdkUtils.getJsonString(data, "payId", ""));
        result.add("userData", SdkUtils.getJsonString(data, "userData", ""));
        result.add("code", code);
        result.add("msg", msg);
        NorroViaManager.JsonRpcCall("/c/payResult", result);
    }

    @Override
    public void onPaySuccess(JsonObject data, String transNo, boolean isStopDispatch) {
        callPayResult(data, 1, "支付成功");
        if (!isStopDispatch) {
            String payId = SdkUtils.getJsonString(data, "payId", "");
            String priceJson = SdkUtils.getJsonString(SdkUtils.getJsonObject(getJsonConfig(VivoSdk.PAY_INFO_CACHE_KEY), payId, null), "price", "0");
            // Cached price text "600" becomes 6.0; a price that is not numeric throws
            // NumberFormatException.
            float price = Float.parseFloat(priceJson) / 100;
            // Row: ["2", "ULVivo", "", price, "success", payId, transNo].
            EventBus.getInstance().dispatch("eventULAccountTask", SdkUtils.replaceNullStrings(String.valueOf(2), TAG, "", String.valueOf(price), "success", payId, transNo));
        }
    }

    @Override
    public void onPayFailed(JsonObject data, boolean isStopDispatch) {
        callPayResult(data, 0, "支付失败");
    }

    @Override
    public void onPayCancel(JsonObject data, boolean isStopDispatch) {
        callPayResult(data, 2, "支付取消");
    }

    @Override
    public void onExitConfirm(JsonValue data) {
        Logger.logInfo(TAG + ":exit");
        // No /c/exitResult is sent here; finishing the activity and killing the process is the
        // answer.
        NorroViaManager.exitGame();
    }

    @Override
    public void onExitCancel(JsonValue data) {
        JsonObject result = new JsonObject();
        result.add("code", 0);
        result.add("msg", "取消退出");
        if (data != null) {
            result.add("data", data);
        }
        NorroViaManager.JsonRpcCall("/c/exitResult", result);
    }

    @Override
    public JsonObject getJsonConfig(String key) {
        return SdkUtils.getConfigObject(key, null);
    }
}
