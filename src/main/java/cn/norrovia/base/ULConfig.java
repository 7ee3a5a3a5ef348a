/*
 * Reads config.json from assets on first use and hands each caller a new JsonObject built from it.
 */
package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 基础配置：首次使用时从 assets 中的 config.json 读取一次。
 */
public class ULConfig {

    private static final String CONFIG_FILE = "config.json";
    private static JsonObject config;

    /**
     * 返回基础配置的副本，合并 cop 配置时不会改动基础配置
     */
    public static synchronized JsonObject getConfig() {
        // A failed read returns null and leaves config null, so the next call tries the file
        // again.
        if (config == null) {
            try (Reader reader = new InputStreamReader(ULApplication.getContext().getAssets().open(CONFIG_FILE), "UTF-8")) {
                config = JsonObject.readFrom(reader);
            } catch (Exception e) {
                Logger.logError("read " + CONFIG_FILE + " failed:" + e);
                return null;
            }
        }
        return new JsonObject(config);
    }
}
