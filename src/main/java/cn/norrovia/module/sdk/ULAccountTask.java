/*
 * Listens on eventULAccountTask and sends each String[] row, as a JSON array, to the configured
 * report URL on a new thread for each row.
 */
package cn.norrovia.module.sdk;

import android.text.TextUtils;

import cn.norrovia.base.Logger;
import cn.norrovia.utils.SdkUtils;

import com.eclipsesource.json.JsonArray;

import core.common.event.EventBus;

import java.net.URLEncoder;

/**
 * 数据上报：把每一行数据用 http get 发到配置的上报地址（s_sdk_common_report_url），在工作线程中执行。
 */
public class ULAccountTask implements EventBus.Listener {

    private static final String TAG = "ULAccountTask";
    public static final String EVENT_NAME = "eventULAccountTask";
    private static final ULAccountTask instance = new ULAccountTask();

    /**
     * 监听 eventULAccountTask 中的数据行
     */
    public static void register() {
        // Calling it again adds nothing, since EventBus keeps one registration per listener.
        EventBus.getInstance().register(EVENT_NAME, instance);
    }

    @Override
    public void onEvent(String name, Object data) {
        // Every dispatcher of this event must pass a String[]; otherwise the cast throws on the
        // dispatching thread.
        sendData((String[]) data);
    }

    public static void sendData(String[] data) {
        // The URL is read when the row arrives, on the dispatching thread.
        final String reportUrl = SdkUtils.getConfigString("s_sdk_common_report_url", "");
        if (TextUtils.isEmpty(reportUrl) || data == null) {
            Logger.d(TAG, "no report url, skip");
            return;
        }
        JsonArray row = new JsonArray();
        for (String item : data) {
            row.add(item);
        }
        final String text = row.toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // E.g. the row ["3","k"] becomes ?data=%5B%223%22%2C%22k%22%5D; a failed
                    // request is printed and the row is dropped, with no retry.
                    SdkUtils.httpGet(reportUrl + "?data=" + URLEncoder.encode(text, "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
