/*
 * Receives the vivo account SDK's login, logout and login-cancel events for one VivoSdk and
 * Activity. A login records the open id in three places (the static loginInfo, the sdk's openId
 * field and NorroViaManager), publishes a success payload, then starts the real-name check and the
 * missed-order query. Logout and cancel clear the sdk's openId so isLoggedIn turns false, and
 * cancel also offers a retry-or-exit dialog.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.Logger;
import cn.norrovia.utils.SdkUtils;

import com.eclipsesource.json.JsonObject;
import com.vivo.unionsdk.open.VivoAccountCallback;

import core.common.event.EventBus;
import core.common.user.UserInfo;

class AccountCallback implements VivoAccountCallback {

    final VivoSdk sdk;
    final Activity activity;

    AccountCallback(VivoSdk sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public void onVivoAccountLogin(String username, String vivoOpenId, String authToken) {
        Logger.logInfo("ULWeiVoSdkonVivoAccountLogin:userName=" + username + ";openId=" + vivoOpenId);
        if (VivoSdk.loginInfo == null) {
            VivoSdk.loginInfo = new UserInfo();
        }
        VivoSdk.loginInfo.setOpenId(vivoOpenId);
        VivoSdk.loginInfo.setUserName(username);
        VivoSdk.loginInfo.setUserType(0);
        VivoSdk.loginInfo.setToken("");
        sdk.openId = vivoOpenId;
        NorroViaManager.setOpenId(vivoOpenId);
        // userData is echoed back from pendingLoginData, the data given to the most recent
        // VivoSdk.login call, and defaults to an empty string when the key is absent.
        String userData = SdkUtils.getJsonString(VivoSdk.pendingLoginData, "userData", "");
        JsonObject jsonData = new JsonObject();
        jsonData.set("userData", userData);
        jsonData.set("code", 1);
        jsonData.set("msg", "登录成功");
        JsonObject loginData = new JsonObject();
        loginData.set("mgid", SdkUtils.getConfigString("s_sdk_common_account_id", ""));
        loginData.set("channel", "vivo");
        loginData.set("openId", NorroViaManager.getOpenId());
        jsonData.set("loginData", loginData);
        EventBus.getInstance().dispatch("eventOnUserLoginCallback", jsonData);
        // The event is always dispatched, but the RPC call to the game is made only when that
        // login request carried fromGame=true.
        if (VivoSdk.fromGame) {
            NorroViaManager.JsonRpcCall("/c/userLoginResult", jsonData);
        }
        activity.onWindowFocusChanged(true);
        VivoSdk.getInstance().checkRealName(activity);
        // This runs after the open id is stored, because queryMissOrder passes sdk.openId to the
        // SDK.
        sdk.retryMissOrders();

    }

    @Override
    public void onVivoAccountLogout(int code) {
        Logger.logInfo("ULWeiVoSdkonVivoAccountLogout:logoutCode=" + code);
        sdk.openId = "";
    }



    @Override
    public void onVivoAccountLoginCancel() {
        Logger.logError("ULWeiVoSdkonVivoAccountLoginCancel");
        sdk.openId = "";
        ULModuleBaseSdk.showLoginRetryDialog(activity, new LoginRetryListener(this),
            new LoginCancelListener(this));
    }
}
