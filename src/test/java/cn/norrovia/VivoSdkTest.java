/*
 * Tests VivoSdk's login, real-name, logout, pay, missed-order and exit flows against the
 * VivoUnionSDK stub. The stub's outcomes are set beforehand through its static setters:
 * setAccount, setRealNameInfo, setNextPayResult and addPendingOrder. VivoSdk's answers are posted
 * to the main looper, so each step idles it before reading what the game was told on the /c/...
 * paths. Dialogs are taken from ShadowDialog and pressed. Pay orders are cached in the
 * "payCacheInfo" preferences, and counting the entries shows whether an answered order was
 * removed.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvUtils;
import cn.norrovia.module.sdk.PaySigner;
import cn.norrovia.module.sdk.VivoSdk;

import com.eclipsesource.json.JsonObject;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

public class VivoSdkTest extends GameTestBase {

    private final VivoSdk sdk = VivoSdk.getInstance();

    /**
     * fromGame decides whether the game gets a /c/userLoginResult answer; the login callback event
     * fires either way.
     */
    private void login(boolean fromGame) {
        sdk.login(game, json("{\"fromGame\":" + fromGame + ",\"userData\":\"u1\"}"));
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * The button's handler posts further work, so the looper is idled after the click.
     */
    private void press(int button) {
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int cachedOrders() {
        return game.getSharedPreferences("payCacheInfo", 0).getAll().size();
    }

    private void pay(String payId) {
        // The amount "600" shows up as 6.0 in the success row checked in the pay test.
        sdk.pay(game, json("{\"payId\":\"" + payId + "\",\"userData\":\"o1\"}"), "600", "60钻石");
    }

    @Test
    public void startRunsModuleAndAdsFromConfig() {
        assertTrue("the interstitial loaded at start", all("eventULAccountTask").contains("3|ULAdvVivoExpress_inter_id|loadSuccess"));
        AdvUtils.getAdvObject("ULAdvVivoBanner_banner_id").showAdv(json("{}"));
        ShadowLooper.idleMainLooper();
        assertEquals("the banner's SDK is started", 1, last("/c/showAdvResult").getInt("code", 0));
        // A code of 1 here shows that the account callback was registered when the SDK started,
        // since this test registers nothing itself.
        VivoUnionSDK.setAccount("player", "oid", "token");
        login(true);
        assertEquals("the account callback is registered", 1, last("/c/userLoginResult").getInt("code", 0));
    }

    @Test
    public void loginTellsGameAndChecksRealName() {
        VivoUnionSDK.setAccount("player", "oid", "token");
        // A verified account of age 18 is expected to give "succ"; an unverified one gives "skip",
        // and a reset stub gives "fail".
        VivoUnionSDK.setRealNameInfo(true, 18);
        login(true);
        JsonObject result = last("/c/userLoginResult");
        assertEquals("u1", result.getString("userData", ""));
        assertEquals("oid", result.get("loginData").asObject().getString("openId", ""));
        assertEquals(1, all("eventOnUserLoginCallback").size());
        assertEquals("oid", VivoSdk.getLoginInfo().getOpenId());
        assertEquals("player", VivoSdk.getLoginInfo().getUserName());
        assertEquals("oid", NorroViaManager.getOpenId());
        assertTrue(sdk.isLoggedIn());
        assertEquals("succ", last("/c/realNameResult").getString("state", ""));

        VivoUnionSDK.setRealNameInfo(false, 0);
        login(false);
        assertEquals("only a game's own login is answered", 1, all("/c/userLoginResult").size());
        assertEquals(2, all("eventOnUserLoginCallback").size());
        assertEquals("skip", last("/c/realNameResult").getString("state", ""));

        VivoUnionSDK.reset();
        sdk.checkRealName(game);
        ShadowLooper.idleMainLooper();
        assertEquals("fail", last("/c/realNameResult").getString("state", ""));
    }

    @Test
    public void cancelledLoginOffersRetryOrExit() {
        // No account is set, so the login is cancelled without an answer. The dialog's positive
        // button retries and the negative one exits.
        login(true);
        assertNull(last("/c/userLoginResult"));
        VivoUnionSDK.setAccount("player", "oid", "token");
        press(DialogInterface.BUTTON_POSITIVE);
        // The retried login answers with the userData of the original request.
        assertEquals("u1", last("/c/userLoginResult").getString("userData", ""));

        VivoUnionSDK.setAccount(null, null, null);
        login(true);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void logoutClearsOpenId() {
        VivoUnionSDK.setAccount("player", "oid", "token");
        login(true);
        VivoUnionSDK.logout(1);
        ShadowLooper.idleMainLooper();
        assertFalse(sdk.isLoggedIn());
    }

    @Test
    public void payAnswersEachResultAndClearsTheCache() {
        // The order is cached before the SDK answers and removed once the answer is handled,
        // whatever the result.
        pay("1");
        assertEquals(1, cachedOrders());
        ShadowLooper.idleMainLooper();
        assertEquals("vivo answers unpaid by default", 0, last("/c/payResult").getInt("code", -9));
        assertEquals("o1", last("/c/payResult").getString("userData", ""));
        assertEquals(0, cachedOrders());

        // The stub's next result 0 gives code 1, -1 gives code 2, and its default gives code 0.
        VivoUnionSDK.setNextPayResult(0);
        pay("1");
        ShadowLooper.idleMainLooper();
        assertEquals(1, last("/c/payResult").getInt("code", -9));
        // A paid order must be reported complete to the stub, which leaves its pending list empty.
        assertTrue("the paid order is reported complete", VivoUnionSDK.getPendingOrders().isEmpty());
        assertEquals(0, cachedOrders());
        assertEquals(1, rows("success"));
        assertTrue(all("eventULAccountTask").stream().anyMatch(r -> r.startsWith("2|ULVivo||6.0|success|1|T")));

        VivoUnionSDK.setNextPayResult(0);
        // With isStopDispatch, the game is still answered, but no success row is sent.
        sdk.pay(game, json("{\"payId\":\"1\",\"isStopDispatch\":true}"), "600", "60钻石");
        ShadowLooper.idleMainLooper();
        assertEquals(1, last("/c/payResult").getInt("code", -9));
        assertEquals("a stopped dispatch sends no row", 1, rows("success"));

        VivoUnionSDK.setNextPayResult(-1);
        pay("1");
        ShadowLooper.idleMainLooper();
        assertEquals(2, last("/c/payResult").getInt("code", -9));
        assertEquals(0, cachedOrders());
    }

    @Test
    public void orderSignatureFollowsVivoRule() {
        // The map holds a stale signature entry and an empty extInfo, so the fixed expected digest
        // also pins how sign treats them.
        Map<String, String> params = new HashMap<>();
        params.put("orderAmount", "600");
        params.put("appId", "1001");
        params.put("cpOrderNumber", "c1");
        params.put("extInfo", "");
        params.put("signature", "old");
        assertEquals("0500316f3a033081e41e42a7e759a712", PaySigner.sign(params, "key"));
    }

    @Test
    public void missedOrdersAreGrantedFromCacheAndReported() {
        // A pending order that is not in the cache is mixed with a result that VivoSdk does not
        // answer as a pay result. The cached order is expected to be granted through
        // /c/prePayResult with its payId and userData, and both orders are reported complete.
        VivoUnionSDK.addPendingOrder("not-cached", "T-old");
        VivoUnionSDK.setNextPayResult(-100);
        pay("1");
        ShadowLooper.idleMainLooper();
        assertNull("an unknown result is not answered as a pay result", last("/c/payResult"));
        JsonObject granted = last("/c/prePayResult");
        assertEquals("1", granted.getString("payId", ""));
        assertEquals("o1", granted.getString("userData", ""));
        assertEquals(1, granted.getInt("code", 0));
        assertEquals(1, rows("success"));
        assertEquals(1, all("/c/prePayResult").size());
        assertTrue("both orders are reported complete", VivoUnionSDK.getPendingOrders().isEmpty());
        assertEquals(0, cachedOrders());
    }

    @Test
    public void exitConfirmEndsGameAndCancelTellsGame() {
        // The negative button cancels the exit and echoes the data, and the game keeps running.
        // The positive button finishes the activity and kills the process, even with null data.
        sdk.exit(game, json("{\"userData\":\"e1\"}"));
        ShadowLooper.idleMainLooper();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("{\"userData\":\"e1\"}", last("/c/exitResult").get("data").toString());
        assertFalse(game.isFinishing());

        sdk.exit(game, null);
        ShadowLooper.idleMainLooper();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
