/*
 * Drives the vivo banner and interstitial ad objects through AdvUtils against the stub ad SDK. It
 * checks where their views land in the activity's content and what the game is told on
 * /c/showAdvResult and /c/closeAdvResult. The stub answers loads by posting to the main looper, so
 * show idles the looper after each call. Tests that skip the idle check what happens while a load
 * is still pending.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvUtils;
import cn.norrovia.base.adv.ULAdvObjectBase;

import com.eclipsesource.json.JsonObject;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class VivoAdsTest extends GameTestBase {

    private static final String BANNER = "ULAdvVivoBanner_banner_id";
    private static final String INTER = "ULAdvVivoExpress_inter_id";
    /**
     * This data is passed to each show, and results are expected to echo it back under "data".
     */
    private final JsonObject showData = json("{\"userData\":\"s1\"}");

    /**
     * Idling lets the stub's posted load answer, so the show result is already sent when this
     * returns.
     */
    private void show(String key) {
        AdvUtils.getAdvObject(key).showAdv(showData);
        ShadowLooper.idleMainLooper();
    }

    private ViewGroup content() {
        return game.findViewById(android.R.id.content);
    }

    /** The ad placeholder last added on top of the game (the banner container, or the interstitial overlay). */
    private ViewGroup top() {
        // The last child of the content view is the view added most recently.
        return (ViewGroup) content().getChildAt(content().getChildCount() - 1);
    }

    private static int code(JsonObject result) {
        // The default -9 marks a result with no code, distinct from 0 for failure and 1 for
        // success.
        return result.getInt("code", -9);
    }

    @Test
    public void bannerShowsAtBottomClosesAndReshows() {
        show(BANNER);
        JsonObject shown = last("/c/showAdvResult");
        assertEquals(1, code(shown));
        assertEquals(showData, shown.get("data"));
        ViewGroup container = top();
        assertTrue(container instanceof RelativeLayout);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        // Closing only hides the container, so the next show makes it visible again without a new
        // load, and loadStart stays at 1.
        AdvUtils.getAdvObject(BANNER).closeAdv(showData);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(1, code(last("/c/closeAdvResult")));

        show(BANNER);
        assertEquals(2, all("/c/showAdvResult").size());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("a re-show loads nothing", 1, rows(BANNER, "loadStart"));
    }

    @Test
    public void bannerClosedWhileLoadingIsCancelled() {
        // No idle happens between show and close, so the close arrives while the stub's load is
        // still posted. Once it runs, the show is cancelled unanswered and the close answers with
        // the show's data, although the close passed null.
        AdvUtils.getAdvObject(BANNER).showAdv(showData);
        AdvUtils.getAdvObject(BANNER).closeAdv(null);
        assertNull("the close waits for the load", last("/c/closeAdvResult"));
        ShadowLooper.idleMainLooper();
        assertNull(last("/c/showAdvResult"));
        assertEquals(showData, last("/c/closeAdvResult").get("data"));
        assertEquals(1, rows("showCancelled"));
    }

    @Test
    public void bannerFailuresAnswerShowFailed() {
        // The failure is taken by the next load only, so the following show loads normally.
        UnifiedVivoBannerAd.failNextLoad(new VivoAdError(40218, "no fill"));
        show(BANNER);
        JsonObject failed = last("/c/showAdvResult");
        assertEquals(0, code(failed));
        assertTrue(failed.getString("msg", "").contains("no fill"));
        show(BANNER);
        assertEquals("the failed ad is dropped and the next show loads anew", 1, code(last("/c/showAdvResult")));

        // Running NorroViaManager.init again is expected to leave the banner uninitialised, so the
        // show fails at once without any idle.
        received.clear();
        NorroViaManager.init(game);
        AdvUtils.getAdvObject(BANNER).showAdv(showData);
        assertEquals("adv not init", last("/c/showAdvResult").getString("msg", ""));
    }

    @Test
    public void bannerUserCloseAnswersAfterDelayAndClicksReportOncePerShow() {
        show(BANNER);
        View ad = top().getChildAt(0);
        // The two clicks within one show must be reported as one click.
        ad.performClick();
        ad.performClick();
        assertEquals(1, rows("click"));

        // The user's close is answered after a delay: nothing has arrived after 50 ms, and the
        // answer is there after 110 ms. Unlike closeAdv, this removes the banner view.
        ad.findViewWithTag("close").performClick();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertNull(last("/c/closeAdvResult"));
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        assertEquals(1, code(last("/c/closeAdvResult")));
        assertNull("the banner is removed", ad.getParent());

        // A new show lets a click be reported again.
        show(BANNER);
        top().getChildAt(0).performClick();
        assertEquals(2, rows("click"));
    }

    @Test
    public void interstitialShowsInOverlayAndReloadsAfterClose() {
        show(INTER);
        ViewGroup overlay = top();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        View ad = overlay.getChildAt(0);
        assertTrue(ad instanceof VivoNativeExpressView);
        assertEquals(1, code(last("/c/showAdvResult")));

        // Closing empties and hides the overlay and starts a reload that is still posted, so an
        // immediate show answers "adv is loading".
        ad.findViewWithTag("close").performClick();
        assertEquals(0, overlay.getChildCount());
        assertEquals(View.GONE, overlay.getVisibility());
        AdvUtils.getAdvObject(INTER).showAdv(showData);
        assertEquals("adv is loading", last("/c/showAdvResult").getString("msg", ""));

        ShadowLooper.idleMainLooper();
        show(INTER);
        assertEquals(1, code(last("/c/showAdvResult")));
        // Two loads are expected to have succeeded: the one made at start and the reload after the
        // close.
        assertEquals(2, rows(INTER, "loadSuccess"));
    }

    @Test
    public void interstitialFailedLoadFailsShowsUntilRetryLoads() {
        // The ad loaded at start is shown, and the failure hits the reload that follows its close.
        // The next show answers with that error as "code:msg".
        UnifiedVivoNativeExpressAd.failNextLoad(new VivoAdError(40218, "no fill"));
        show(INTER);
        top().getChildAt(0).findViewWithTag("close").performClick();
        ShadowLooper.idleMainLooper();
        show(INTER);
        assertEquals("40218:no fill", last("/c/showAdvResult").getString("msg", ""));

        // Ten seconds of looper time let a retry load succeed.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        show(INTER);
        assertEquals(1, code(last("/c/showAdvResult")));

        AdvUtils.getAdvObject(INTER).destroyAdv();
        show(INTER);
        assertEquals("a destroyed ad fails the show", 0, code(last("/c/showAdvResult")));
    }

    @Test
    public void interstitialVideoErrorFailsTheShow() {
        show(INTER);
        ((VivoNativeExpressView) top().getChildAt(0)).raiseVideoError(new VivoAdError(3, "video broken"));
        ShadowLooper.idleMainLooper();
        JsonObject failed = last("/c/showAdvResult");
        assertEquals(0, code(failed));
        assertEquals("3:video broken", failed.getString("msg", ""));
        assertEquals(showData, failed.get("data"));
    }
}
