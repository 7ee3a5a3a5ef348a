/*
 * Encrypts the MD5 hex of the app's first signing certificate with a key and returns the result as
 * hex.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * 应用签名：第一个签名证书的 md5 Hex 再用 key 做 AES 加密（Hex），与 s_sdk_common_valid_sign 的格式相同
 */
public class SignatureHelper {

	public static String getSignature(Context context, String key) {
		try {
			Signature[] signatures = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if (signatures == null || signatures.length == 0) {
				// A missing certificate and any exception below both give an empty string, so
				// callers cannot tell them apart.
				return "";
			}
			return SdkUtils.encryptToHex(SdkUtils.digestToHex(signatures[0].toByteArray(), "MD5"), key);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
