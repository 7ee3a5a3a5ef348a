/*
 * Decides from the app's directories whether it runs inside a plugin or multi-instance host.
 */
package cn.norrovia.utils;

import android.content.Context;

import cn.norrovia.base.ULApplication;

/**
 * 插件化 / 多开环境检测
 */
public class SafetyChecker {

	/**
	 * 应用的文件目录不在自己包名的数据目录下时，认为运行在插件或虚拟应用宿主中
	 */
	public static boolean isPluginDetected() {
		Context context = ULApplication.getContext();
		String filesDir = context.getFilesDir().getAbsolutePath();
		String dataDir = context.getApplicationInfo().dataDir;
		// A null dataDir returns true at once; e.g. package a.b with dataDir /data/user/0/a.b and
		// filesDir under it gives false.
		return dataDir == null || !filesDir.startsWith(dataDir) || !dataDir.contains(context.getPackageName());
	}
}
