/*
 * Tests the push message flow under Robolectric. deliver hands a data map to
 * MyFCMService.onMessageReceived, takes the FCMJobService start that this recorded, and runs that
 * service's start command. The tests then check posted notifications, started activities and
 * whether the job stopped itself. The payload keys decide the outcome: url_ads or package_ads
 * supply a target, show_notification posts a custom notification, and open_web_view starts an
 * activity. An installed package is opened only with force_show set. Other tests cover
 * HomeActivity passing launch extras on to the job, and onNewToken writing an FCMUser under
 * qrscanner/ plus the Android id.
 */
package com.android.library.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.galtator.qrscanner.barcodegenerator.activities.HomeActivity;
import com.galtator.qrscanner.barcodegenerator.core.PrefsManager;
import com.galtator.qrscanner.barcodegenerator.service.MyFCMService;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Native graphics mode keeps real pixels and sizes, so the PNG built, served, downloaded and
 * decoded here can be checked by width and colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FCMTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Builds a map from alternating keys and values; payload("a", "1", "b", "2") gives {a=1, b=2}.
     * An odd count throws on the last key.
     */
    private static Map<String, String> payload(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }

    /** Delivers a message to MyFCMService and runs the job its driver started; returns the job service. */
    private ServiceController<FCMJobService> deliver(Map<String, String> message) {
        Robolectric.setupService(MyFCMService.class).onMessageReceived(new RemoteMessage(message));
        // getNextStartedService takes the intent off Robolectric's record, so each deliver sees
        // only the start its own message caused.
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(FCMJobService.class.getName(), job.getComponent().getClassName());
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(FCMJobService.class, job).create().startCommand(0, 1);
    }

    /**
     * Every notification posted so far in this test, read from the shadow NotificationManager.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void dataMessagePostsNotificationWithImage() throws Exception {
        // A 6x4 blue PNG served from a local HttpServer on port 0, so the system picks the port
        // and the message's image URL has a real body to download.
        Bitmap image = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/push.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) { out.write(png.toByteArray()); }
        });
        server.start();
        try {
            ServiceController<FCMJobService> job = deliver(payload("from", "sender", "title", "Sale", "body", "Half price",
                    "url_image", "http://127.0.0.1:" + server.getAddress().getPort() + "/push.png",
                    "call_to_action", "Get", "url_ads", "https://shop.test/x", "show_notification", "true"));
            // The notification is posted only after the image is fetched. The loop alternates
            // idling the looper and sleeping until one appears or 10 s pass; a timeout shows up as
            // get(0) failing below.
            for (long end = System.currentTimeMillis() + 10000; notifications().isEmpty() && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(shadowOf(job.get()).isStoppedBySelf());
        } finally {
            // stop(0) closes the server at once, and the finally block runs this even when an
            // assertion inside the try fails.
            server.stop(0);
        }
        Notification notification = notifications().get(0);
        // contentView is a RemoteViews; apply inflates it into a real view whose texts and image
        // can be read.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Sale", ((TextView) view.findViewById(R.id.fcm_notify_title)).getText().toString());
        assertEquals("Half price", ((TextView) view.findViewById(R.id.fcm_notify_message)).getText().toString());
        assertEquals("Get", ((TextView) view.findViewById(R.id.fcm_notify_call_to_action)).getText().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.fcm_notify_icon)).getDrawable()).getBitmap();
        // A width of 6 and a blue pixel show that the downloaded image is the one set on the icon.
        assertEquals(6, shown.getWidth());
        assertEquals(Color.BLUE, shown.getPixel(1, 1));
        // The tap PendingIntent wraps a VIEW of url_ads; the shadow returns the intent it saved.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://shop.test/x", tap.getDataString());
    }

    @Test
    public void openWebViewStartsViewOfAdsUrl() {
        // show_notification false with open_web_view true: an activity is started and no
        // notification is posted.
        deliver(payload("url_ads", "https://shop.test/y", "open_web_view", "true", "show_notification", "false"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://shop.test/y", started.getDataString());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void noAdsTargetDoesNothing() {
        // No url_ads or package_ads, so even with both flags set nothing starts, and the job still
        // stops itself.
        ServiceController<FCMJobService> job = deliver(payload("title", "t", "show_notification", "true", "open_web_view", "true"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(notifications().isEmpty());
        assertTrue(shadowOf(job.get()).isStoppedBySelf());
    }

    @Test
    public void homeLaunchedWithExtrasSchedulesTheJob() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("url_ads", "https://shop.test/z");
        // Written before the activity is built, so HomeActivity can already see it while it is set
        // up.
        PrefsManager.getInstance().putBoolean("start_button_clicked_key", true);
        Robolectric.buildActivity(HomeActivity.class, launch).setup();
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(FCMJobService.class.getName(), job.getComponent().getClassName());
        // The launch extra reaches the job intent unchanged.
        assertEquals("https://shop.test/z", job.getStringExtra("url_ads"));
    }

    @Test
    public void newTokenRegistersUserUnderAppPath() {
        // ANDROID_ID gets a known value so both the database path and the stored androidID can be
        // checked.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        Robolectric.setupService(MyFCMService.class).onNewToken("tok-1");
        FCMUser user = (FCMUser) FirebaseDatabase.getInstance().getReference().child("qrscanner/a1b2").getValue();
        assertEquals("tok-1", user.token);
        assertEquals("a1b2", user.androidID);
    }

    /** A package with a launcher activity, so it counts as installed. */
    private void install(String pkg) {
        // Registered only for a MAIN/LAUNCHER query limited to pkg, which is the query that makes
        // a package count as installed here.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), info);
    }

    @Test
    public void packageTargetRules() {
        install("com.installed.app");
        // installed and not forced: nothing
        deliver(payload("package_ads", "com.installed.app", "open_web_view", "true"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // installed and forced: opens the app
        deliver(payload("package_ads", "com.installed.app", "open_web_view", "true", "force_show", "TRUE"));
        // force_show is given in capitals as TRUE and still counts.
        assertEquals("com.installed.app", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // not installed: its store page
        deliver(payload("package_ads", "com.missing.app", "open_web_view", "true"));
        // A package that is not installed leads to its store page, an http URL with the package as
        // id.
        assertEquals("http://play.google.com/store/apps/details?id=com.missing.app", shadowOf(app).getNextStartedActivity().getDataString());
        // a target but neither notice nor web view: nothing
        deliver(payload("url_ads", "https://shop.test/w", "open_web_view", "yes"));
        // open_web_view must be true, and yes does not count; with no show_notification, no
        // notification is posted either.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(notifications().isEmpty());
    }
}
