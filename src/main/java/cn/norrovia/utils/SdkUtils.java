/*
 * Gathers the static helpers an SDK layer calls from many places: locale, device and package
 * queries, reflective reads of the running app's ActivityThread, a plain HTTP GET, bitmap scaling,
 * system UI, toast and dialog helpers, lenient JSON readers, AES, XOR and MD5 encoding, and
 * weighted random picks. Configuration comes from two sources, the base config from ULConfig and
 * the cop config from CopConfigStore; getMergedConfig lays cop values over the base object, and
 * each getConfig* reader merges again on every call. Every integrity check near the end first asks
 * isInRiskUserCondition whether its code is listed in config, and passes without checking when it
 * is not; passesChecks chains them with short-circuit evaluation. The static mutable state is the
 * two timeouts plus the user-data queue and its sent flag, so only the first send of user data
 * ever happens.
 */
package cn.norrovia.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import cn.norrovia.base.CopConfigStore;
import cn.norrovia.base.Logger;
import cn.norrovia.base.ULConfig;
import cn.norrovia.module.sdk.ULAccountTask;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 通用工具类：配置读取、JSON 取值、设备与应用信息、网络、UI 辅助、加解密、随机选择以及风控检测。
 */
public class SdkUtils {
	private static final String TAG = "ULTool";

	/** 连接超时：20秒 */
	private static int connectTimeout = 20 * 1000;
	/** 读取超时：30秒 */
	private static int readTimeout = 30 * 1000;

	/**
	 * Value that checkApplicationClass expects ApplicationInfo.name to hold when risk code 1 is
	 * configured; any other manifest application name fails that check.
	 */
	public final static String APPLICATION_CLASS_NAME = "cn.norrovia.base.ULApplication";
	/**
	 * Class name that checkPackageManager expects for the object in the PackageManager's private
	 * mPM field; getPackageManagerImplName returns that object's class name for the comparison.
	 */
	public final static String PACKAGE_MANAGER_PROXY_NAME = "android.content.pm.IPackageManager$Stub$Proxy";

	// ==================== 设备 ====================
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * From API 24 the first entry of the locale list is the primary locale, and older releases
	 * expose only the single locale field. Returns "" rather than null when no locale is set, so
	 * getLanguageCode can lower-case the result without a null check.
	 */
	public static String getCountry(Context context) {
		Locale locale;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locale = context.getResources().getConfiguration().getLocales().get(0);
		} else{
			locale = context.getResources().getConfiguration().locale;
		}
		if (locale != null) {
			return locale.getCountry();
		}

		return "";
	}

	/**
	 * Same lookup as getCountry but returns the language code. Java's Locale has long reported
	 * Indonesian as "in", which is the case getLanguageCode maps to "id".
	 */
	public static String getLanguage(Context context) {
		Locale locale;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locale = context.getResources().getConfiguration().getLocales().get(0);
		} else{
			locale = context.getResources().getConfiguration().locale;
		}
		if (locale != null) {
			return locale.getLanguage();
		}

		return "";
	}

	/**
	 * 根据系统语言和国家得到语言代码，无法识别时使用配置的游戏语言
	 */
	public static String getLanguageCode(Context context) {
		// getMergedConfig may return null, and getJsonString then gives "zh-cn", so the fallback
		// language is always non-null. The configured game language is used only when the system
		// language is empty; any other language not listed below becomes language-country.
		// Examples: ja_JP gives "ja-jp", zh_HK gives "zh-tw", zh_SG gives "zh-cn", fr_CA gives
		// "fr-ca", and fr with no country gives "fr".
		JsonObject config = getMergedConfig();
		String gameLanguage = getJsonString(config, "s_sdk_common_game_language", "zh-cn");
		String language = getLanguage(context).toLowerCase();
		Logger.info(TAG, "systemLanguage:" + language);
		String country = getCountry(context).toLowerCase();
		Logger.info(TAG, "country:" + country);
		switch (language) {
			case "en":
				return "en-us";
			case "in":
				return "id";
			case "ja":
				return "ja-jp";
			case "ko":
				return "ko-kr";
			case "pt":
				return "pt-br";
			case "vi":
				// Vietnamese comes back bare, with no country suffix, whatever the device country
				// is.
				return language;
			case "zh":
				switch (country) {
					case "hk":
					case "mo":
					case "tw":
						return "zh-tw";
					default:
						return "zh-cn";
				}
			default:
				if (TextUtils.isEmpty(language)) {
					return gameLanguage;
				}
				if (!TextUtils.isEmpty(country)) {
					return language + "-" + country.toLowerCase();
				}
				return language;
		}
	}

	/**
	 * Sends a plain ACTION_VIEW intent with no flags, so exceptions from startActivity reach the
	 * caller: no app can handle the URI, or a non-Activity context is used without
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void openUrl(Context context, String url) throws Exception{

		Uri uri = Uri.parse(url);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		context.startActivity(intent);
	}

	/**
	 * 通过反射 ActivityThread 创建应用 Context
	 */
	public static Context createAppContext() {
		// Builds an application Context with no Activity by reading the hidden
		// ActivityThread.mBoundApplication.info LoadedApk and passing it to the hidden static
		// ContextImpl.createAppContext. Any reflective failure, such as a renamed field or a
		// blocked hidden API, is printed and turned into null, so callers must handle a null
		// Context.
		try {
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			Method currentActivityThread = activityThreadClass.getMethod("currentActivityThread");
			currentActivityThread.setAccessible(true);
			Object activityThread = currentActivityThread.invoke(null);
			Field boundApplicationField = activityThreadClass.getDeclaredField("mBoundApplication");
			boundApplicationField.setAccessible(true);
			Object boundApplication = boundApplicationField.get(activityThread);
			Field infoField = Class.forName("android.app.ActivityThread$AppBindData").getDeclaredField("info");
			infoField.setAccessible(true);
			Object loadedApk = infoField.get(boundApplication);
			Method createAppContext = Class.forName("android.app.ContextImpl")
					.getDeclaredMethod("createAppContext", activityThreadClass, Class.forName("android.app.LoadedApk"));
			createAppContext.setAccessible(true);
			return (Context) createAppContext.invoke(null, activityThread, loadedApk);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 通过反射 ActivityThread 获取当前未暂停的 Activity
	 */
	public static Activity getCurrentActivity() {
		// Walks ActivityThread.mActivities, whose record objects have paused and activity fields,
		// and returns the activity of the first record that is not paused. The map is a HashMap
		// before KitKat and an ArrayMap after, so the cast depends on the version. When several
		// records are not paused, the map's iteration order decides which one wins. Every
		// exception, including a null activity field reaching getLocalClassName, is swallowed and
		// yields null.
		try {
			Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
			Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);
			Map activities;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				activities = (HashMap) activitiesField.get(activityThread);
			} else {
				activities = (ArrayMap) activitiesField.get(activityThread);
			}
			if (activities.size() < 1) {
				return null;
			}
			for (Object record : activities.values()) {
				Class recordClass = record.getClass();
				Field pausedField = recordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				if (!pausedField.getBoolean(record)) {
					Field activityField = recordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					Activity activity = (Activity) activityField.get(record);
					Logger.info(TAG, "currentValidActivity is :" + activity.getLocalClassName());
					return activity;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static String makeUniqueId(Activity activity) {
		// Hashes ANDROID_ID joined to the current millisecond time, so calls in different
		// milliseconds give different IDs on the same device; the result is a 32-character
		// lowercase MD5 hex. A null ANDROID_ID becomes the text "null" in the joined string.
		return md5Utf8Hex(Settings.Secure.getString(activity.getBaseContext().getContentResolver(), "android_id")
				+ System.currentTimeMillis());
	}

	/**
	 * Produces gameId_channelName_tag_hash16, where hash16 is the first 16 hex characters of the
	 * MD5 of time_seed_androidId. Example: cop_game_id 1001, no channel_name and tag "pay" give
	 * "1001_cmgc_pay_" followed by 16 hex digits. Any exception, for example a null activity,
	 * leaves the literal "default".
	 */
	public static String buildGameKey(Activity activity, String seed, String tag) {
		String result = "default";
		try {
			String androidId = Settings.Secure.getString(activity.getBaseContext().getContentResolver(), "android_id");
			long now = System.currentTimeMillis();
			String gameId = getJsonString(ULConfig.getConfig(), "cop_game_id", "0");
			String channelName = getJsonString(ULConfig.getConfig(), "channel_name", "cmgc");
			result = now + "_" + seed + "_" + androidId;
			result = md5Utf8Hex(result);
			result = result.substring(0, 16);
			result = gameId + "_" + channelName + "_" + tag + "_" + result;
		} catch (Exception e) {
		}
		return result;
	}

	// ==================== 网络 ====================

	public static boolean isNetworkConnected(Context context) {
		// Both isConnected and the explicit CONNECTED state must hold for the active network; a
		// missing ConnectivityManager or no active network returns false.
		boolean retval = false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					retval = true;
				}
			}
		}
		return retval;
	}

	public static boolean isWifiOrMobileConnected(Context context) {
		// Unlike isNetworkConnected, this scans every known network instead of only the active one
		// and returns true at the first CONNECTED Wi-Fi or mobile network; other connected types
		// such as Ethernet are not counted.
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (conMan == null) {
			return false;
		}
		NetworkInfo[] info = conMan.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					if (info[i].getType() == ConnectivityManager.TYPE_WIFI) {
						return true;
					} else if (info[i].getType() == ConnectivityManager.TYPE_MOBILE) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 执行 http get 请求，并返回结果
	 *
	 * @param requestUrl
	 * @return
	 */
	public static String httpGet(String requestUrl) {
		// Each failure stage returns "", whether the URL is bad, connecting or reading the status
		// fails, or the stream will not open, so an empty result does not tell an error from an
		// empty body. For status 400 and above HttpURLConnection.getInputStream throws, which ends
		// in the second catch. Lines are joined without their line breaks, and a read error
		// partway returns whatever text was read before it.
		BufferedReader br = null;
		URL url = null;
		try {
			url = new URL(requestUrl);
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
			Logger.d(TAG, String.format("sendGet: url [%s] Is Not Exists!", requestUrl));
			return "";
		}
		URLConnection conn = null;
		try {
			conn = url.openConnection();
			conn.setConnectTimeout(connectTimeout);// 设置连接超时间
			conn.setReadTimeout(readTimeout);// 设置读数超时时间
			conn.connect();
			int responseCode = ((HttpURLConnection) conn).getResponseCode();
			Logger.d(TAG, String.format("sendGet: Http Request Status Code is [%d]", responseCode));
		} catch (IOException e1) {
			e1.printStackTrace();
			Logger.d(TAG, "sendGet: Catch Exception!");
			return "";
		}
		String line = "";
		String result = "";
		try {
			br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
		} catch (IOException e1) {
			e1.printStackTrace();
			Logger.d(TAG, "sendGet: Catch Exception BufferedReader Failed!");
			return "";
		}
		try {
			while ((line = br.readLine()) != null) {
				result += line;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			Logger.d(TAG, "sendGet: Catch Exception BufferedReader Failed!");
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	// ==================== 版本信息 ====================


	public static int getVersionCode(Context context) {
			// Returns 0 when the package cannot be read. versionCode is the int field, which from
			// API 28 holds only the low 32 bits of the long version code.
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				return info.versionCode;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return 0;
	}

	/**
	 * Null and empty version names both come back as "", so callers never get null.
	 */
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String versionName = info.versionName;
			return ((versionName != null) && (versionName.length() > 0)) ? versionName : "";
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return "";
	}

	/**
	 * ApplicationInfo.className is the manifest's Application class and is null when the manifest
	 * declares none; a failed package lookup gives "".
	 */
	public static String getApplicationClassName(Context context) {
		if (context == null) {
			return "";
		}
		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
			return applicationInfo.className;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Passes the context's package name through a PackageInfo lookup, so it returns null, not an
	 * exception, when that lookup fails; checkPackageName then compares null with the configured
	 * name.
	 */
	public static String getPackageName(Context context) {
		String packageName;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			packageName = info.packageName;
		} catch (Exception exception) {
			exception.printStackTrace();
			packageName = null;
		}
		return packageName;
	}


	/**
	 * Reads the private mPM field of the concrete PackageManager object and returns the class name
	 * of the object stored there, which checkPackageManager compares with
	 * PACKAGE_MANAGER_PROXY_NAME. A missing field or blocked reflection returns "", which fails
	 * that comparison.
	 */
	public static String getPackageManagerImplName(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			Class<?> clazz = pm.getClass();
			Field mField = clazz.getDeclaredField("mPM");
			mField.setAccessible(true);
			Object mIPm = mField.get(pm);
			return mIPm.getClass().getName();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Returns the name field of the app's ApplicationInfo, the value checkApplicationClass
	 * compares with APPLICATION_CLASS_NAME; a null context or failed lookup gives "".
	 */
	public static String getApplicationInfoName(Context paramContext) {
		if (paramContext == null) {
			return "";
		}
		try {
			PackageManager packageManager = paramContext.getPackageManager();
			String packageName = paramContext.getPackageName();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
			return applicationInfo.name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Unlike the two manifest-based readers above, this reports the class of the live application
	 * context object, so it shows whatever object actually runs as the application.
	 */
	public static String getRuntimeApplicationClassName(Context context) {
		if (context == null) {
			return "";
		}
		Context application = context.getApplicationContext();
		Class targetClass = application.getClass();
		return targetClass.getName();
	}

	/**
	 * The label comes from PackageManager.getApplicationLabel for this package's ApplicationInfo
	 * and is cast to String.
	 */
	public static String getAppLabel(Context context) {
		ApplicationInfo applicationInfo = null;
		PackageManager packageManager = null;
		try {
			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException ignored) {
		}
		return (String) packageManager.getApplicationLabel(applicationInfo);
	}

	/**
	 * Resolves labelRes through the context's own Resources. When the manifest label is a literal
	 * string, labelRes is 0, getString throws, and the method returns null.
	 */
	public static synchronized String getAppLabelFromResources(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			Resources resources = context.getResources();
			return resources.getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getCurrentProcessName(Context context) {
		// Matches this process's pid against getRunningAppProcesses; returns null when the list is
		// null or has no entry with a name for this pid.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.pid == android.os.Process.myPid()) {
				String processName = process.processName;
				if (processName != null) {
					return processName;
				}
			}
		}
		return null;
	}

	// ==================== 内存 ====================

	static public long getMaxMemory() {
		return Runtime.getRuntime().maxMemory();
	}

	/**
	 * Used heap is allocated minus free within the heap reserved so far, which getMaxMemory bounds
	 * from above.
	 */
	static public long getUsedMemory() {
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	/**
	 * 检查内存使用率是否超过指定比例值
	 *
	 * @param percent
	 * @return
	 */
	static public boolean isMemoryUsageAbove(double percent) {
		// percent is a fraction, not a percentage: 0.8 means 80%. Example: 200 MB used of a 256 MB
		// max is 0.78125, so 0.8 gives false and 0.75 gives true. The comparison is strict, so
		// usage exactly at the limit returns false.
		double usedMemory = getUsedMemory();
		double maxMemory = getMaxMemory();
		double usedMemoryPercent = usedMemory / maxMemory;
		if (usedMemoryPercent > percent) {
			return true;
		} else {
			return false;
		}
	}

	// ==================== 图片Bitmap ====================


	public static Bitmap loadScaledBitmap(Activity activity, int screenWidth, int screenHeight, String logoName) {
		// Stretches the raw resource to exactly screenWidth by screenHeight with separate x and y
		// factors, so the aspect ratio is kept only when the two factors match. Example: a
		// 1080x1920 image on a 720x1280 screen scales by 0.667 on both axes, but on 720x1600 the y
		// factor is 0.833 while x stays 0.667.
		Bitmap bitmap = BitmapFactory.decodeStream(activity.getResources()
				.openRawResource(ResourceHelper.getRawResourceId(activity, logoName)));


		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleX = screenWidth / width;
		float scaleY = screenHeight / height;
		matrix.postScale(scaleX, scaleY);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

	}

	/**
	 * Unlike loadScaledBitmap this keeps the aspect ratio and uses the larger of the two factors,
	 * so the image covers the whole display and one axis runs past it. Example: a 1000x1000 logo
	 * on a 1080x2340 display gets factors 1.08 and 2.34, both become 2.34, and the result is
	 * 2340x2340. Any failure, including a missing file under logos/, is swallowed and leaves the
	 * view as it was.
	 */
	public static void loadLogoIntoView(Activity activity, ImageView imageView, String logoName) {
		AssetManager am = activity.getAssets();
		try (InputStream is = am.open("logos/" + logoName)) {
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			Matrix matrix = new Matrix();

			DisplayMetrics dm = new DisplayMetrics();
			//使用getWindowManager()返回值取得WindowManager
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

			int heightPixels = dm.heightPixels;

			int widthPixels = dm.widthPixels;


			float width = bitmap.getWidth();
			float height = bitmap.getHeight();

			float scaleX = widthPixels / width;
			float scaleY = heightPixels / height;
			scaleX = scaleX > scaleY ? scaleX : scaleY;
			scaleY = scaleX;

			matrix.postScale(scaleX, scaleY);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
		}

	}

	// ==================== 屏幕 / 存储 ====================

	public static int getStatusBarHeight(Context context) {
		// Looks up the framework dimen status_bar_height by name; if getIdentifier found nothing
		// it would return 0 and getDimensionPixelSize would throw Resources.NotFoundException to
		// the caller.
		int statusBarHeight = 0;
		Resources res = context.getResources();
		int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
		statusBarHeight = res.getDimensionPixelSize(resourceId);
		return statusBarHeight;
	}

	/**
	 * getExternalFilesDir returns null when shared storage is unavailable; the resulting exception
	 * is caught and "" is returned, as for a null context.
	 */
	public static String getExternalFilesPath(Context context) {
		if (context == null) {
			return "";
		}
		String path = "";
		try {
			path = context.getExternalFilesDir("").getAbsolutePath();
		} catch (Exception e) {

		}
		return path;
	}

	/**
	 * A null path makes the File constructor throw, and that is reported as false.
	 */
	public static boolean fileExists(String path) {
		try {
			return new File(path).exists();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * getRealSize includes the status and navigation bar areas, while getSize reports only the
	 * area available to the app, so the two branches can give different numbers on one device.
	 */
	public static int getRealScreenWidth(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point realSize = new Point();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			display.getRealSize(realSize);
		} else {
			display.getSize(realSize);
		}
		return realSize.x;
	}

	public static int getRealScreenHeight(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point realSize = new Point();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealSize(realSize);
		} else {
			display.getSize(realSize);
		}
		return realSize.y;
	}

	public static void copyToClipboard(Context ctx, String label, String text) {
		ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText(label, text));
	}

	/**
	 * The work is posted to the UI thread because decor view changes must happen there. From
	 * KitKat it sets sticky immersive flags, so the bars hide and come back only briefly after a
	 * swipe. From API 30, where setSystemUiVisibility is deprecated, it also hides the system bars
	 * through WindowInsetsController. Between Honeycomb and KitKat the raw value 8 is applied
	 * instead.
	 */
	public static void hideSystemUi(final Activity activity) {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					View decorView = activity.getWindow().getDecorView();
					decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);


					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						View rootView = activity.getWindow().getDecorView(); // 获取根 Window 的 DecorView
						if (rootView != null) {
							WindowInsetsController windowInsetsController = rootView.getWindowInsetsController(); // 获取 WindowInsetsController
							if (windowInsetsController != null) {
								// 隐藏状态栏和导航栏
								windowInsetsController.hide(WindowInsets.Type.systemBars());
							}
						}
					}
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					activity.getWindow().getDecorView().setSystemUiVisibility(8);
				}
			}
		});
	}

	/**
	 * 配置 i_sdk_keep_screen_on 为 1 时保持屏幕常亮
	 */
	public static void applyKeepScreenOn(Activity activity) {
		// getConfigInt accepts either a number or a numeric string, so 1 and "1" both turn the
		// flag on; a missing key or anything else counts as 0.
		if (getConfigInt("i_sdk_keep_screen_on", 0) == 1) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	// ==================== 异常栈 ====================

	private static void appendCauseChain(
			JsonArray lines,
			Throwable cause,
			StackTraceElement[] parentStack,
			String caption,
			String prefix,
			Set<Throwable> visitedThrowables) {

		// Appends one nested throwable in the same layout as Throwable.printStackTrace: a caption
		// line, its frames, its suppressed throwables one tab deeper, then its cause at the same
		// depth. visitedThrowables compares by identity, so a loop in the cause or suppressed
		// graph prints a CIRCULAR REFERENCE line instead of recursing forever.
		if (cause == null) {
			return;
		}
		if (visitedThrowables.contains(cause)) {
			lines.add("\t[CIRCULAR REFERENCE:" + cause + "]");
		} else {
			visitedThrowables.add(cause);

			StackTraceElement[] causeStack = cause.getStackTrace();
			int m = causeStack.length - 1;

			lines.add(prefix + caption + cause);

			for (int i = 0; i <= m; i++) {
				lines.add(prefix + "\tat " + causeStack[i]);
			}



			Throwable[] suppressed = cause.getSuppressed();
			for (Throwable throwable : suppressed) {
				appendCauseChain(lines, throwable, causeStack, "Suppressed:", prefix + "\t", visitedThrowables);
			}

			Throwable ourCause = cause.getCause();
			if (ourCause != null) {
				appendCauseChain(lines, ourCause, causeStack, "Caused By:", prefix, visitedThrowables);
			}
		}
	}

	/**
	 * Entry point for the cause-chain writer: the visited set starts with the top throwable, so a
	 * cause pointing back to it shows as circular. Each JsonArray element holds one text line.
	 * Example: an IOException caused by a SocketTimeoutException yields the IOException line, its
	 * tab-at frames, then "Caused By:" with the timeout and its frames.
	 */
	public static void appendThrowable(JsonArray lines, Throwable throwable) {
		if (throwable == null) {
			return;
		}
		// An identity-based set ignores any equals or hashCode a Throwable subclass defines, so
		// two distinct but equal-looking exceptions are both printed.
		Set<Throwable> visitedThrowables = Collections.newSetFromMap(new IdentityHashMap<>());
		visitedThrowables.add(throwable);

		lines.add(throwable.toString());


		StackTraceElement[] trace = throwable.getStackTrace();
		int stackSize = trace.length;
		for (int i = 0; i<stackSize; i++) {
			lines.add("\tat "+trace[i]);
		}

		Throwable[] suppressed = throwable.getSuppressed();
		for (Throwable suppressedThrowable : suppressed) {
			appendCauseChain(lines, suppressedThrowable, trace, "Suppressed:", "\t", visitedThrowables);
		}

		Throwable cause = throwable.getCause();
		if (cause != null) {
			appendCauseChain(lines, cause, trace, "Caused By:", "", visitedThrowables);
		}
	}


	/**
	 * SimpleDateFormat uses the default locale and time zone; a new instance per call avoids
	 * sharing one formatter across threads, since the class is not thread-safe. A bad pattern
	 * throws IllegalArgumentException.
	 */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * ts is milliseconds since the epoch, formatted in the default time zone.
	 */
	public static String formatTime(long ts, String pattern) {
		Date date = new Date(ts);
		return formatDate(date, pattern);
	}

	// ==================== UI ====================

	public static int dpToPx(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to nearest for positive results. Example: 10 dp at
		// density 2.75 is 27.5, plus 0.5 is 28.0, so 28 px. A negative result is truncated toward
		// zero after the offset: -10 dp at density 2 gives -19.5 and then -19.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int pxToDp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * scaledDensity includes the user's font size setting, so sp conversions change with the
	 * system font scale while the dp ones do not.
	 */
	public static int spToPx(Context context, float spValue) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	public static int pxToSp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 弹出一个不可取消的对话框，只有确定一个选项
	 */
	@Deprecated
	public static void showSingleButtonDialog(final Activity activity, final String title, final String message, final String positiveText,
											  final DialogInterface.OnClickListener listener) {
		// The dialog cannot be dismissed with the back key or by tapping outside, so the positive
		// button is the only way out. The activity must still have a live window when the runnable
		// runs on the UI thread, or show will fail.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setCancelable(false);
				builder.setPositiveButton(positiveText, listener);
				AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

			}
		});
	}

	/**
	 * 弹出一个不可取消的对话框，只有俩个选项
	 */
	@Deprecated
	public static void showTwoButtonDialog(final Activity activity, final String title, final String message, final String positiveText, final String negativeText,
										   final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener) {

		// Same non-cancelable setup as the single-button dialog, plus a negative button; a null
		// listener on either button still closes the dialog when it is tapped.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(message);
				builder.setTitle(title);
				builder.setPositiveButton(positiveText, positiveListener);
				builder.setNegativeButton(negativeText, negativeListener);
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
	}

	/**
	 * A null activity and a null or empty message are dropped without a toast. Posting to the UI
	 * thread lets callers use it from any thread.
	 */
	public static void showToast(final Activity activity, final String message) {
		if (activity == null || message == null || message.isEmpty())
			return;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
		});
	}

	/**
	 * Only message is checked, so a null label shows as "null : message".
	 */
	public static void showToastWithLabel(final Activity activity, final String label, final String message) {
		if (activity == null || message == null || message.isEmpty())
			return;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(activity, label + " : " + message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
		});
	}

	public static boolean isLandscape(Activity activity) {
		// Reads the resource configuration, so square or undefined orientations count as not
		// landscape.
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Uses two signals: a static IS_EMULATOR field on Build read by reflection, and then any
	 * x86-family entry in SUPPORTED_ABIS. When the field is missing the exception is printed and
	 * the ABI scan still runs, so a physical x86 device also counts as an emulator.
	 */
	public static boolean isEmulator() {
		try {
			Class<?> c = Class.forName("android.os.Build");
			Field field = c.getDeclaredField("IS_EMULATOR");
			if ((Boolean) field.get(null)) {
				return true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			String[] abis = Build.SUPPORTED_ABIS;
			if (abis != null) {
				for (String abi : abis) {
					if (abi != null && (abi.contains("x86") || abi.contains("x86_64") || abi.contains("x64"))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	public static boolean areNotificationsEnabled2(Context context) {
		// Delegates to NotificationManagerCompat; any exception is printed and reported as
		// disabled.
		boolean isOpened = false;

		try {
			NotificationManagerCompat notification = NotificationManagerCompat.from(context);
			isOpened = notification.areNotificationsEnabled();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isOpened;
	}

	// ==================== Json ====================

	public static String getJsonStringSafe(JsonObject object, String key, String defaultValue) {
		// Unlike getJsonString, this always uses toString, so a string value keeps its JSON
		// quotes: for {"k":"a"} it returns the three characters "a" with quotes, where
		// getJsonString returns a. A missing key throws on the null value and gives the default.
		String result = defaultValue;
		try {
			result = object.get(key).toString();
		} catch (Exception exception) {
		}
		return result;
	}

	/**
	 * Strings are unwrapped, and numbers, booleans, objects and arrays come back as their JSON
	 * text, so 5 gives "5". A JSON null counts as present, not missing, so it gives the text
	 * "null" rather than the default.
	 */
	public static String getJsonString(JsonObject object, String key, String defaultValue) {
		String result = defaultValue;
		if (object == null || key == null) {
			return result;
		}
		JsonValue jsonValue = object.get(key);
		if (jsonValue != null) {
			result = jsonValue.isString() ? jsonValue.asString() : jsonValue.toString();
		}
		return result;
	}

	/**
	 * Only a real JSON object is returned; a string holding object text is not parsed here, unlike
	 * getConfigObject.
	 */
	public static JsonObject getJsonObject(JsonObject object, String key, JsonObject defaultValue) {
		JsonObject result = defaultValue;
		if (object == null || key == null) {
			return result;
		}
		JsonValue jsonValue = object.get(key);
		if (jsonValue != null && jsonValue.isObject()) {
			result = jsonValue.asObject();
		}
		return result;
	}

	/**
	 * Accepts a number or a numeric string; unparsable strings and every other type leave the
	 * default. Example: "1.5" gives 1.5f, while "abc" or true gives the default.
	 */
	public static float getJsonFloat(JsonObject object, String key, float defaultValue) {
		float result = defaultValue;
		if (object == null || key == null)
			return result;
		JsonValue jsonValue = object.get(key);
		if (jsonValue != null) {
			if (jsonValue.isNumber()) {
				result = jsonValue.asFloat();
			} else if (jsonValue.isString()) {
				try {
					result = Float.parseFloat(jsonValue.asString());
				} catch (Exception e) {

				}
			}
		}
		return result;
	}

	/**
	 * Same rules as getJsonFloat, at double precision.
	 */
	public static double getJsonDouble(JsonObject object, String key, double defaultValue) {
		double result = defaultValue;
		if (object == null || key == null)
			return result;
		JsonValue jsonValue = object.get(key);
		if (jsonValue != null) {
			if (jsonValue.isNumber()) {
				result = jsonValue.asDouble();
			} else if (jsonValue.isString()) {
				try {
					result = Double.parseDouble(jsonValue.asString());
				} catch (Exception e) {

				}

			}
		}
		return result;
	}

	/**
	 * Numbers are read with asLong and strings with Long.parseLong, where a parse failure keeps
	 * the default. Example: "42" gives 42 and "4x" gives the default.
	 */
	public static long getJsonLong(JsonObject object, String key, long defaultValue) {
		long result = defaultValue;
		if (object == null || key == null)
			return result;
		JsonValue jsonValue = object.get(key);
		if (jsonValue != null) {
			if (jsonValue.isNumber()) {
				result = jsonValue.asLong();
			} else if (jsonValue.isString()) {
				try {
					result = Long.parseLong(jsonValue.asString());
				} catch (Exception e) {

				}
			}
		}
		return result;
	}

	/**
	 * Both branches catch failures, so a number asInt rejects, such as 3.5 or 3000000000, also
	 * falls back to the default; "7" gives 7.
	 */
	public static int getJsonInt(JsonObject object, String key, int defaultValue) {
		int result = defaultValue;
		if (object == null || key == null)
			return result;
		JsonValue jsonValue = object.get(key);
		if (jsonValue != null) {
			if (jsonValue.isNumber()) {
				try {
					result = jsonValue.asInt();
				} catch (Exception e) {

				}
			} else if (jsonValue.isString()) {
				try {
					result = Integer.parseInt(jsonValue.asString());
				} catch (Exception e) {

				}
			}
		}
		return result;
	}

	/**
	 * The default goes through the clamp too, so a default outside [min, max] is never returned.
	 * Example with min 1 and max 10: a missing key with default 0 gives 1, 15 gives 10, "5" gives
	 * 5. Unlike getJsonInt, parse failures are not caught and reach the caller.
	 */
	public static int getJsonIntClamped(JsonObject object, String key, int min, int max, int defaultValue) {
		int result = defaultValue;
		if (object != null && key != null) {
			JsonValue jsonValue = object.get(key);
			if (jsonValue != null) {
				if (jsonValue.isNumber()) {
					result = jsonValue.asInt();
				} else if (jsonValue.isString()) {
					result = Integer.parseInt(jsonValue.asString());
				}
			}
		}
		if (result < min) {
			result = min;
		} else if (result > max) {
			result = max;
		}
		return result;
	}

	/**
	 * Values that are not booleans go through their text and Boolean.parseBoolean, which accepts
	 * "true" in any case and treats everything else as false. So "TRUE" gives true, but "1", 1 or
	 * "yes" give false rather than the default.
	 */
	public static boolean getJsonBoolean(JsonObject object, String key, boolean defaultValue) {
		boolean result = defaultValue;
		if (object == null || key == null)
			return result;
		JsonValue jsonValue = object.get(key);
		if (jsonValue != null) {
			if (jsonValue.isBoolean()) {
				result = jsonValue.asBoolean();
			} else {
				try {
					result = Boolean.parseBoolean(asStringOr(jsonValue, null));
				} catch (Exception e) {

				}
			}
		}
		return result;
	}

	/**
	 * Also accepts a string holding array text, parsed with JsonArray.readFrom; a string that is
	 * not valid array text leaves the default.
	 */
	public static JsonArray getJsonArray(JsonObject object, String key, JsonArray defaultValue) {
		JsonArray result = defaultValue;
		if (object == null || key == null) {
			return result;
		}

		JsonValue jsonValue = object.get(key);
		if (jsonValue != null) {
			if (jsonValue.isArray()) {
				result = jsonValue.asArray();
			} else if (jsonValue.isString()) {
				try {
					result = JsonArray.readFrom(jsonValue.asString());
				} catch (Exception e) {
				}

			}
		}

		return result;
	}

	/**
	 * Same conversion as getJsonString for a value already pulled out. toStringValues,
	 * toStringList and the exclusion-list reader rely on it, so a JSON null there becomes the text
	 * "null".
	 */
	public static String asStringOr(JsonValue value, String defaultValue) {
		String result = defaultValue;
		if (value != null) {
			result = value.isString() ? value.asString() : value.toString();
		}
		return result;
	}

	public static JsonObject asObjectOr(JsonValue value, JsonObject defaultValue) {
		JsonObject result = defaultValue;
		if (value != null && value.isObject()) {
			result = value.asObject();
		}
		return result;
	}

	/**
	 * Same array-or-array-text rules as getJsonArray, for a value already pulled out.
	 */
	public static JsonArray asJsonArray(JsonValue value, JsonArray defaultValue) {
		JsonArray result = defaultValue;
		if (value != null) {
			if (value.isArray()) {
				result = value.asArray();
			} else if (value.isString()) {
				try {
					result = JsonArray.readFrom(value.asString());
				} catch (Exception e) {

				}

			}

		}
		return result;
	}

	/**
	 * Unlike the getJson* readers, the as*Or converters print parse failures of string values
	 * before keeping the default.
	 */
	public static float asFloatOr(JsonValue value, float defaultValue) {
		float result = defaultValue;
		if (value != null) {
			if (value.isNumber()) {
				result = value.asFloat();
			} else if (value.isString()) {
				try {
					result = Float.parseFloat(value.asString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static double asDoubleOr(JsonValue value, double defaultValue) {
		double result = defaultValue;
		if (value != null) {
			if (value.isNumber()) {
				result = value.asDouble();
			} else if (value.isString()) {
				try {
					result = Double.parseDouble(value.asString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Numbers go through asInt and numeric strings through Integer.parseInt; isInRiskUserCondition
	 * passes each list entry through here with -1 as the default.
	 */
	public static int asIntOr(JsonValue value, int defaultValue) {
		int result = defaultValue;
		if (value != null) {
			if (value.isNumber()) {
				result = value.asInt();
			} else if (value.isString()) {
				try {
					result = Integer.parseInt(value.asString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Only real JSON booleans count; the string "true" gives the default here, unlike
	 * getJsonBoolean.
	 */
	public static boolean asBoolean(JsonValue value, boolean defaultValue) {
		boolean result = defaultValue;
		if (value != null && value.isBoolean()) {
			result = value.asBoolean();
		}
		return result;
	}

	public static long asLongOr(JsonValue value, long defaultValue) {
		long result = defaultValue;
		if (value != null) {
			if (value.isNumber()) {
				result = value.asLong();
			} else if (value.isString()) {
				try {
					result = Long.parseLong(value.asString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 合并两个json
	 * <ul>
	 *     <li> 把a合并到b上去</li>
	 *     <li>b没有对应的key时进行赋值；对象值递归合并；deep为true时覆盖b中已有的非对象值</li>
	 * </ul>
	 *
	 * @param a
	 * @param b
	 * @return
	 */
	public static JsonObject mergeJson(JsonObject a, JsonObject b, boolean deep) {

		// b is changed in place and returned, and when only one side is null the other is returned
		// as it is; the new empty object comes back only when both are null. Nested objects
		// recurse into b's existing child. Example: a {x:1,o:{y:2}} into b {x:5,o:{z:3}} with deep
		// false leaves b as {x:5,o:{z:3,y:2}}; with deep true x also becomes 1.
		JsonObject merged = new JsonObject();
		if (a == null && b == null) {
			return merged;
		} else if (a == null && b != null) {
			return b;
		} else if (a != null && b == null) {
			return a;
		}

		List<String> keys = a.names();

		for (String key : keys) {
			JsonValue avalue = a.get(key);

			// 如果b中没有a内对应的key，则进行赋值
			if (b.get(key) == null) {
				b.set(key, avalue);
			} else {
				if (avalue instanceof JsonObject) {

					// When a has an object under a key where b has something other than an object,
					// asObject on b's value throws UnsupportedOperationException to the caller.
					mergeJson(avalue.asObject(), b.get(key).asObject(), deep);
				} else {
					if (deep) {
						b.set(key, avalue);
					}
				}
			}
		}
		return b;
	}

	/**
	 * 把对象中每个值都转换为字符串
	 */
	public static JsonObject toStringValues(JsonObject object) {
		// Builds a new object and leaves the input as it was. Nested objects and arrays become
		// their JSON text: {"n":1,"o":{"a":true}} gives n as "1" and o as the string {"a":true}.
		if (object == null) {
			return object;
		}
		JsonObject result = new JsonObject();
		for (JsonObject.Member member : object) {
			result.set(member.getName(), asStringOr(member.getValue(), ""));
		}
		return result;
	}

	public static List<String> toStringList(JsonArray jsonArray){
		// Null in gives null out, and an empty array gives an empty list.
		if(null==jsonArray){
			return null;
		}
		ArrayList<String> list = new ArrayList<>();
		for (JsonValue jsonValue : jsonArray) {
			list.add(asStringOr(jsonValue,""));
		}
		return list;
	}

	/**
	 * Rebuilds the object with every key lower-cased, recursing into nested objects and arrays
	 * while leaving values unchanged. Since accumulate is used, keys that differ only in case are
	 * collected into a JSON array under the lower-case key instead of one replacing the other:
	 * {"A":1,"a":2} gives {"a":[1,2]}, in the key iterator's order. Invalid JSON text returns
	 * null.
	 */
	public static JSONObject toLowerKeysJson(String jsonStr) {
		try {
			JSONObject obj = new JSONObject();
			JSONObject jsonObject = new JSONObject(jsonStr);
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String next = keys.next();
				Object value = jsonObject.get(next);
				String s = value.getClass().toString();
				// The type test matches the runtime class name's suffix; a nested object is
				// serialized and parsed again so the same method can recurse on it.
				if (s.endsWith("JSONObject")) {
					obj.accumulate(next.toLowerCase(), toLowerKeysJson(value.toString()));
				} else if (s.endsWith("JSONArray")) {
					JSONArray jsonArray = jsonObject.getJSONArray(next);
					jsonArray = normalizeJsonArray(jsonArray);
					obj.accumulate(next.toLowerCase(), jsonArray);
				} else {
					obj.accumulate(next.toLowerCase(), value);
				}
			}
			return obj;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Lower-cases keys inside each array element: objects go back through toLowerKeysJson, nested
	 * arrays recurse, and other values are copied as they are. getJSONObject is tried first and
	 * falls back to get for elements that are not objects. On any other exception the part of the
	 * array built so far is returned.
	 */
	private static JSONArray normalizeJsonArray(JSONArray jsonArray) {
		JSONArray array = null;

		try {
			array = new JSONArray();

			for (int i = 0; i < jsonArray.length(); i++) {

				Object object = null;

				try {

					object = jsonArray.getJSONObject(i);
				} catch (JSONException ex) {
					object = jsonArray.get(i);
				}
				String className = object.getClass().toString();
				if (className.endsWith("JSONObject")) {
					object = toLowerKeysJson(object.toString());

					array.put(object);
				} else if(className.endsWith("JSONArray")) {
					object = normalizeJsonArray((JSONArray) object);
					array.put(object);
				} else {
					array.put(object);

				}

			}


		} catch (Exception e) {

			e.printStackTrace();
		}
		return array;
	}

	// ==================== 配置 ====================

	/**
	 * 获取合并后的配置：cop 配置的值写入基础配置
	 */
	public static JsonObject getMergedConfig() {
		// Each cop member replaces the base member with the same name as a whole; nested objects
		// are not merged. Returns null only when both sources are null, and with only cop present
		// it starts from an empty object. Every getConfig* reader calls this again, so cop values
		// set later are seen on the next read.
		JsonObject copConfig = CopConfigStore.getCopConfig();
		JsonObject config = ULConfig.getConfig();
		if (copConfig == null && config == null) {
			return null;
		}
		if (config == null) {
			config = new JsonObject();
		}
		if (copConfig != null) {
			for (JsonObject.Member member : copConfig) {
				String name = member.getName();
				JsonValue value = member.getValue();
				try {
					config.set(name, value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return config;
	}

	/**
	 * Only string values are returned; a number such as 5 under the key gives the default, unlike
	 * getJsonString, which would return "5".
	 */
	public static String getConfigString(String key, String defaultValue) {
		JsonObject config = getMergedConfig();
		JsonValue value = config != null ? config.get(key) : null;
		if (value == null) {
			return defaultValue;
		}
		if (value.isString()) {
			return value.asString();
		}
		return defaultValue;
	}

	/**
	 * Accepts a JSON boolean or a string, and only "true" in any case counts as true, so "1" is
	 * false; numbers and other types give the default.
	 */
	public static boolean getConfigBoolean(String key, boolean defaultValue) {
		JsonObject config = getMergedConfig();
		JsonValue value = config != null ? config.get(key) : null;
		if (value == null) {
			return defaultValue;
		}
		if (value.isString()) {
			try {
				return Boolean.valueOf(value.asString());
			} catch (Exception e) {
				return defaultValue;
			}
		}
		if (value.isBoolean()) {
			return value.asBoolean();
		}
		return defaultValue;
	}

	/**
	 * Strings are checked before numbers, so both "12" and 12 give 12; a non-numeric string gives
	 * the default.
	 */
	public static int getConfigInt(String key, int defaultValue) {
		JsonObject config = getMergedConfig();
		JsonValue value = config != null ? config.get(key) : null;
		if (value == null) {
			return defaultValue;
		}
		if (value.isString()) {
			try {
				return Integer.valueOf(value.asString());
			} catch (Exception e) {
				return defaultValue;
			}
		}
		if (value.isNumber()) {
			return value.asInt();
		}
		return defaultValue;
	}

	/**
	 * Same string-then-number order as getConfigInt, with long range.
	 */
	public static long getConfigLong(String key, long defaultValue) {
		JsonObject config = getMergedConfig();
		JsonValue value = config != null ? config.get(key) : null;
		if (value == null) {
			return defaultValue;
		}
		if (value.isString()) {
			try {
				return Long.valueOf(value.asString());
			} catch (Exception e) {
				return defaultValue;
			}
		}
		if (value.isNumber()) {
			return value.asLong();
		}
		return defaultValue;
	}

	/**
	 * A string value is parsed as object text, so both an object and a string holding object text
	 * give an object; array text or invalid text gives the default.
	 */
	public static JsonObject getConfigObject(String key, JsonObject defaultValue) {
		JsonObject config = getMergedConfig();
		JsonValue value = config != null ? config.get(key) : null;
		if (value == null) {
			return defaultValue;
		}
		if (value.isString()) {
			try {
				value = JsonObject.readFrom(value.asString());
			} catch (Exception e) {
				return defaultValue;
			}
		}
		if (value.isObject()) {
			return value.asObject();
		}
		return defaultValue;
	}

	/**
	 * 按下标读取 cop 值，cop 中没有时依次查找基础配置中对应的候选 key
	 */
	public static String getCopString(int index, String defaultValue) {
		// Looks in this order: the cop value for the index, then the first candidate key of
		// COP_KEYS[index] found in the base config. A base value is returned only if it is a
		// string; otherwise an error is logged and the default returned. An index out of range or
		// a null candidate list also gives the default.
		String copValue = CopConfigStore.getCopValue(index);
		if (copValue == null) {
			JsonObject config = ULConfig.getConfig();
			String[][] keys = CopConfigStore.COP_KEYS;
			if (index >= keys.length || index < 0) {
				return defaultValue;
			}
			String[] candidates = keys[index];
			if (candidates == null) {
				return defaultValue;
			}
			JsonValue value = null;
			// The loop stops at the first candidate key that is present, even if its value is not
			// a string, so later candidates are never read.
			for (int i = 0; i < candidates.length; i++) {
				value = config.get(candidates[i]);
				if (value != null) {
					break;
				}
			}
			if (value != null) {
				if (value.isString()) {
					return value.asString();
				}
				Log.e(TAG, "getCopStringByIdx: Cop Value Is Not String, Return null!");
			}
		}
		if (copValue == null) {
			return defaultValue;
		}
		return copValue;
	}

	/**
	 * Same lookup as getCopString, with the found text parsed by Boolean.parseBoolean: "True"
	 * gives true, "yes" gives false, and a base value that is not a string gives the default.
	 */
	public static boolean getCopBoolean(int index, boolean defaultValue) {
		String copValue = CopConfigStore.getCopValue(index);
		if (copValue == null) {
			JsonObject config = ULConfig.getConfig();
			String[][] keys = CopConfigStore.COP_KEYS;
			if (index >= keys.length || index < 0) {
				return defaultValue;
			}
			String[] candidates = keys[index];
			if (candidates == null) {
				return defaultValue;
			}
			JsonValue value = null;
			for (int i = 0; i < candidates.length; i++) {
				value = config.get(candidates[i]);
				if (value != null) {
					break;
				}
			}
			if (value != null) {
				if (value.isString()) {
					return Boolean.parseBoolean(value.asString());
				}
				Log.e(TAG, "getCopStringByIdx: Cop Value Is Not String, Return null!");
			}
		}
		if (copValue == null) {
			return defaultValue;
		}
		return Boolean.parseBoolean(copValue);
	}

	/**
	 * Looks up by key rather than index. A cop value under the key is used even if it is not a
	 * string: then the base config is not read and the default is returned.
	 */
	public static String getCopOrConfigString(String key, String defaultValue) {
		JsonObject copConfig = CopConfigStore.getCopConfig();
		JsonValue value = copConfig != null ? copConfig.get(key) : null;
		if (value == null) {
			value = ULConfig.getConfig().get(key);
		}
		if (value == null) {
			return defaultValue;
		}
		if (value.isString()) {
			return value.asString();
		}
		Log.e(TAG, "getCopOrConfigString: p Value Is Not String, Return default!");
		return defaultValue;
	}

	/**
	 * Only a cop value may be a string holding object text; a base-config string is not parsed and
	 * gives the default. Cop text that does not parse returns the default without falling back to
	 * the base config.
	 */
	public static JsonObject getCopOrConfigObject(String key, JsonObject defaultValue) {
		JsonObject copConfig = CopConfigStore.getCopConfig();
		JsonValue value = copConfig != null ? copConfig.get(key) : null;
		if (value == null) {
			value = ULConfig.getConfig().get(key);
		} else if (value.isString()) {
			try {
				value = JsonObject.readFrom(value.asString());
			} catch (Exception e) {
				Log.e(TAG, "getCopOrConfigObject: cop配置多参数格式异常");
				return defaultValue;
			}
		}
		if (value == null) {
			return defaultValue;
		}
		if (value.isObject()) {
			return value.asObject();
		}
		Log.e(TAG, "getCopOrConfigString: p Value Is Not Object, Return default!");
		return defaultValue;
	}

	// ==================== 数组 ====================

	/**
	 * 合并多个字符串数组。
	 * @param first 第一个数组
	 * @param rest 后续追加的数组
	 * @return 新数组
	 */
	public static String[] concatArrays(String[] first,String[] ...rest) {
		// Copies first and then each array in rest, in order, into a new array without changing
		// any argument. Example: {"a"} with {"b","c"} and {} gives {"a","b","c"}. A null array
		// among the arguments throws NullPointerException.
		int totalLength = first.length;
		for (String[] aRest : rest) {
			totalLength += aRest.length;
		}
		String[] result = Arrays.copyOf(first, totalLength);
		int currentLength = first.length;
		for (String[] item : rest) {
			System.arraycopy(item, 0, result, currentLength, item.length);
			currentLength += item.length;
		}
		return result;
	}

	/**
	 * Returns a copy with each null element replaced by "" and one debug log per null. An empty
	 * argument list returns null, and a null array makes arr.length throw, which is caught and
	 * also yields null.
	 */
	public static String[] replaceNullStrings(String... arr) {
		String[] result = null;
		try {
			int length = arr.length;
			if (length == 0) {
				return null;
			}
			result = new String[length];
			String item;
			for (int i = 0; i < length; i++) {
				item = arr[i];
				if (item == null) {
					Logger.d(TAG, "数组元素中存在null，会导致大数据后台该条数据解析失败");
					item = "";
				}
				result[i] = item;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return result;
	}

	public static Integer[] boxIntArray(int[] intArr) {
		if(null == intArr) {
			return null;
		}

		int intLen = intArr.length;
		Integer[] integerArr = new Integer[intLen];
		for(int i = 0; i< intLen; i++) {
			integerArr[i] = intArr[i];
		}
		return integerArr;
	}

	public static boolean isNumeric(String str){
		// Matches an optional leading + or - and then one or more ASCII digits, with no decimal
		// point, spaces or length limit: "-12" and "+0" match, "1.0" and "" do not. A null str
		// throws.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
		return pattern.matcher(str).matches();
	}

	// ==================== 加解密 ====================

	/**
	 * 字节数组转换成Hex编码字符串
	 *
	 * @param bytes
	 * @return
	 */
	public static String encodeHex(byte[] bytes) {
		// OR-ing with 0x100 forces a three-digit hex string, so substring(1, 3) keeps exactly two
		// digits, leading zero included. Example: byte 0x0A gives "10a" and then "0a"; byte -1 is
		// masked to 0xFF, giving "1ff" and then "ff".
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			builder.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));//进行字节转换
		}
		return builder.toString();
	}

	/**
	 * AES 加密，结果转为Hex字符串并去掉开头的 0
	 *
	 * @param content 明文
	 * @param gameKey 加密秘钥
	 * @return
	 */
	public static String encryptToHex(String content, String gameKey) {
		// Uses the provider's default mode and padding for "AES", with gameKey's default-charset
		// bytes as the key, so the key must be 16, 24 or 32 bytes or init throws and null is
		// returned. Leading zero hex digits are stripped after encoding, so ciphertext hex
		// "00af..." is returned as "af..."; decrypt pads them back.
		byte[] inputBuffer = content.getBytes();
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(gameKey.getBytes(), "AES");//秘钥
			//创建实例
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
			String hex;
			// The for loop has an empty body: each pass drops one leading '0' until the string
			// starts with another character.
			for (hex = encodeHex(cipher.doFinal(inputBuffer)); hex.startsWith("0"); hex = hex.substring(1)) {
			}
			return hex;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 将Hex密文进行AES解密
	 *
	 * @param inputHex 输入的Hex字符串
	 * @param gameKey    秘钥
	 * @return
	 */
	public static String decrypt(String inputHex, String gameKey) {
		// Left-pads the hex with zeros to the next multiple of 32 characters, one 16-byte AES
		// block, which puts back the zeros encryptToHex removed. Characters that are not hex make
		// parseInt throw outside the try, and that reaches the caller; a wrong key or bad padding
		// returns null. The plaintext bytes are decoded with the default charset, as encryptToHex
		// encoded them.
		int hexLength = inputHex.length();
		byte[] content;
		if (hexLength % 32 != 0) {
			// Example: a 62-character input gives 62 % 32 = 30, so hexLength becomes 62 + 32 - 30
			// = 64 and content holds 32 bytes.
			hexLength = hexLength + 32 - hexLength % 32;
			content = new byte[(hexLength / 2)];
			while (inputHex.length() < hexLength) inputHex = "0" + inputHex;//补齐加密时去掉的开头 0，凑成 AES 整块长度
		} else {
			content = new byte[(hexLength / 2)];
		}
		int index = 0;
		for (int i = 0; i < hexLength; i += 2) {//每两位Hex解码为一个字节
			content[index] = (byte) Integer.parseInt(inputHex.substring(i, i + 2), 16);
			index = index + 1;
		}
		byte[] outputBuffer = null;
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(gameKey.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			outputBuffer = cipher.doFinal(content);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (outputBuffer == null) {
			return null;
		}
		return new String(outputBuffer);
	}

	/**
	 * 以 (长度 % 127，为 0 时取 127) 作为异或值编码字符串的 UTF-8 字节
	 */
	public static byte[] xorEncode(String text) {
		// Length counts UTF-8 bytes, not characters: "abc" is 3 bytes, so each byte is XORed with
		// 3, and a 254-byte text has remainder 0 and uses 127. The key depends only on the length,
		// so XORing the output again with the same key gives back the original bytes.
		byte[] plain = text.getBytes(Charset.forName("utf-8"));
		int length = plain.length;
		byte xorKey = 127;
		byte remainder = (byte) (length % 127);

		if (remainder != 0) {
			xorKey = remainder;
		}

		byte[] encoded = new byte[plain.length];

		for (int i = 0; i < plain.length; ++i) {
			encoded[i] = (byte) (plain[i] ^ xorKey);
		}

		return encoded;
	}

	/**
	 * Returns the literal "error!", not null, for null data or an unknown algorithm name. Example:
	 * "SHA-256" gives 64 lowercase hex characters, two per digest byte.
	 */
	public static String digestToHex(byte[] data, String algorithm) {
		String result = "error!";
		if (data != null) {
			try {
				MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
				if (messageDigest != null) {
					byte[] hash = messageDigest.digest(data);
					StringBuilder builder = new StringBuilder();
					int count = hash.length;
					for (int i = 0; i < count; i++) {
						builder.append(Integer.toHexString((hash[i] & 0xFF) | 0x100).substring(1, 3));
					}
					result = builder.toString();
				}
			} catch (NoSuchAlgorithmException exception) {
				exception.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Hashes the UTF-8 bytes and pads each byte to two lowercase hex digits, so a non-null result
	 * is 32 characters; a missing MD5 provider returns null and a null argument throws.
	 */
	public static String md5Utf8Hex(String paramString) {
		byte[] digest;
		try {
			MessageDigest instance = MessageDigest.getInstance("MD5");
			if (null != instance) {
				digest = instance.digest(paramString.getBytes("UTF-8"));
				StringBuilder builder = new StringBuilder(digest.length * 2);
				int length = digest.length;
				int index = 0;
				while (index < length) {
					int key = 0xff & digest[index];
					if (key < 16) builder.append("0");
					builder.append(Integer.toHexString(key));
					index = index + 1;
				}
				return builder.toString();
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();

			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

			return null;
		}

		return null;
	}

	/**
	 * Unlike md5Utf8Hex it hashes the default-charset bytes and lets the caller choose the case;
	 * any failure, including a null text, returns "". Adding 256 to a negative byte gives its
	 * unsigned value: -1 becomes 255 and prints as "ff".
	 */
	public static String md5Hex(String text, boolean upperCase) {
		StringBuffer buffer = new StringBuffer();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
			for (int i = 0; i < digest.length; i++) {
				int value = digest[i];
				if (value < 0)
					value += 256;
				if (value < 16)
					buffer.append("0");
				buffer.append(Integer.toHexString(value));
			}
			return upperCase ? buffer.toString().toUpperCase() : buffer.toString().toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// ==================== Oppo ====================

	public static String getOppoAppId() {
		// Reads only the cop config, not the base config; a missing key or a null cop config gives
		// "".
		return getJsonString(CopConfigStore.getCopConfig(),"s_sdk_adv_oppo_attaches_appid","");
	}

	public static String getOppoVideoId() {
		return getJsonString(CopConfigStore.getCopConfig(),"s_sdk_adv_oppo_attaches_videoid","");
	}

	/**
	 * rate is a percentage: Math.random() * 100 truncated lies in 0..99, so rate 30 is true for 30
	 * of the 100 outcomes, 0 is never true and 100 or more is always true. A value that is not a
	 * string gives the default "0", while a non-numeric string makes parseInt throw to the caller.
	 */
	public static boolean shouldDownloadByOppoRate() {
		int rate = Integer.parseInt(getCopOrConfigString("s_sdk_adv_oppo_download_rate","0"));
		boolean result = (int) (Math.random() * 100.0) < rate;

		Log.d("packaging","oppoDownloadRate is "+rate+" return "+result);
		return result;
	}


	/**
	 * Same percentage rule as the download check, read from the launch-rate key.
	 */
	public static boolean shouldLaunchByOppoRate() {
		int rate = Integer.parseInt(getCopOrConfigString("s_sdk_adv_oppo_launch_rate","0"));
		boolean result = (int) (Math.random() * 100.0) < rate;

		Log.d("packaging","oppoLaunchAppRate is "+rate+" return "+result);
		return result;
	}

	// ==================== 用户数据上报 ====================

	static List<String> pendingUserData = null;

	/**
	 * Set by whichever of flushPendingUserData or sendUserData sends first; after that, queueing
	 * and both senders return at once for the rest of the process.
	 */
	public static boolean userDataSent = false;

	/**
	 * The first call creates the list with two header entries, the literal 917 and "userData",
	 * before the data, so a flush sends [917, userData, d1, d2, ...], the same layout sendUserData
	 * uses for a single item.
	 */
	public static void queueUserData(String data) {

		if (userDataSent) {

			return;
		}

		if (null == pendingUserData) { // 首次入队时添加头部

			pendingUserData = new ArrayList<String>();
			pendingUserData.add("" + 917);
			pendingUserData.add("userData");

		}

		pendingUserData.add(data);

	}

	public static void queueUserData(int info) {
		queueUserData(String.valueOf(info));
	}

	/**
	 * Sends the whole queue once as one array and drops it. With nothing queued it sends nothing
	 * and leaves userDataSent false, so a later queue-and-flush or sendUserData still goes out.
	 */
	public static void flushPendingUserData() {
		if (userDataSent) {
			return;
		}

		if (null != pendingUserData) {

			String[] data = pendingUserData.toArray(new String[pendingUserData.size()]);
			ULAccountTask.sendData(data);
			userDataSent = true;
			pendingUserData = null;
		}
	}

	/**
	 * Sends one item at once without using the queue; because it sets userDataSent, anything
	 * queued before can no longer be flushed.
	 */
	public static void sendUserData(String info) {

		if (userDataSent) {
			return;
		}

		ULAccountTask.sendData(new String[]{"" + 917, "userData", info});
		userDataSent = true;

	}

	// ==================== 风控 ====================

	public static String getConfiguredPackageName() {
		// Empty when the key is missing or not a string, and an empty value makes checkPackageName
		// fail once code 4 is enabled.
		String packageName = getConfigString("package_name", "");
		return packageName;
	}

	/**
	 * An empty value turns off the signature comparison in checkSign.
	 */
	public static String getConfiguredSign() {
		String sign = getConfigString("s_sdk_common_valid_sign", "");
		return sign;
	}

	/**
	 * Returns true when value appears in the configured list; the checks below use codes 0 for the
	 * package manager, 1 for the application class, 2 for the signature and 4 for the package
	 * name. Entries that are not numbers or numeric strings become -1 and match no code of 0 or
	 * more. A missing or empty list turns every check off, and each then passes.
	 */
	public static boolean isInRiskUserCondition(int value) {

		JsonArray jsonArray = getJsonArray(getMergedConfig(),"a_sdk_adv_risk_user_check_conditions",null);

		boolean result = false;
		if (null == jsonArray || jsonArray.size()==0) {
			return result;
		}

		for (JsonValue jsonValue : jsonArray) {
			int count = asIntOr(jsonValue,-1);
			if(count==value){
				result = true;
			}
		}

		return result;
	}

	/**
	 * Passes when code 1 is not configured; otherwise it passes only when ApplicationInfo.name
	 * equals APPLICATION_CLASS_NAME, so a failed lookup returning "" fails.
	 */
	public static boolean checkApplicationClass(Context context){
		//1 判断是否需要跑此逻辑
		boolean isInRiskUserCondition = isInRiskUserCondition(1);
		if(!isInRiskUserCondition){
			return true;
		}
		String applicationInfoName = getApplicationInfoName(context);
		boolean equals = TextUtils.equals(APPLICATION_CLASS_NAME,applicationInfoName);
		boolean result = equals;
		return result;
	}


	/**
	 * Passes when code 0 is not configured or the configured cop_channel_id is in the exclusion
	 * list; otherwise it passes only when the mPM object's class name equals
	 * PACKAGE_MANAGER_PROXY_NAME, so a reflection failure returning "" fails.
	 */
	public static boolean checkPackageManager(Context context){
		//1 判断是否需要跑此逻辑
		boolean isInRiskUserCondition = isInRiskUserCondition(0);
		if(!isInRiskUserCondition){
			return true;
		}
		//2 判断渠道是否被排除添加检测
		boolean isChannelNotExcluded = isChannelNotExcluded();
		if(!isChannelNotExcluded){
			return true;
		}
		String packageManagerImplName = getPackageManagerImplName(context);
		String packageManagerImplName_target = PACKAGE_MANAGER_PROXY_NAME;
		boolean equals = TextUtils.equals(packageManagerImplName_target,packageManagerImplName);
		boolean result = equals;
		return result;
	}

	/**
	 * Passes when code 2 is not configured or no valid sign is configured; otherwise the value
	 * SignatureHelper.getSignature returns for this context and the fixed string must equal the
	 * configured sign exactly.
	 */
	public static boolean checkSign(Context context){
		//1 判断是否需要跑此逻辑
		boolean isInRiskUserCondition = isInRiskUserCondition(2);
		if(!isInRiskUserCondition){
			return true;
		}
		String configuredSign = getConfiguredSign();
		String aopoint3 = "ad8abd3717a020e9944e1f0234b44d97";
		String sign = SignatureHelper.getSignature(context,aopoint3);
		boolean emptyTarget = TextUtils.isEmpty(configuredSign);
		boolean equalsSign = TextUtils.equals(configuredSign,sign);
		boolean result = emptyTarget||equalsSign;
		return result;
	}


	/**
	 * Unlike checkSign, an empty configured package name fails rather than passes, so turning on
	 * code 4 requires package_name to hold the app's real package name.
	 */
	public static boolean checkPackageName(Context context){
		//1 判断是否需要跑此逻辑
		boolean isInRiskUserCondition = isInRiskUserCondition(4);
		if(!isInRiskUserCondition){
			return true;
		}

		String packageName = getPackageName(context);
		String configuredPackageName = getConfiguredPackageName();
		boolean emptyTarget = TextUtils.isEmpty(configuredPackageName);
		boolean equalsTarget = TextUtils.equals(packageName,configuredPackageName);
		boolean result = !emptyTarget&&equalsTarget;
		return result;
	}

	/**
	 * The channel id defaults to "" when unset, so an exclusion entry of "" excludes configs with
	 * no channel id.
	 */
	public static boolean isChannelNotExcluded() {

		String channelID = getConfigString("cop_channel_id","");

		List<String> excludeList = SdkUtils.getExcludedChannels();

		if (excludeList != null) {

			return !excludeList.contains(channelID);
		}

		return true;
	}


	/**
	 * Returns an empty list, not null, when the key is missing. Entries are converted to text, so
	 * a numeric 123 in the list matches a channel id of "123".
	 */
	public static List<String> getExcludedChannels() {

		List<String> result = new ArrayList<>();
		JsonArray excludeArray = getJsonArray(getMergedConfig(), "a_sdk_common_invalid_package_manager_exclude_channels", null);
		if (null != excludeArray) {
			for (int i =0,size=excludeArray.size();i<size;i++) {
				String asStringOr = asStringOr(excludeArray.get(i), "");
				result.add(asStringOr);
			}
		}
		return result;
	}

	/**
	 * Runs left to right and stops at the first failing check, so later checks, plugin detection
	 * included, run only after every earlier one passes. The result is true only when each
	 * configured check passes and no plugin is detected.
	 */
	public static boolean passesChecks(Context context) {
		return checkSign(context) && checkPackageName(context) && checkPackageManager(context)
				&& checkApplicationClass(context) && !SafetyChecker.isPluginDetected();
	}

	// ==================== 关于权重的计算 ====================

	/**
	 * 按权重随机返回下标
	 *
	 * @param weights  每项的权重（Integer）
	 * @param maxScope 随机取值的最大范围，为 0 时使用权重总和
	 * @return 选中的下标，未选中时为 null
	 */
	public static Object weightedRandomIndex(Object[] weights,int maxScope) {


		// Draws value uniformly from [0, scope) and returns the first index whose running weight
		// total exceeds it. Example: weights {2,3,5} with maxScope 0 give scope 10; value 4 passes
		// 2 and stops at 5, index 1. A smaller maxScope cuts off later indexes: with 4, index 0
		// and 1 get half each and index 2 never. Elements must be Integers; all-zero weights
		// return null.
		int sum = 0;
		for (int i = 0; i < weights.length; i++) {
			sum += (int) weights[i];
		}
		int scope = maxScope == 0 ? sum : Math.min(sum, maxScope);

		int value = (int) (Math.random() * scope);

		sum = 0;
		for (int i = 0; i < weights.length; i++) {
			sum += (int) weights[i];
			if (sum > value) {
				return i;
			}
		}

		return null;
	}

	/**
	 * split takes a regular expression, so a symbol such as "|" or "." must be escaped by the
	 * caller. With one part str comes back unchanged; otherwise each part has an equal chance.
	 */
	public static String pickRandomSplit(String str, String splitSymbol) {
		String[] channels = str.split(splitSymbol);
		int length = channels.length;
		int randomIndex = 0;
		if (length > 1) {
			randomIndex = (int) (Math.random() * length);
			str = channels[randomIndex];
		}

		return str;
	}

	/**
	 * With no channel array it picks a random part of the base-config string under property;
	 * otherwise it picks by weight from channels and percentages, and the property value is not
	 * used.
	 */
	public static String pickConfiguredString(JsonArray channels, JsonArray percentages, String property, String defaultVal, String splitSymbol) {
		String val =SdkUtils.getJsonString(ULConfig.getConfig(), property, "");
		if (channels == null || channels.size() == 0) {
			return pickRandomSplit(val, splitSymbol);
		} else {
			return pickWeightedString(channels, percentages, defaultVal);
		}
	}

	/**
	 * Percentages must be integers from 0 to 100, one per part, summing to exactly 100; a bad
	 * number, a count mismatch or a single part falls back to a uniform pick. Example: "a,b,c"
	 * with "20,30,50" and a draw r from 1 to 100 picks a for 1..20, b for 21..50 and c for
	 * 51..100.
	 */
	public static String pickWeightedSplit(String str, String percentage, String splitSymbol) {
		String[] channels = str.split(splitSymbol);
		String[] percentages = percentage.split(splitSymbol);
		int length = channels.length;
		int value;
		int p = 0;
		if (length > 1 && length == percentages.length) {
			for (int i = 0; i < percentages.length; i++) {
				try {
					value = Integer.valueOf(percentages[i]);
				} catch (NumberFormatException ignored) {

					return pickRandomSplit(str, splitSymbol);
				}
				if ((value < 0) || (value > 100)) {

					return pickRandomSplit(str, splitSymbol);
				}
				p += value;
			}
			if (p != 100) {

				return pickRandomSplit(str, splitSymbol);
			}
			// nextInt(100) + 1 gives 1..100, so the ranges (last, p] cover each percentage point
			// exactly once and a part with 0% is never chosen.
			int randomPercentage = (new Random()).nextInt(100) + 1;
			p = 0;
			int last = 0;
			for (int i = 0; i < percentages.length; i++) {
				p += Integer.valueOf(percentages[i]);
				if (last < randomPercentage && randomPercentage <= p) {
					return channels[i];
				}
				last = p;
			}
		}

		return pickRandomSplit(str, splitSymbol);
	}

	/**
	 * JsonArray form of pickWeightedSplit with the same 0..100 and sum-of-100 rules. Null
	 * percentages or any broken rule fall back to a uniform pick, and a null or empty channel
	 * array returns defaultVal. Percentages must be JSON numbers: a string "20" makes asInt throw
	 * UnsupportedOperationException, which is caught and leads to the fallback. Channel entries
	 * must be JSON strings for asString.
	 */
	public static String pickWeightedString(JsonArray channels, JsonArray percentages, String defaultVal) {
		if(null==channels)return defaultVal;
		if(null==percentages)return pickRandomString(channels,defaultVal);
		int length = channels.size();
		if (length < 1) {
			return defaultVal;
		}
		int value;
		int p = 0;
		if (length == percentages.size()) {
			for (int i = 0; i < percentages.size(); i++) {
				try {
					value = percentages.get(i).asInt();
				} catch (NumberFormatException | UnsupportedOperationException ignored) {

					return pickRandomString(channels,defaultVal);
				}
				if ((value < 0) || (value > 100)) {

					return pickRandomString(channels,defaultVal);
				}
				p += value;
			}
			if (p != 100) {

				return pickRandomString(channels,defaultVal);
			}
			int randomPercentage = (new Random()).nextInt(100) + 1;
			p = 0;
			int last = 0;
			for (int i = 0; i < percentages.size(); i++) {
				p += percentages.get(i).asInt();
				if (last < randomPercentage && randomPercentage <= p) {
					return channels.get(i).asString();
				}
				last = p;
			}
		}

		return pickRandomString(channels,defaultVal);
	}

	/**
	 * Picks a uniform index from 0 to size-1; the chosen entry must be a JSON string, and a null
	 * or empty array returns defaultVal.
	 */
	public static String pickRandomString(JsonArray channels, String defaultVal) {
		if(null==channels)return defaultVal;
		int length = channels.size();
		if (length < 1) {
			return defaultVal;
		}
		int randomIndex = (int) (Math.random() * length);
		return channels.get(randomIndex).asString();
	}

}
