/*
 * Computes the order signature described below from a parameter map and an app key.
 */
package cn.norrovia.module.sdk;

import android.text.TextUtils;

import cn.norrovia.utils.SdkUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * vivo 订单签名：参数按 key 排序，去掉空值和签名字段，k=v 用 & 连接，
 * 再拼上 & 和 appKey 的小写 md5，整体取小写 md5。
 */
public class PaySigner {

    public static String sign(Map<String, String> params, String appKey) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(entry.getValue()) || "signature".equals(key) || "signMethod".equals(key)) {
                continue;
            }
            // E.g. {b=2, a=1, c=, signature=x} with key K hashes "a=1&b=2&" followed by the MD5
            // hex of K; the trailing & supplies the separator before it.
            builder.append(key).append('=').append(entry.getValue()).append('&');
        }
        builder.append(SdkUtils.md5Utf8Hex(appKey));
        return SdkUtils.md5Utf8Hex(builder.toString());
    }
}
