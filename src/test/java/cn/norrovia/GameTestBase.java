/*
 * Base for Robolectric tests: before each test it clears static SDK state, registers one recorder
 * on the game's result paths and on two internal events, then starts the SDK from a plain
 * Activity. Each received event is stored as [name, text], where String[] payloads are joined with
 * '|' and other payloads use String.valueOf. The helpers all, last and rows query that record by
 * name.
 */
package cn.norrovia;

import android.app.Activity;

import cn.norrovia.base.CopConfigStore;
import cn.norrovia.base.NorroViaManager;

import com.eclipsesource.json.JsonObject;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.unionsdk.open.VivoUnionSDK;

import core.common.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Starts the SDK from a plain activity, as the game does, and records what the game receives. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    static final String[] EVENTS = {"/c/userLoginResult", "/c/realNameResult", "/c/payResult", "/c/prePayResult",
            "/c/showAdvResult", "/c/closeAdvResult", "/c/exitResult", "eventOnUserLoginCallback", "eventULAccountTask"};
    /**
     * Static and shared by all tests in the class; startGame clears it.
     */
    static final List<String[]> received = new CopyOnWriteArrayList<>();
    static final EventBus.Listener RECORDER = (name, data) -> received.add(new String[]{name,
            data instanceof String[] ? String.join("|", (String[]) data) : String.valueOf(data)});

    protected Activity game;

    @Before
    public void startGame() {
        VivoUnionSDK.reset();
        UnifiedVivoBannerAd.reset();
        UnifiedVivoNativeExpressAd.reset();
        CopConfigStore.setCopConfig(null);
        received.clear();
        for (String event : EVENTS) {
            // Registering again for each test adds nothing, since EventBus keeps one entry per
            // listener; registration comes before init so events during startup are recorded.
            EventBus.getInstance().register(event, RECORDER);
        }
        game = Robolectric.buildActivity(Activity.class).setup().get();
        NorroViaManager.init(game);
        // Runs the main-looper tasks posted during init.
        ShadowLooper.idleMainLooper();
    }

    /** Everything received under this name, oldest first. */
    static List<String> all(String name) {
        List<String> result = new ArrayList<>();
        for (String[] item : received) {
            if (item[0].equals(name)) {
                result.add(item[1]);
            }
        }
        return result;
    }

    /** The last call the game received on this path, or null. */
    static JsonObject last(String path) {
        List<String> items = all(path);
        // Only for paths whose payload is a JsonObject, whose String.valueOf text parses back.
        return items.isEmpty() ? null : JsonObject.readFrom(items.get(items.size() - 1));
    }

    /** Analytics rows holding all these fields (ad rows: code|advKey|event|...). */
    static long rows(String... fields) {
        // Field order is ignored; e.g. rows("3", "k", "close") counts the ad close rows for key k.
        return all("eventULAccountTask").stream().filter(r -> Arrays.asList(r.split("\\|")).containsAll(Arrays.asList(fields))).count();
    }

    static JsonObject json(String text) {
        return JsonObject.readFrom(text);
    }
}
