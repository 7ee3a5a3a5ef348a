/*
 * Receives pay, exit and config requests from VivoSdk; ULVivo implements it and forwards the
 * results to the game.
 */
package cn.norrovia.module.sdk;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * VivoSdk 的结果回调，由模块转交给游戏。
 */
public interface SdkCallback {

    void onExitConfirm(JsonValue data);

    void onExitCancel(JsonValue data);

    void onPaySuccess(JsonObject data, String transNo, boolean isStopDispatch);

    void onPayFailed(JsonObject data, boolean isStopDispatch);

    void onPayCancel(JsonObject data, boolean isStopDispatch);

    /**
     * ULVivo answers from the SDK config, e.g. with the cached pay info.
     */
    JsonObject getJsonConfig(String key);
}
