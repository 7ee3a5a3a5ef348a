/*
 * Base for channel modules; it offers the shared login-retry dialog, which only forwards its text
 * and two listeners to SdkUtils.showTwoButtonDialog.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.DialogInterface;

import cn.norrovia.utils.SdkUtils;

/**
 * 渠道模块的基类。
 */
public abstract class ULModuleBaseSdk {

    /**
     * 登录失败时弹出不可取消的对话框：重试或退出游戏
     */
    public static void showLoginRetryDialog(Activity activity, DialogInterface.OnClickListener retryListener,
                                            DialogInterface.OnClickListener exitListener) {
        SdkUtils.showTwoButtonDialog(activity, "提示", "登录失败，请重试", "重试", "退出游戏",
                retryListener, exitListener);
    }
}
