/*
 * Holds the game's online (cop) parameters in one static JsonObject and looks up cop values by
 * index through COP_KEYS.
 */
package cn.norrovia.base;

import cn.norrovia.utils.SdkUtils;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * 游戏传入的在线参数（cop 配置），覆盖在基础配置之上。
 */
public class CopConfigStore {

    /**
     * COP_KEYS[i] 为 cop 参数 i 可能使用的配置 key
     */
    public static final String[][] COP_KEYS = {
            {"s_sdk_adv_oppo_attaches_appid"},
            {"s_sdk_adv_oppo_attaches_videoid"},
            {"s_sdk_adv_oppo_download_rate"},
            {"s_sdk_adv_oppo_launch_rate"},
    };

    /**
     * Null until setCopConfig is called; setCopConfig(null) clears it again.
     */
    private static JsonObject copConfig;

    public static void setCopConfig(JsonObject config) {
        copConfig = config;
    }

    public static JsonObject getCopConfig() {
        return copConfig;
    }

    /**
     * cop 配置中第一个存在的候选 key 的字符串值，没有时为 null
     */
    public static String getCopValue(int index) {
        // A null config or an index outside COP_KEYS gives null, e.g. index 4 when there are four
        // rows.
        if (copConfig == null || index < 0 || index >= COP_KEYS.length) {
            return null;
        }
        for (String key : COP_KEYS[index]) {
            JsonValue value = copConfig.get(key);
            // The first key that is present wins even if its value converts to null; later
            // candidates are then not tried.
            if (value != null) {
                return SdkUtils.asStringOr(value, null);
            }
        }
        return null;
    }
}
