/*
 * Stores the application Context when the Application is created.
 */
package cn.norrovia.base;

import android.app.Application;
import android.content.Context;

/**
 * 游戏的 Application，在清单中声明，保存应用 Context。
 */
public class ULApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Null before onCreate; ULConfig and SafetyChecker read it and need it to be set.
     */
    public static Context getContext() {
        return context;
    }
}
