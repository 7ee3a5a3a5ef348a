// Stand-in for vivo's union SDK (sign-in, billing): no network, answers on the main looper.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public final class VivoUnionSDK {
    private static VivoAccountCallback accountCallback;
    private static MissOrderEventHandler missOrderHandler;
    private static String userName, openId, authToken;
    private static Boolean realName;
    private static int realNameType;
    private static Integer nextPayCode;
    private static long transCounter;
    private static final List<OrderResultInfo> pending = new ArrayList<>();

    private VivoUnionSDK() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * initSdk does nothing here, and the id and config are ignored, unlike vivo's SDK, which sets
     * itself up on this call.
     */
    public static synchronized void initSdk(Context context, String id, VivoConfigInfo config) {
    }

    public static synchronized void onPrivacyAgreed(Context context) {
    }

    public static synchronized void registerAccountCallback(Activity activity, VivoAccountCallback cb) {
        accountCallback = cb;
    }

    /**
     * No sign-in screen appears here, unlike vivo's SDK; the answer is the account given to
     * setAccount, or a cancel when none is set.
     */
    public static synchronized void login(Activity activity) {
        final VivoAccountCallback cb = accountCallback;
        final String u = userName, o = openId, t = authToken;
        if (cb == null) {
            return;
        }
        if (o == null) {
            post(cb::onVivoAccountLoginCancel);
        } else {
            post(() -> cb.onVivoAccountLogin(u, o, t));
        }
    }

    public static synchronized void getRealNameInfo(Activity activity, VivoRealNameInfoCallback cb) {
        final Boolean real = realName;
        final int type = realNameType;
        if (cb == null) {
            return;
        }
        if (real == null) {
            post(cb::onGetRealNameInfoFailed);
        } else {
            post(() -> cb.onGetRealNameInfoSucc(real, type));
        }
    }

    public static void exit(final Activity activity, final VivoExitCallback cb) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏？")
                .setCancelable(false)
                .setPositiveButton("退出", (d, w) -> cb.onExitConfirm())
                .setNegativeButton("取消", (d, w) -> cb.onExitCancel())
                .show());
    }

    // Default answer is a failure (code 1, UNPAID); setNextPayResult changes only the next answer.
    public static synchronized void payV2(Activity activity, VivoPayInfo payInfo, final VivoPayCallback cb) {
        // No payment page opens here, unlike vivo's SDK; the code comes from setNextPayResult, and
        // codes 0 and -100 also queue a PAID order that queryMissOrderResult reports until
        // reportOrderComplete clears it.
        final int code = nextPayCode == null ? 1 : nextPayCode;
        nextPayCode = null;
        String cpOrderNo = payInfo == null ? null : payInfo.getCpOrderNo();
        OrderResultInfo info;
        if (code == 0 || code == -100) {
            String transNo = "T" + System.currentTimeMillis() + "_" + (++transCounter);
            info = new OrderResultInfo(cpOrderNo, transNo,
                    code == 0 ? OrderResultInfo.OrderStatus.PAID : OrderResultInfo.OrderStatus.UNKNOWN);
            pending.add(new OrderResultInfo(cpOrderNo, transNo, OrderResultInfo.OrderStatus.PAID));
        } else {
            info = new OrderResultInfo(cpOrderNo, "",
                    code == -1 ? OrderResultInfo.OrderStatus.CANCELLED : OrderResultInfo.OrderStatus.UNPAID);
        }
        final OrderResultInfo result = info;
        if (cb != null) {
            post(() -> cb.onVivoPayResult(code, result));
        }
    }

    public static synchronized void reportOrderComplete(List<String> transNos, boolean isComplete) {
        if (transNos != null && isComplete) {
            pending.removeIf(o -> transNos.contains(o.getTransNo()));
        }
    }

    public static synchronized void registerMissOrderEventHandler(Context context, MissOrderEventHandler h) {
        missOrderHandler = h;
    }

    public static synchronized void queryMissOrderResult(String openId) {
        final MissOrderEventHandler h = missOrderHandler;
        if (h != null && !pending.isEmpty()) {
            final List<OrderResultInfo> copy = new ArrayList<>(pending);
            post(() -> h.process(copy));
        }
    }

    // Test hooks.
    public static synchronized void setAccount(String user, String open, String token) {
        userName = user;
        openId = open;
        authToken = token;
    }

    public static synchronized void logout(final int code) {
        final VivoAccountCallback cb = accountCallback;
        userName = openId = authToken = null;
        if (cb != null) {
            post(() -> cb.onVivoAccountLogout(code));
        }
    }

    public static synchronized void setRealNameInfo(boolean isRealName, int type) {
        realName = isRealName;
        realNameType = type;
    }

    public static synchronized void setNextPayResult(int code) {
        nextPayCode = code;
    }

    public static synchronized void addPendingOrder(String cpOrderNumber, String transNo) {
        pending.add(new OrderResultInfo(cpOrderNumber, transNo, OrderResultInfo.OrderStatus.PAID));
    }

    public static synchronized List<OrderResultInfo> getPendingOrders() {
        return new ArrayList<>(pending);
    }

    public static synchronized void reset() {
        accountCallback = null;
        missOrderHandler = null;
        userName = openId = authToken = null;
        realName = null;
        realNameType = 0;
        nextPayCode = null;
        pending.clear();
    }
}
