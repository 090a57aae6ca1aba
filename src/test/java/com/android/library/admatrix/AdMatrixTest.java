/*
 * Tests the ad mediation classes under Robolectric. Each test builds a container or manager, gives
 * it parsed ad units and an Events recorder as listener, and calls loadNext. It then drives the
 * main looper, either step by step or through FamilyAdServerRule.waitFor, and checks the recorded
 * event names and the bound views. The rule field starts a FamilyAdServer before each test and
 * points the adfamily.server property at it, so a FAMILY unit loads from that local server while
 * the other networks end in failures. Waterfall order, end-of-queue failure, refresh after an
 * outage, app-wall failure and the parsing of unit and trigger JSON are each checked.
 */
package com.android.library.admatrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.android.library.adfamily.server.FamilyAdServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.adfamily.AdFamilyActivity;
import com.android.library.adfamily.AdFamilySdk;
import com.android.library.adfamily.server.FamilyAdServerRule;
import com.android.library.admatrix.adnetwork.AdNetwork;
import com.android.library.admatrix.appwall.AdController;
import com.android.library.admatrix.interstitial.InterstitialManager;
import com.android.library.admatrix.nativead.NativeAdBinder;
import com.android.library.admatrix.nativeads.NativeAdContainer;
import com.android.library.admatrix.trigger.AdTriggerResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Ad mediation: waterfalls over the SDK stand-ins (which answer no fill) down to the family server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdMatrixTest {

    /**
     * Units for three networks with no FAMILY entry, so a waterfall over them runs out of units
     * and reports a single failure.
     */
    private static final String STAND_INS = "{\"admod\":\"u1\",\"fan\":\"u2\",\"mintegral\":\"u3\"}";
    /**
     * The same three units with a FAMILY unit last, so a load has to pass over the others before
     * it reaches the local server.
     */
    private static final String WITH_FAMILY = "{\"admod\":\"u1\",\"fan\":\"u2\",\"mintegral\":\"u3\",\"family\":\"f\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final FamilyAdServerRule adServer = new FamilyAdServerRule();

    /** Records the events an ad reports. */
    private static class Events extends AdListener {
        /**
         * Event names in arrival order. Tests compare the whole list, so an extra or repeated
         * callback fails the assertion.
         */
        final List<String> list = new ArrayList<>();
        @Override public void onAdLoaded() { list.add("loaded"); }
        /**
         * Each failure hook records its own name so a test can tell which one a class calls: the
         * native container reports failed, and the interstitial manager reports loadFailed.
         */
        @Override public void onAdFailed() { list.add("failed"); }
        @Override public void onAdFailedToLoad() { list.add("failedToLoad"); }
        @Override public void onAdLoadFailed() { list.add("loadFailed"); }
        @Override public void onAdShown() { list.add("shown"); }
        @Override public void onAdClosed() { list.add("closed"); }
    }

    /**
     * Reads the text of the view with this id under root. A missing id or a view that is not a
     * TextView throws, which fails the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Turns units into NETWORK:id strings, so one list comparison checks both order and content;
     * for example, "admod":"a" becomes AD_MOB:a.
     */
    private static List<String> units(List<AdUnit> units) {
        List<String> result = new ArrayList<>();
        for (AdUnit unit : units) result.add(unit.getNetwork() + ":" + unit.getUnitId());
        return result;
    }

    @Test
    public void nativeAdsFallThroughStandInsToFamilyAndFillTheLayout() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdContainer container = new NativeAdContainer(activity);
        container.setAdUnit(AdUnit.parseUnits(WITH_FAMILY));
        container.setNativeLayoutView(NativeAdBinder.create(activity, NativeAdBinder.NativeLayout.SMALL_NATIVE_1).build());
        Events events = new Events();
        container.setListener(events);
        // Two loaders run against the same server. The container binds into the layout it was
        // given, while the nativead2 manager keeps its ad until createAdView is asked for a
        // layout.
        container.loadNext();
        com.android.library.admatrix.nativead2.AdManager manager = new com.android.library.admatrix.nativead2.AdManager(activity);
        manager.setAdUnits(AdUnit.parseUnits(WITH_FAMILY));
        manager.loadNext();
        // The icon drawable is part of the condition so the loop does not end once only the texts
        // are bound.
        waitFor(() -> manager.isReady() && container.getChildCount() > 0
                && ((ImageView) container.findViewById(R.id.ad_matrix_native_icon)).getDrawable() != null);

        // Exactly one loaded and no failure: the no-fill answers of the three networks before
        // FAMILY raise no listener event.
        assertEquals(Arrays.asList("loaded"), events.list);
        assertEquals("Family Notes", text(container, R.id.ad_matrix_native_headline));
        assertEquals("Install", text(container, R.id.ad_matrix_native_call_to_action));
        // createAdView builds a view in the layout it is asked for from the ad already loaded, so
        // BIG_NATIVE_1 works though the manager was never given a layout.
        View big = manager.createAdView(activity, NativeAdBinder.NativeLayout.BIG_NATIVE_1);
        assertEquals("Shared notes and lists for the whole family.", text(big, R.id.ad_matrix_native_body));
        assertEquals(1, ((android.view.ViewGroup) big.findViewById(R.id.ad_matrix_native_media_container)).getChildCount());
    }

    @Test
    public void interstitialFallsThroughToFamilyPageAndReportsItsClose() throws Exception {
        InterstitialManager manager = new InterstitialManager(app);
        manager.setAdUnits(AdUnit.parseUnits(WITH_FAMILY));
        Events events = new Events();
        manager.setListener(events);
        manager.loadNext();
        waitFor(manager::isReady);

        manager.show();
        // show starts AdFamilyActivity, and Robolectric only records that start. The test builds
        // the page from the recorded intent so it can click the close button.
        Activity page = Robolectric.buildActivity(AdFamilyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        page.findViewById(com.android.library.adfamily.R.id.ad_family_close_button).performClick();
        // Idles the main looper so any work the close posts there runs before the events are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        // shown comes from show and closed from the page's close button, both through the listener
        // set on the manager.
        assertEquals(Arrays.asList("loaded", "shown", "closed"), events.list);
    }

    @Test
    public void waterfallsTryUnitsInOrderAndFailOnceWhenTheQueueRunsOut() {
        NativeAdContainer container = new NativeAdContainer(app);
        // With auto visibility the container hides itself after a failed load, which the GONE
        // check below relies on.
        container.setAutoVisibility(true);
        container.setAdUnit(AdUnit.parseUnits(STAND_INS));
        container.setNativeLayoutView(NativeAdBinder.create(app, NativeAdBinder.NativeLayout.SMALL_NATIVE_2).build());
        Events events = new Events();
        container.setListener(events);
        container.loadNext();
        // A unit leaves the queue when it is tried; its no-fill moves on to the next one.
        assertEquals(Arrays.asList("FAN:u2", "MINTEGRAL:u3"), units(container.adUnits));
        // Runs only one queued task so the queue can be seen between steps; after it, fan has also
        // been taken from the queue.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(Arrays.asList("MINTEGRAL:u3"), units(container.adUnits));
        // Runs the remaining tasks: mintegral's no-fill empties the queue and the container
        // reports failed once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed"), events.list);
        assertEquals(View.GONE, container.getVisibility());

        InterstitialManager interstitials = new InterstitialManager(app);
        interstitials.setAdUnits(AdUnit.parseUnits(STAND_INS));
        Events interstitialEvents = new Events();
        interstitials.setListener(interstitialEvents);
        interstitials.loadNext();
        com.android.library.admatrix.nativead2.AdManager natives = new com.android.library.admatrix.nativead2.AdManager(app);
        natives.setAdUnits(AdUnit.parseUnits(STAND_INS));
        natives.loadNext();
        // One idle drives both waterfalls, which were started before it.
        shadowOf(Looper.getMainLooper()).idle();
        // The interstitial manager reports through onAdLoadFailed, where the container used
        // onAdFailed.
        assertEquals(Arrays.asList("loadFailed"), interstitialEvents.list);
        assertFalse(interstitials.isReady());
        // With no ad loaded, createAdView returns null instead of a view.
        assertNull(natives.createAdView(app, NativeAdBinder.NativeLayout.SMALL_NATIVE_1));
    }

    @Test
    public void refreshAfterAFailedLoadShowsTheAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdContainer container = new NativeAdContainer(activity);
        container.setAdUnit(AdUnit.parseUnits("{\"family\":\"f\"}"));
        container.setNativeLayoutView(NativeAdBinder.create(activity, NativeAdBinder.NativeLayout.SMALL_NATIVE_1).build());
        Events events = new Events();
        container.setListener(events);
        // Stopped before loading, so the only unit, FAMILY, fails and the queue is left empty.
        adServer.server().stop();
        container.loadNext();
        waitFor(() -> events.list.contains("failed"));
        // restart reuses the old port, so the adfamily.server property the rule set still points
        // at the server.
        adServer.restart();
        // refresh loads again after the queue ran out; the same listener then sees loaded after
        // failed.
        container.refresh();
        waitFor(() -> container.getChildCount() > 0);

        assertEquals(Arrays.asList("failed", "loaded"), events.list);
        assertEquals("Family Notes", text(container, R.id.ad_matrix_native_headline));
    }

    @Test
    public void appWallOfANetworkWithoutOneFails() {
        AdController controller = new AdController(app);
        controller.setAdUnit(new AdUnit(AdNetwork.AD_MOB, "a"));
        Events events = new Events();
        controller.setListener(events);
        // No looper is idled here, so failed has to be reported during load or show itself.
        controller.load();
        controller.show();
        assertEquals(Arrays.asList("failed"), events.list);
    }

    @Test
    public void adUnitsAndTriggersParse() {
        // Network codes in order, case-insensitive, unknown ones skipped; text that isn't JSON is an AdMob id.
        assertEquals(Arrays.asList("AD_MOB:a", "FAMILY:f"), units(AdUnit.parseUnits("{\"admod\":\"a\",\"other\":\"x\",\"FAMILY\":\"f\"}")));
        // Text that is not JSON becomes a single AD_MOB unit whose id is the whole text.
        assertEquals(Arrays.asList("AD_MOB:ca-app-pub-1/2"), units(AdUnit.parseUnits("ca-app-pub-1/2")));

        AdTriggerResult trigger = AdUnit.parseTrigger("{\"other\":{},\"appwall\":{\"enable\":true,\"family\":\"w\",\"admod\":\"a\"}}");
        assertEquals(Arrays.asList("FAMILY:w", "AD_MOB:a"), units(trigger.getUnits()));
        // A trigger needs enable set to true: false or a missing flag both give null, as does text
        // that is not JSON.
        assertNull(AdUnit.parseTrigger("{\"appwall\":{\"enable\":false,\"family\":\"w\"}}"));
        assertNull(AdUnit.parseTrigger("{\"appwall\":{\"family\":\"w\"}}"));
        assertNull(AdUnit.parseTrigger("not json"));
    }

    @Test
    public void applicationStartsTheSdks() {
        // Robolectric runs the manifest's Application, whose onCreate calls AdMatrixInitializer.init.
        assertNotNull(AdFamilySdk.getInstance());
        // The SDK singleton holds the test's Application object itself.
        assertSame(app, AdFamilySdk.getInstance().getContext());
    }
}
