/*
 * Lazily created singleton that reads and writes String values in private SharedPreferences files
 * chosen by name on each call.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以文件名区分的 SharedPreferences 读写
 */
public class SharedPrefsUtils {
	private static SharedPrefsUtils instance;

	public static synchronized SharedPrefsUtils getInstance() {
		if (instance == null) {
			instance = new SharedPrefsUtils();
		}
		return instance;
	}

	private SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public void putString(Context context, String file, String key, String value) {
		// apply() updates the in-memory value at once and writes to disk asynchronously; remove
		// behaves the same way.
		prefs(context, file).edit().putString(key, value).apply();
	}

	public String getString(Context context, String file, String key, String defaultValue) {
		return prefs(context, file).getString(key, defaultValue);
	}

	public void remove(Context context, String file, String key) {
		prefs(context, file).edit().remove(key).apply();
	}
}
