/*
 * Tests SdkUtils against the config that GameTestBase loads, where channel_name is "vivo" and the
 * vivo pay info holds a price of 600. CopConfigStore.setCopConfig lays a cop overlay over that
 * base config, and most tests set one before calling the helper under test. The areas covered are
 * the cop overlay lookups, the JSON, hash and cipher helpers, weighted random picks, the one-shot
 * user-data report, risk checks, and device, dialog and memory helpers. The user-data test starts
 * a local HttpServer and points the overlay's report URL at it.
 */
package cn.norrovia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;

import cn.norrovia.base.CopConfigStore;
import cn.norrovia.base.ULConfig;
import cn.norrovia.utils.SdkUtils;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class SdkUtilsTest extends GameTestBase {

    @Test
    public void copParametersOverlayTheBaseConfig() {
        assertEquals("vivo", SdkUtils.getConfigString("channel_name", ""));
        assertEquals(600, SdkUtils.getConfigObject("o_sdk_pay_vivo_pay_info", null).get("1").asObject().getInt("price", 0));
        // The overlay shadows channel_name and adds two oppo keys; SdkUtils should read it first
        // and fall back to the base config.
        CopConfigStore.setCopConfig(json("{\"channel_name\":\"other\",\"s_sdk_adv_oppo_attaches_appid\":\"a1\","
                + "\"s_sdk_adv_oppo_launch_rate\":\"100\"}"));
        assertEquals("other", SdkUtils.getConfigString("channel_name", ""));
        // The overlay is read on top of the base config and is not written into it.
        assertEquals("the base config stays", "vivo", ULConfig.getConfig().getString("channel_name", ""));
        // The test expects index 0 to give the overlay's appid "a1" and index 2 to fall back to a
        // base value "0". Indexes 1 and 99 find nothing, so they give the default.
        assertEquals("a1", SdkUtils.getCopString(0, "d"));
        assertEquals("a1", SdkUtils.getOppoAppId());
        // A launch rate of "100" is expected to pass on every call, so this random check cannot
        // flake.
        assertTrue(SdkUtils.shouldLaunchByOppoRate());
        assertEquals("falls back to the base config", "0", SdkUtils.getCopString(2, "d"));
        assertFalse(SdkUtils.shouldDownloadByOppoRate());
        assertEquals("d", SdkUtils.getCopString(1, "d"));
        assertEquals("d", SdkUtils.getCopString(99, "d"));
        // The key is absent from the overlay, yet the result is the base value "0" rather than the
        // default "x".
        assertEquals("0", SdkUtils.getCopOrConfigString("cop_game_id", "x"));
    }

    @Test
    public void jsonHelpers() {
        // Each primitive value is turned into its string form, so 1 becomes "1" and true becomes
        // "true".
        JsonObject values = SdkUtils.toStringValues(json("{\"a\":1,\"b\":\"x\",\"c\":true}"));
        assertEquals("{\"a\":\"1\",\"b\":\"x\",\"c\":\"true\"}", values.toString());

        // With false, the second object's values win and nested objects merge key by key: o.x
        // becomes 9 while o.y=2 is kept.
        JsonObject shallow = SdkUtils.mergeJson(json("{\"a\":1,\"o\":{\"x\":1,\"y\":2}}"), json("{\"a\":2,\"o\":{\"x\":9}}"), false);
        assertEquals("{\"a\":2,\"o\":{\"x\":9,\"y\":2}}", shallow.toString());
        // With true, the expected result keeps every value of the first object: a stays 1 and o.x
        // stays 1.
        JsonObject deep = SdkUtils.mergeJson(json("{\"a\":1,\"o\":{\"x\":1}}"), json("{\"a\":2,\"o\":{\"x\":9}}"), true);
        assertEquals("{\"a\":1,\"o\":{\"x\":1}}", deep.toString());

        // Keys are lowercased at every depth, including objects inside arrays.
        JSONObject lower = SdkUtils.toLowerKeysJson("{\"Key\":{\"InNer\":[{\"DEEP\":1}]}}");
        assertEquals("{\"key\":{\"inner\":[{\"deep\":1}]}}", lower.toString());

        // Each of these helpers parses a value stored as a JSON string into the wanted type:
        // "[1,2]" gives a two-element array, "7" gives 7 and "true" gives true.
        assertEquals(2, SdkUtils.asJsonArray(JsonValue.valueOf("[1,2]"), null).size());
        assertEquals(2, SdkUtils.getJsonArray(json("{\"a\":\"[1,2]\"}"), "a", null).size());
        assertEquals(7, SdkUtils.getJsonInt(json("{\"a\":\"7\"}"), "a", 0));
        assertTrue(SdkUtils.getJsonBoolean(json("{\"a\":\"true\"}"), "a", false));
    }

    @Test
    public void cryptoHelpers() {
        String key = "0123456789abcdef0123456789abcdef";
        // The hex output must differ from the plain text and decrypt back to it with the same key.
        String hex = SdkUtils.encryptToHex("secret text", key);
        assertNotEquals("secret text", hex);
        assertEquals("secret text", SdkUtils.decrypt(hex, key));
        assertEquals("a cipher text starting with a zero byte", "text 893", SdkUtils.decrypt(SdkUtils.encryptToHex("text 893", key), key));
        // This is the standard MD5 digest of "abc"; md5Hex with true gives the same digest in
        // uppercase.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SdkUtils.md5Utf8Hex("abc"));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", SdkUtils.md5Hex("abc", true));
        // Each character's byte is XORed with 2, so 'a' (0x61) becomes 0x63 and 'b' (0x62) becomes
        // 0x60.
        assertArrayEquals(new byte[]{'a' ^ 2, 'b' ^ 2}, SdkUtils.xorEncode("ab"));
    }

    @Test
    public void weightedPicks() {
        JsonArray channels = JsonArray.readFrom("[\"a\",\"b\"]");
        // The picks are random, so they are repeated: a weight of 0 must never win, and weights of
        // 100 and 0 must always pick the other item.
        for (int i = 0; i < 30; i++) {
            assertEquals("a", SdkUtils.pickWeightedString(channels, JsonArray.readFrom("[100,0]"), "d"));
            assertEquals("b", SdkUtils.pickWeightedSplit("a,b", "0,100", ","));
            assertEquals(0, SdkUtils.weightedRandomIndex(new Object[]{100, 0}, 0));
            // Weights that sum above 100, a non-numeric weight, or a weight given as a string
            // inside the array must still pick one of the two names.
            assertTrue(SdkUtils.pickWeightedString(channels, JsonArray.readFrom("[50,60]"), "d").matches("[ab]"));
            assertTrue(SdkUtils.pickWeightedSplit("a,b", "x,100", ",").matches("[ab]"));
        }
        // An empty list with null weights gives the default.
        assertEquals("d", SdkUtils.pickWeightedString(new JsonArray(), null, "d"));
        assertTrue(SdkUtils.pickWeightedString(channels, JsonArray.readFrom("[\"x\",100]"), "d").matches("[ab]"));
    }

    @Test
    public void userDataIsSentOnceToTheReportServer() throws Exception {
        List<String> rows = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below to build the report
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            // Each request's query is stored decoded, so it can be compared as plain text.
            rows.add(URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
            // A length of -1 sends the 200 response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            CopConfigStore.setCopConfig(json("{\"s_sdk_common_report_url\":\"http://127.0.0.1:"
                    + server.getAddress().getPort() + "/report\"}"));
            // The flag is cleared so that a send from an earlier test does not suppress this one.
            SdkUtils.userDataSent = false;
            // Two values are queued, then flushed twice and sent again. Exactly one request is
            // expected, carrying both queued values in order, with 5 sent as the string "5".
            SdkUtils.queueUserData("x");
            SdkUtils.queueUserData(5);
            SdkUtils.flushPendingUserData();
            SdkUtils.flushPendingUserData();
            SdkUtils.sendUserData("again");
            // This polls for up to 100 × 50 ms = 5 s for the first request, then waits 200 ms more
            // so that a second request, if one were sent, would be counted.
            for (int i = 0; i < 100 && rows.isEmpty(); i++) {
                Thread.sleep(50);
            }
            Thread.sleep(200);
            assertEquals(1, rows.size());
            assertEquals("data=[\"917\",\"userData\",\"x\",\"5\"]", rows.get(0));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void riskChecksApplyOnlyUnderTheirConditions() {
        // With only the base config, every check passes.
        assertTrue(SdkUtils.passesChecks(game));
        // The test pairs condition 4 with the package check: a wrong package_name fails that check
        // and with it passesChecks.
        CopConfigStore.setCopConfig(json("{\"a_sdk_adv_risk_user_check_conditions\":[4],\"package_name\":\"wrong.pkg\"}"));
        assertFalse(SdkUtils.checkPackageName(game));
        assertFalse(SdkUtils.passesChecks(game));
        // With no package_name in the overlay, the package check is expected to pass.
        CopConfigStore.setCopConfig(json("{\"a_sdk_adv_risk_user_check_conditions\":[4]}"));
        assertTrue(SdkUtils.checkPackageName(game));
        // Condition 2 turns on the sign check, and a valid sign of "abc" does not match the app's.
        CopConfigStore.setCopConfig(json("{\"a_sdk_adv_risk_user_check_conditions\":[2],\"s_sdk_common_valid_sign\":\"abc\"}"));
        assertFalse(SdkUtils.checkSign(game));
        CopConfigStore.setCopConfig(json("{\"a_sdk_adv_risk_user_check_conditions\":[1]}"));
        assertTrue("the manifest declares the SDK's application", SdkUtils.checkApplicationClass(game));
    }

    /**
     * A configuration context carries the wanted locale without changing the application's own
     * configuration.
     */
    private static String languageCode(Locale locale) {
        Configuration configuration = new Configuration();
        configuration.setLocale(locale);
        return SdkUtils.getLanguageCode(RuntimeEnvironment.getApplication().createConfigurationContext(configuration));
    }

    @Test
    public void deviceAndUiHelpers() {
        // UK is expected to map to "en-us", not "en-gb", while the others keep their own country.
        assertEquals("zh-tw", languageCode(Locale.TAIWAN));
        assertEquals("zh-cn", languageCode(Locale.CHINA));
        assertEquals("en-us", languageCode(Locale.UK));
        assertEquals("fr-fr", languageCode(Locale.FRANCE));
        assertEquals("NorroVia 游戏", SdkUtils.getAppLabel(game));
        assertEquals("1.0", SdkUtils.getVersionName(game));
        assertEquals(1, SdkUtils.getVersionCode(game));

        Context context = game;
        float density = context.getResources().getDisplayMetrics().density;
        // The result is 10 dp times the density, rounded; pxToDp must turn that back into exactly
        // 10, so at density 1.5 it is 15 px and back to 10 dp.
        assertEquals(Math.round(10 * density), SdkUtils.dpToPx(context, 10));
        assertEquals(10, SdkUtils.pxToDp(context, SdkUtils.dpToPx(context, 10)));

        AtomicBoolean confirmed = new AtomicBoolean();
        SdkUtils.showTwoButtonDialog(game, "t", "m", "ok", "no", (d, w) -> confirmed.set(true), null);
        // The looper is idled so that a dialog shown through a post is on screen before it is
        // read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button must run the listener passed in; no negative listener is given.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(confirmed.get());
    }

    @Test
    public void memoryUsageIsMeasuredFromUsedMemory() {
        Runtime runtime = Runtime.getRuntime();
        long used = SdkUtils.getUsedMemory();
        // Used memory must be positive and no more than the heap currently allocated.
        assertTrue(used > 0 && used <= runtime.totalMemory());
        assertTrue(SdkUtils.isMemoryUsageAbove(0.0));
        // The threshold total/max is never exceeded because used ≤ total. For example, with total
        // 256 MB and max 512 MB the threshold is 0.5, and 100 MB used gives about 0.2.
        assertFalse(SdkUtils.isMemoryUsageAbove((double) runtime.totalMemory() / SdkUtils.getMaxMemory()));
    }
}
