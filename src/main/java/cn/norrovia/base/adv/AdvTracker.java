/*
 * Singleton that logs ad-flow messages at info level under the tag AdvTracker.
 */
package cn.norrovia.base.adv;

import android.text.TextUtils;

import cn.norrovia.base.Logger;

/**
 * 广告流程的跟踪日志。
 */
public class AdvTracker {

    private static final String TAG = "AdvTracker";
    private static final AdvTracker instance = new AdvTracker();

    public static AdvTracker getInstance() {
        return instance;
    }

    public String buildMsg(String... parts) {
        // Joins the parts with '|', e.g. ("A", "show", "id") gives A|show|id.
        return TextUtils.join("|", parts);
    }

    public void track(String msg) {
        Logger.info(TAG, msg);
    }
}
