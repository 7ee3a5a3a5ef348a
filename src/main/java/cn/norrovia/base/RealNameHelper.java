/*
 * Sends a real-name state to the game on /c/realNameResult, wrapped as {"state": state}.
 */
package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

/**
 * 把实名认证状态（succ / skip / fail）告知游戏。
 */
public class RealNameHelper {

    public static void onRealNameResult(String state) {
        Logger.logInfo("realNameResult:" + state);
        JsonObject data = new JsonObject();
        data.add("state", state);
        NorroViaManager.JsonRpcCall("/c/realNameResult", data);
    }
}
