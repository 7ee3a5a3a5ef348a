/*
 * Looks up a res/raw resource id by name in the context's own package.
 */
package cn.norrovia.utils;

import android.content.Context;

/**
 * 按名字查找资源 id
 */
public class ResourceHelper {

	/**
	 * res/raw/name 的 id，不存在时为 0
	 */
	public static int getRawResourceId(Context context, String name) {
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());
	}
}
