/*
 * Keeps every ad object by its key, turns ad events into report rows, and builds the answers the
 * game gets on /c/showAdvResult and /c/closeAdvResult. Ad objects enter the registry from the
 * ULAdvObjectBase constructor. Report rows are String arrays dispatched on eventULAccountTask,
 * where ULAccountTask sends them to the report server. Game answers go through
 * NorroViaManager.JsonRpcCall.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.SdkUtils;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import core.common.event.EventBus;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告对象的注册表（按广告 key），广告数据上报，以及返回给游戏的广告结果。
 */
public class AdvUtils {

    public enum AdvType {
        banner, inter
    }

    public enum AdvStyle {
        interstitial
    }

    /**
     * eventULAccountTask 中广告数据的编号
     */
    private static final String ADV_REPORT_CODE = "3";

    /**
     * Keyed by advKey; registering a second object with the same key replaces the first.
     */
    private static final Map<String, ULAdvObjectBase> advObjects = new ConcurrentHashMap<>();
    private static final Set<String> loadFailedKeys = ConcurrentHashMap.newKeySet();

    static void register(ULAdvObjectBase advObject) {
        // Called from the ULAdvObjectBase constructor.
        advObjects.put(advObject.getAdvKey(), advObject);
    }

    public static ULAdvObjectBase getAdvObject(String advKey) {
        // Null for a key that was never registered.
        return advObjects.get(advKey);
    }

    /**
     * 记录加载失败，直到该广告下一次加载成功
     */
    public static void markLoadFailed(String advKey) {
        loadFailedKeys.add(advKey);
    }

    private static void report(String advKey, String event, String... fields) {
        // The row is ["3", advKey, event, fields...]; e.g. reportClose("k", null) yields ["3",
        // "k", "close", ""].
        EventBus.getInstance().dispatch("eventULAccountTask", SdkUtils.replaceNullStrings(
                SdkUtils.concatArrays(new String[]{ADV_REPORT_CODE, advKey, event}, fields)));
    }

    private static String str(JsonValue value) {
        // Null show data becomes an empty field rather than the text null.
        return value == null ? "" : value.toString();
    }

    public static void reportLoadStart(String advKey) {
        report(advKey, "loadStart");
    }

    public static void reportLoadSuccess(String advKey) {
        // A successful load clears the failed mark set by markLoadFailed.
        loadFailedKeys.remove(advKey);
        report(advKey, "loadSuccess");
    }

    public static void reportLoadFailed(String advKey, String error) {
        report(advKey, "loadFailed", error);
    }

    public static void reportShowSuccess(String advKey, String msg, JsonObject showData) {
        report(advKey, "showSuccess", msg, str(showData));
    }

    public static void reportShowFailed(String advKey, String msg, String error, JsonObject showData) {
        report(advKey, "showFailed", msg, error, str(showData));
    }

    public static void reportShowCancelled(String advKey, String msg, JsonObject showData) {
        report(advKey, "showCancelled", msg, str(showData));
    }

    public static void reportClick(String advKey, String msg, String extra, JsonObject showData) {
        report(advKey, "click", msg, extra, str(showData));
    }

    public static void reportClose(String advKey, JsonObject showData) {
        report(advKey, "close", str(showData));
    }

    private static JsonObject result(int code, String msg, JsonValue data) {
        JsonObject result = new JsonObject();
        // Every answer has code and msg; data is added only when it is not null.
        result.add("code", code);
        result.add("msg", msg);
        if (data != null) {
            result.add("data", data);
        }
        return result;
    }

    /**
     * 展示成功，code 1
     */
    public static void callShowSuccess(String advKey, String msg, JsonObject advResult, JsonObject showData) {
        // The game's show data travels back as data, so the game gets back what it passed to
        // showAdv.
        JsonObject result = result(1, msg, showData);
        result.add("advKey", advKey);
        if (advResult != null) {
            result.add("advResult", advResult);
        }
        NorroViaManager.JsonRpcCall("/c/showAdvResult", result);
    }

    /**
     * 展示失败，code 0
     */
    static void callShowFailed(String advKey, String msg, JsonObject showData) {
        JsonObject result = result(0, msg, showData);
        result.add("advKey", advKey);
        NorroViaManager.JsonRpcCall("/c/showAdvResult", result);
    }

    public static void callClose(JsonValue data, int code, String msg) {
        // The caller chooses code and msg; e.g. the banner close answers code 1.
        NorroViaManager.JsonRpcCall("/c/closeAdvResult", result(code, msg, data));
    }
}
