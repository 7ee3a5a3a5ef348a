/*
 * Wraps the vivo union SDK for one game as a lazily created singleton: init stores the app id and
 * signing key, login and the registered AccountCallback handle the account, and pay signs and
 * submits orders. Before each payment, the game's pay data is cached in shared preferences under
 * the generated order number. On a settled result it is removed. When the result is unknown, or a
 * login succeeds, the missed-order query runs, and registerMissOrderHandler's handler replays
 * cached orders to the game and reports them back to the SDK. Exit and payment outcomes go to the
 * SdkCallback.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.Logger;
import cn.norrovia.base.RealNameHelper;
import cn.norrovia.utils.SharedPrefsUtils;
import cn.norrovia.utils.SdkUtils;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import core.common.event.EventBus;
import core.common.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VivoSdk {

    private final static String TAG = "ULWeiVoSdk";
    private final static String NOTIFY_URL = "http://203.0.113.10:8051/vcoin/notifyStubAction"; // 通知URL
    /**
     * Preferences group holding one entry per order still awaiting a result: the key is the
     * cpOrderNumber and the value is the JSON the game passed to pay.
     */
    private final static String PAY_CACHE_KEY = "payCacheInfo";
    /**
     * Config key whose JSON maps each payId to an object with a price field, read when
     * re-delivering missed orders.
     */
    public final static String PAY_INFO_CACHE_KEY = "o_sdk_pay_vivo_pay_info";
    private static VivoSdk instance;
    /**
     * These three statics are package-visible so AccountCallback and the retry listeners can read
     * the last login request and write the logged-in user.
     */
    static JsonObject pendingLoginData;
    static boolean fromGame;
    static UserInfo loginInfo;
    private String appId = "";
    private String signKey = "";
    /**
     * Set by AccountCallback on login and cleared on logout or cancel; empty means not logged in,
     * and it is sent as the payer's external uid.
     */
    public String openId = "";
    /**
     * Must be set before exit, pay or missed-order processing reach it, since it is used without a
     * null check.
     */
    private SdkCallback callback;

    private VivoSdk() {
    }

    public static UserInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized VivoSdk getInstance() {
        if (instance == null) {
            instance = new VivoSdk();
        }
        return instance;
    }

    public static void reportOrder(String orderId) {
        reportOrderComplete(orderId, true);
    }

    public void setCallback(SdkCallback callback) {
        this.callback = callback;
    }

    /**
     * Offers the same retry-or-exit choice as AccountCallback's cancel path, using inline
     * listeners.
     */
    public void showRetryLoginDialog(final Activity activity) {
        ULModuleBaseSdk.showLoginRetryDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                login(activity, VivoSdk.pendingLoginData);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NorroViaManager.exitGame();
            }
        });
    }

    /**
     * The same data object is handed back unchanged to whichever callback method matches the
     * user's choice.
     */
    public void exit(Activity activity, final JsonValue data) {
        VivoUnionSDK.exit(activity, new VivoExitCallback() {

            @Override public void onExitConfirm() {
                callback.onExitConfirm(data);
            }

            @Override public void onExitCancel() {
                callback.onExitCancel(data);
            }
        });
    }

    /**
     * Maps the SDK result to the helper's strings: verified gives "succ", unverified gives "skip",
     * and a failed query gives "fail".
     */
    public void checkRealName(Activity activity) {
        VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {

            @Override public void onGetRealNameInfoSucc(boolean isRealName, int realNameType) {
                Logger.logInfo("isRealName:" + isRealName + ";age:" + realNameType);
                if (isRealName) {
                    RealNameHelper.onRealNameResult("succ");
                } else {
                    RealNameHelper.onRealNameResult("skip");
                }
            }

            @Override public void onGetRealNameInfoFailed() {
                Logger.logInfo(TAG + ":onGetRealNameInfoFailed");
                RealNameHelper.onRealNameResult("fail");
            }
        });
    }

    /**
     * appKey is kept only as the signing key for pay, so this must run before any payment.
     */
    public void init(Context activity, boolean passPrivacy, String appId, String appKey) {
        this.appId = appId;
        this.signKey = appKey;
        VivoConfigInfo configInfo = new VivoConfigInfo();
        configInfo.setPassPrivacy(passPrivacy);
        VivoUnionSDK.initSdk(activity, appId, configInfo);
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(openId);
    }

    /**
     * The request data and fromGame flag are stored before the SDK call, because the outcome
     * arrives later in AccountCallback, which reads them.
     */
    public void login(final Activity activity, final JsonObject data) {
        pendingLoginData = data;
        fromGame = SdkUtils.getJsonBoolean(data, "fromGame", false);
        VivoUnionSDK.login(activity);
    }

    public void agreePrivacy(Context activity) {
        VivoUnionSDK.onPrivacyAgreed(activity);
    }

    private void cachePayInfo(Activity activity, String orderId, String userData) {
        SharedPrefsUtils.getInstance().putString(activity, PAY_CACHE_KEY, orderId, userData);
    }

    private String getCachedPayInfo(Activity activity, String orderId) {
        return SharedPrefsUtils.getInstance().getString(activity, PAY_CACHE_KEY, orderId, "");
    }

    private void removeCachedPayInfo(Activity activity, String orderId) {
        SharedPrefsUtils.getInstance().remove(activity, PAY_CACHE_KEY, orderId);
    }

    /**
     * 向 vivo 上报单个订单的处理结果。
     *
     * @param orderId    订单id
     * @param isComplete 上报给 vivo 的完成标记
     */
    public static void reportOrderComplete(String orderId, boolean isComplete) {
        // A null or empty id returns early, so the SDK is never called with an empty list.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        List<String> orderIds = new ArrayList<>();
        orderIds.add(orderId);
        VivoUnionSDK.reportOrderComplete(orderIds, isComplete);
    }

    /**
     * The batch is always reported with the completion flag true.
     */
    public static void reportOrdersComplete(List<String> orderIds) {
        if (orderIds == null || orderIds.isEmpty()) {
            return;
        }
        VivoUnionSDK.reportOrderComplete(orderIds, true);
    }

    public void pay(final Activity activity, final JsonObject data, String price, String goodsName) {
        final boolean isStopDispatch = SdkUtils.getJsonBoolean(data, "isStopDispatch", false);
        Map<String, String> pay_params = new HashMap<String, String>();
        // This id is both the order number sent to vivo and the key for the local pay cache.
        final String cpOrderNumber = SdkUtils.makeUniqueId(activity);
        pay_params.put("appId", appId);
        pay_params.put("cpOrderNumber", cpOrderNumber);
        pay_params.put("extInfo", "extInfo_test");
        pay_params.put("notifyUrl", NOTIFY_URL);
        pay_params.put("orderAmount", price);
        pay_params.put("productDesc", goodsName);
        pay_params.put("productName", goodsName);

        // Signs the seven map entries with the key from init; the builder below reads its values
        // back from the same map, so the signed and submitted values match.
        String signature = PaySigner.sign(pay_params, signKey);

        VivoPayInfo payInfo =
            new VivoPayInfo.Builder().setAppId(appId).setCpOrderNo(pay_params.get("cpOrderNumber")).
                setOrderAmount(pay_params.get("orderAmount")).setProductDesc(pay_params.get("productDesc"))
                .setProductName(pay_params.get("productName")).setVivoSignature(signature).setExtUid(openId)
                .setExtInfo(pay_params.get("extInfo")).setNotifyUrl(NOTIFY_URL).build();
        // Cached before payV2 so that, if the result is lost or unknown, the missed-order handler
        // can still find the game's data by cpOrderNumber.
        cachePayInfo(activity, cpOrderNumber, data.toString());
        VivoUnionSDK.payV2(activity, payInfo, new VivoPayCallback() {

            @Override public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {
                Logger.logInfo(TAG + ":code=" + code);
                // Case order does not matter because every branch breaks; default catches every
                // code except 0, -1 and -100.
                switch (code) {
                    case 0:
                        Logger.logInfo(TAG + "支付成功");
                        callback.onPaySuccess(data, orderResultInfo.getTransNo(), isStopDispatch);
                        // Completion is reported with the vivo transaction number, while the cache
                        // entry is removed by cpOrderNumber.
                        reportOrder(orderResultInfo.getTransNo());
                        removeCachedPayInfo(activity, orderResultInfo.getCpOrderNumber());
                        break;

                    default:
                        callback.onPayFailed(data, isStopDispatch);
                        onPayFailed("支付失败：未知错误:" + orderResultInfo.getOrderStatus().name());
                        removeCachedPayInfo(activity, orderResultInfo.getCpOrderNumber());
                        break;

                    case -1:
                        Logger.logInfo(TAG + "支付取消");
                        callback.onPayCancel(data, isStopDispatch);
                        removeCachedPayInfo(activity, orderResultInfo.getCpOrderNumber());
                        break;
                    // The cache entry is kept here so the missed-order handler, triggered by the
                    // query, can match this order later.
                    case -100:
                        Logger.logInfo(TAG + "未知状态,准备从后台查询订单");
                        queryMissOrder();
                        break;
                }
            }
        });
    }

    /**
     * Uses the current openId, which is empty before login or after logout.
     */
    public void queryMissOrder() {
        VivoUnionSDK.queryMissOrderResult(openId);
    }

    public void registerAccountCallback(final Activity activity) {
        VivoUnionSDK.registerAccountCallback(activity, new AccountCallback(this, activity));
    }

    /**
     * Registered with the application context, so it does not depend on a particular activity.
     */
    public void registerMissOrderHandler() {
        VivoUnionSDK.registerMissOrderEventHandler(ULApplication.getContext(), new MissOrderEventHandler() {

            @Override public void process(List orderResultInfos) {
                Logger.logInfo("接收未处理订单\n" + orderResultInfos.toString());
                retryUnreportedOrders(orderResultInfos);
            }
        });
    }

    private void onPayFailed(String errorMessage) {
        Logger.logError(TAG + "vivo pay failed:" + errorMessage);
        EventBus.getInstance().dispatch("eventOpenVivoPayCallBack", errorMessage);
    }

    /**
     * Each order with a cache entry is re-delivered to the game and reported on its own; orders
     * without one are only collected and reported as complete in a single batch at the end.
     */
    private void retryUnreportedOrders(List<OrderResultInfo> orderInfoList) {
        if (orderInfoList == null || orderInfoList.isEmpty()) {
            return;
        }
        List<String> missedOrderIds = new ArrayList<>();
        for (int i = 0; i < orderInfoList.size(); i++) {
            OrderResultInfo orderInfo = orderInfoList.get(i);
            String payCacheInfo = getCachedPayInfo(NorroViaManager.getActivity(), orderInfo.getCpOrderNumber());
            // A missing cache entry comes back as the empty-string default.
            if (payCacheInfo != null && !payCacheInfo.equals("")) {
                try {
                    JsonObject payCacheInfoJsonObj = JsonObject.readFrom(payCacheInfo);
                    String payId = SdkUtils.getJsonString(payCacheInfoJsonObj, "payId", "");
                    String userData = SdkUtils.getJsonString(payCacheInfoJsonObj, "userData", "");

                    // The configured price is divided by 100 for the event. For example, a price
                    // of "600" becomes 6.0, and a missing payId or price yields "0" and 0.0.
                    String priceJson = SdkUtils.getJsonString(SdkUtils.getJsonObject(callback.getJsonConfig(PAY_INFO_CACHE_KEY), payId, null), "price", "0");
                    float price = Float.parseFloat(priceJson)/100;
                    JsonObject data = new JsonObject();
                    data.add("userData", userData);
                    data.add("payId", payId);
                    data.add("code", 1);
                    data.add("msg", "补发成功");
                    Logger.logWithTag(TAG, "补发成功");
                    NorroViaManager.JsonRpcCall("/c/prePayResult", data);
                    EventBus.getInstance().dispatch("eventULAccountTask", SdkUtils.replaceNullStrings(String.valueOf(2), TAG, "", String.valueOf(price), "success", payId, orderInfo.getTransNo()));
                    reportOrder(orderInfo.getTransNo());
                    removeCachedPayInfo(NorroViaManager.getActivity(), orderInfo.getCpOrderNumber());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Orders without a local record are still acknowledged to vivo so they are not
                // sent again.
                missedOrderIds.add(orderInfo.getTransNo());
            }
        }

        // 通知 vivo 服务器 剩余订单处理完成
        reportOrdersComplete(missedOrderIds);
    }

    /**
     * Called by AccountCallback after a successful login, once openId is set.
     */
    public void retryMissOrders() { // 登录成功后调用
        Logger.logInfo(TAG + "补单");
        queryMissOrder();
    }
}
