/*
 * Robolectric tests that drive the ad library end to end against the server supplied by the
 * FamilyAdServerRule field, covering native ad loading and limits, the interstitial and app wall
 * screens shown through AdFamilyActivity, failure once the server is stopped, ImageLoader retry
 * and view reuse, BezierInterpolator reuse, request body encoding and NativeAd2 parceling.
 * Recorder turns every callback into a name in one list, so a test can compare both which events
 * arrived and their order. Background work is awaited with waitFor on a condition before anything
 * is asserted.
 */
package com.android.library.adfamily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.android.library.adfamily.server.FamilyAdServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.library.adfamily.common.BezierInterpolator;
import com.android.library.adfamily.common.ImageLoader;
import com.android.library.adfamily.e.AppWallController;
import com.android.library.adfamily.interstitial.InterstitialAd2;
import com.android.library.adfamily.nativead.AdLoader;
import com.android.library.adfamily.nativead.AdsLoadedListener;
import com.android.library.adfamily.nativead.NativeAd2;
import com.android.library.adfamily.request.AdFamilyRequest;
import com.android.library.adfamily.server.FamilyAdServerRule;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** The family ad network against its server stand-in on 127.0.0.1 (ads from stubs/.../ads.json). */
@RunWith(RobolectricTestRunner.class)
public class AdFamilyTest {

    /**
     * The expected headlines, in the exact order the tests assert for a full load.
     */
    private static final List<String> HEADLINES = Arrays.asList("Family Notes", "Family Calendar",
            "Family Photos", "Chore Chart", "Home Budget", "Family Recipes");

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance, and with it a new rule, for every test method, so stopping
     * the server in one test does not affect the next one.
     */
    @Rule
    public final FamilyAdServerRule adServer = new FamilyAdServerRule();

    /** Records the events an ad reports, and the list a load delivers. */
    private static class Recorder extends AdCallback implements AdsLoadedListener {
        final List<String> events = new ArrayList<>();
        ArrayList<NativeAd2> ads;
        /**
         * ads stays null until this callback runs; serverDownReportsFailure shows that a failed
         * load still calls it, with null.
         */
        @Override public void onAdsLoaded(ArrayList<NativeAd2> ads) { this.ads = ads; events.add("ads"); }
        @Override public void onAdLoaded() { events.add("loaded"); }
        @Override public void onAdFailed() { events.add("failed"); }
        @Override public void onAdFailedToLoad() { events.add("failedToLoad"); }
        @Override public void onAdClicked() { events.add("clicked"); }
        @Override public void onAdOpened() { events.add("opened"); }
        @Override public void onAdClosed() { events.add("closed"); }
    }

    private static List<String> headlines(List<NativeAd2> ads) {
        List<String> result = new ArrayList<>();
        for (NativeAd2 ad : ads) result.add(ad.getHeadline());
        return result;
    }

    /**
     * Gathers the text of every TextView under view, depth first, into out.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void loadSingleAdGivesOneAdAndLoadAdsTheList() throws Exception {
        Recorder single = new Recorder();
        Recorder list = new Recorder();
        AdLoader.loadSingleAd(single);
        // With limit 50 and skip 0 the whole list comes back, all six headlines, while
        // loadSingleAd gives only the first.
        AdLoader.loadAds(50, 0, list);
        // Both loads run at the same time, and the wait covers both before anything is asserted.
        waitFor(() -> single.ads != null && list.ads != null);

        assertEquals(HEADLINES.subList(0, 1), headlines(single.ads));
        assertEquals(HEADLINES, headlines(list.ads));
        // The rate is compared with a small tolerance because it is a floating-point value.
        assertEquals(4.6, list.ads.get(0).getRate(), 1e-9);
        assertEquals("Install", list.ads.get(0).getCallToAction());
    }

    @Test
    public void interstitialShowsPageOpensLinkAndReportsClose() throws Exception {
        Recorder events = new Recorder();
        InterstitialAd2 interstitial = new InterstitialAd2(app);
        interstitial.setListener(events);
        interstitial.loadAd();
        waitFor(() -> events.events.contains("loaded"));

        interstitial.show();
        // show starts AdFamilyActivity rather than drawing anything itself, so the test builds
        // that activity from the captured intent in order to drive its views.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(AdFamilyActivity.class.getName(), page.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(AdFamilyActivity.class, page).setup().get();
        assertEquals("Family Notes", ((TextView) activity.findViewById(R.id.ad_family_interstitial_headline)).getText().toString());
        ImageView icon = activity.findViewById(R.id.ad_family_interstitial_icon);
        // The icon arrives asynchronously, so the test waits for a drawable before clicking.
        waitFor(() -> icon.getDrawable() != null);

        activity.findViewById(R.id.ad_family_interstitial_call_to_action).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=com.example.family.notes", link.getDataString());

        activity.findViewById(R.id.ad_family_close_button).performClick();
        assertTrue(activity.isFinishing());
        // The full list checks order as well as count: each event once, in this sequence.
        assertEquals(Arrays.asList("loaded", "opened", "clicked", "closed"), events.events);
    }

    @Test
    public void appWallShowsEveryAd() throws Exception {
        Recorder events = new Recorder();
        AppWallController controller = new AppWallController(app);
        controller.setListener(events);
        controller.setTitle("Our apps");
        controller.load();
        waitFor(controller::isLoaded);

        controller.show();
        Activity activity = Robolectric.buildActivity(AdFamilyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Our apps", ((TextView) activity.findViewById(R.id.ad_family_app_wall_action_bar_title)).getText().toString());
        ListView list = activity.findViewById(R.id.ad_family_app_wall_list_content);
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        // A null convertView makes the adapter build every row fresh; containsAll lets rows carry
        // extra labels, such as the call to action, without failing the test.
        for (int i = 0; i < adapter.getCount(); i++) collectTexts(adapter.getView(i, null, list), texts);
        assertTrue(texts.toString(), texts.containsAll(HEADLINES));
        // Showing the wall adds no event beyond the load.
        assertEquals(Arrays.asList("loaded"), events.events);
    }

    @Test
    public void serverDownReportsFailure() throws Exception {
        Recorder list = new Recorder();
        Recorder events = new Recorder();
        InterstitialAd2 interstitial = new InterstitialAd2(app);
        interstitial.setListener(events);
        interstitial.loadAd();
        // The first load has to report before the server stops, so it succeeds and records
        // "loaded".
        waitFor(() -> !events.events.isEmpty());
        adServer.server().stop();
        AdLoader.loadAds(50, 0, list);
        // A reload that fails drops the ad loaded before.
        interstitial.loadAd();
        // Waits until the native load has reported and the interstitial has recorded a second
        // event.
        waitFor(() -> list.events.contains("ads") && events.events.size() > 1);

        assertNull(list.ads);
        assertEquals(Arrays.asList("loaded", "failedToLoad"), events.events);
        assertFalse(interstitial.isLoaded());
    }

    @Test
    public void imageLoaderRetriesAFailedPrefetchAndARecycledViewKeepsItsNewImage() throws Exception {
        ImageLoader loader = ImageLoader.getInstance();
        String icon = adServer.server().getBaseUrl() + "/images/icon-retry.png";
        adServer.server().stop();
        // The prefetch runs while the server is down; the URLCONNECTIONERROR log line is taken as
        // the sign that it failed, followed by a short pause before the restart.
        loader.prefetch(icon);
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> "URLCONNECTIONERROR".equals(log.msg)));
        Thread.sleep(100);
        adServer.restart();
        ImageView view = new ImageView(app);
        // After the restart, display has to fetch the icon again, so a failed prefetch must not
        // leave a lasting miss.
        loader.display(view, icon);
        waitFor(() -> view.getDrawable() != null);

        // The view waits for a banner, then shows the cached icon again before the banner arrives.
        Drawable cached = view.getDrawable();
        loader.display(view, adServer.server().getBaseUrl() + "/images/banner-recycled.png");
        // Polls up to 1000 times at 10 ms each, about 10 seconds, while the main looper stays
        // idle, that is until the banner load has posted work to it.
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        loader.display(view, icon);
        // Runs the posted work; the view must end up with the cached icon, not the banner.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(cached, view.getDrawable());
    }

    @Test
    public void pageInterpolatorStartsOverWhenTimeGoesBack() {
        // Both instances use the same control points; reused first goes forward to 0.3 and then
        // back to 0.1, and must then match a fresh instance at 0.1.
        BezierInterpolator reused = new BezierInterpolator(0f, 1f, 0f, 1f);
        reused.getInterpolation(0.3f);
        assertEquals(new BezierInterpolator(0f, 1f, 0f, 1f).getInterpolation(0.1f), reused.getInterpolation(0.1f), 1e-6f);
    }

    @Test
    public void limitOneAsksForOneAdFromTheStart() throws Exception {
        Recorder one = new Recorder();
        // A skip of 3 would drop the first three ads, yet the result still begins with the first
        // headline.
        AdLoader.loadAds(1, 3, one);
        waitFor(() -> one.ads != null);

        // limit 1 becomes loadSingleAd (limit 1, skip 0).
        assertEquals(HEADLINES.subList(0, 1), headlines(one.ads));
    }

    @Test
    public void requestBodyIsJsonXoredWithKeyThenBase64() throws Exception {
        AdFamilyRequest request = new AdFamilyRequest(1, adServer.server().getAdUrl(), null, null);
        request.putPackageName("com.example.host");
        request.putVersionSdk("1");
        request.putLangCode("en");
        request.putData("[\"x\"]");
        request.putLimit(50);
        request.putSkip(2);

        // Undoes the encoding in reverse: MIME Base64, then UTF-8 characters, then each character
        // XORed with the key character at i mod the key's length; the key used here must match the
        // library's.
        char[] chars = new String(Base64.getMimeDecoder().decode(request.getBody()), StandardCharsets.UTF_8).toCharArray();
        String key = "YOUR_PAYLOAD_KEY";
        for (int i = 0; i < chars.length; i++) chars[i] ^= key.charAt(i % key.length());
        JSONObject body = new JSONObject(new String(chars));
        // limit and skip are passed as ints but appear as strings in the JSON, and data appears as
        // an array; the string comparison relies on keys keeping their insertion order.
        assertEquals("{\"packageName\":\"com.example.host\",\"versionSDK\":\"1\",\"langCode\":\"en\",\"data\":[\"x\"],"
                + "\"limit\":\"50\",\"skip\":\"2\"}", body.toString());
        assertEquals("text/plain; charset=utf-8", request.getBodyContentType());
        // getPostBody must return the same bytes as getBody.
        assertArrayEquals(request.getBody(), request.getPostBody());
    }

    @Test
    public void nativeAdParcelKeepsEveryFieldAndAMissingKeyGivesNoAd() throws Exception {
        // org.json accepts unquoted names and values, so this relaxed form is enough to build the
        // ad.
        JSONObject json = new JSONObject("{packageName:p, head:H, body:B, iconUrl:i, bannerUrl:b, imageUrl:'x;y',"
                + " callToAction:Go, rate:3.5, rateCount:7, downloadCount:90, adUrl:'https://ad.test/p'}");
        Parcel parcel = Parcel.obtain();
        new NativeAd2(json).writeToParcel(parcel, 0);
        // Rewinds to the start before the parcel is read back.
        parcel.setDataPosition(0);
        NativeAd2 copy = NativeAd2.CREATOR.createFromParcel(parcel);
        // The numbers are compared as strings, so 3.5 prints as "3.5" and the counts print as
        // plain digits.
        assertEquals(Arrays.asList("H", "B", "Go", "3.5", "7", "90"), Arrays.asList(copy.getHeadline(), copy.getBody(),
                copy.getCallToAction(), "" + copy.getRate(), "" + copy.getRateCount(), "" + copy.getDownloadCount()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The link opened comes from the adUrl carried through the parcel.
        copy.openLink(activity);
        assertEquals("https://ad.test/p", shadowOf(activity).getNextStartedActivity().getDataString());

        json.remove("adUrl");
        // The constructor must throw JSONException once adUrl is gone.
        try {
            new NativeAd2(json);
            fail("an ad without adUrl");
        } catch (JSONException expected) {
        }
    }
}
