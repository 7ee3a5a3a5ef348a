/*
 * Drives the SDK end to end inside one Robolectric JUnit test and prints what the game receives. A
 * local HttpServer on a port the OS picks catches report rows, and its URL goes into the cop
 * config before the SDK starts. GameActivity registers a printer on every result path and then
 * calls NorroViaManager.init, so the listeners exist before any answer is dispatched. The test
 * agrees privacy, logs in, pays, shows and closes a banner, shows an interstitial and answers the
 * exit dialog twice. After each call it idles the main looper so posted work runs, and it waits
 * for report rows because they travel on background threads.
 */
package cn.norrovia.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Process;

import cn.norrovia.base.CopConfigStore;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvUtils;
import cn.norrovia.module.sdk.VivoSdk;

import com.eclipsesource.json.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import core.common.event.EventBus;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/**
 * The game's side under Robolectric: starts the SDK, logs in, pays, shows the ads and exits,
 * printing every answer the game receives. Run it with
 * mvn test -Dtest=VivoExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class VivoExample {

    /** The game: listens to the SDK's calls and starts the SDK with itself. */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // One listener serves every path; it prints the event name and the payload's string
            // form.
            EventBus.Listener printer = (name, data) -> System.out.println("game <- " + name + " " + data);
            for (String path : new String[]{"/c/userLoginResult", "/c/realNameResult", "/c/payResult",
                    "/c/prePayResult", "/c/showAdvResult", "/c/closeAdvResult", "/c/exitResult"}) {
                EventBus.getInstance().register(path, printer);
            }
            NorroViaManager.init(this);
        }
    }

    /**
     * Prints the label, then runs the main-looper tasks that are due, so callbacks the SDK posted
     * to the main thread finish before the next action.
     */
    private static void step(String what) {
        System.out.println("== " + what);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Assumes the newest dialog is an AlertDialog that has the given button; the click handler may
     * post work, hence the idle after it.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void run() throws Exception {
        // A report server on this machine; the online parameters point the SDK's report URL at it.
        AtomicInteger rows = new AtomicInteger();
        // Port 0 lets the OS pick a free port and backlog 0 means the system default, so no fixed
        // port is needed.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", exchange -> {
            // The query arrives as data=<URL-encoded JSON row>, and decoding prints the row as
            // ULAccountTask built it.
            System.out.println("report server <- " + URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
            rows.incrementAndGet();
            // Length -1 sends a 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        JsonObject cop = new JsonObject();
        // Uses the port the server actually bound, read back from it.
        cop.add("s_sdk_common_report_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/report");
        CopConfigStore.setCopConfig(cop);

        // setup() runs create, start and resume, so onCreate has already started the SDK when this
        // returns.
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        step("start: ad SDK ready, interstitial loaded");

        VivoSdk sdk = VivoSdk.getInstance();
        sdk.agreePrivacy(game);
        VivoUnionSDK.setAccount("player", "open-id-1", "token-1"); // the player signs in on vivo's page
        VivoUnionSDK.setRealNameInfo(true, 18);
        sdk.login(game, JsonObject.readFrom("{\"fromGame\":true,\"userData\":\"login-1\"}"));
        step("login (then the missed-order query)");
        System.out.println("orders vivo still holds unreported: " + VivoUnionSDK.getPendingOrders());

        sdk.pay(game, JsonObject.readFrom("{\"payId\":\"1\",\"userData\":\"order-1\"}"), "600", "60钻石");
        step("pay (vivo answers unpaid)");

        JsonObject showData = JsonObject.readFrom("{\"userData\":\"banner-1\"}");
        AdvUtils.getAdvObject("ULAdvVivoBanner_banner_id").showAdv(showData);
        step("banner show");
        AdvUtils.getAdvObject("ULAdvVivoBanner_banner_id").closeAdv(showData);
        step("banner close");

        AdvUtils.getAdvObject("ULAdvVivoExpress_inter_id").showAdv(JsonObject.readFrom("{\"userData\":\"inter-1\"}"));
        step("interstitial show");

        sdk.exit(game, JsonObject.readFrom("{\"userData\":\"exit-1\"}"));
        step("exit dialog: cancel");
        press(DialogInterface.BUTTON_NEGATIVE);
        // Null data on the second exit; on cancel ULVivo would then leave out the data field, but
        // here confirm leads to NorroViaManager.exitGame.
        sdk.exit(game, null);
        step("exit dialog: confirm");
        press(DialogInterface.BUTTON_POSITIVE);
        // Robolectric's ShadowProcess records killProcess instead of ending the JVM, so the test
        // can still read the result.
        System.out.println("game finished: " + game.isFinishing() + ", process killed: " + ShadowProcess.wasKilled(Process.myPid()));

        // Rows are sent on separate threads, so the test waits up to 50 × 100 ms = 5 s for the
        // first and then 300 ms more for the rest.
        for (int i = 0; i < 50 && rows.get() < 1; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        System.out.println("report rows received: " + rows.get());
        // Delay 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }
}
