/*
 * Keeps the game's Activity and openId in static fields, starts the modules, and passes results to
 * the game through EventBus.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.os.Process;

import cn.norrovia.module.sdk.ULAccountTask;
import cn.norrovia.module.sdk.ULAdvVivo;
import cn.norrovia.module.sdk.ULVivo;

import com.eclipsesource.json.JsonObject;

import core.common.event.EventBus;

/**
 * SDK 的入口：保存游戏的 Activity 和 openId，把调用结果交给游戏。
 */
public class NorroViaManager {

    private static Activity activity;
    /**
     * Starts as an empty string, not null.
     */
    private static String openId = "";

    /**
     * 游戏的 Activity 启动时调用：启动账号支付模块和广告模块
     */
    public static void init(Activity gameActivity) {
        activity = gameActivity;
        // The report listener is registered before the modules start, because EventBus.dispatch
        // drops rows that nobody listens to yet.
        ULAccountTask.register();
        new ULVivo().init(gameActivity);
        new ULAdvVivo().init(gameActivity);
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setOpenId(String id) {
        openId = id;
    }

    public static String getOpenId() {
        return openId;
    }

    /**
     * 调用游戏：以路径为事件名分发，游戏在 EventBus 上监听
     */
    public static void JsonRpcCall(String path, JsonObject data) {
        Logger.logInfo("JsonRpcCall " + path + ":" + data);
        // Runs the listeners synchronously on the caller's thread.
        EventBus.getInstance().dispatch(path, data);
    }

    public static void exitGame() {
        if (activity != null) {
            activity.finish();
        }
        // The process is killed even when no Activity was stored.
        Process.killProcess(Process.myPid());
    }
}
