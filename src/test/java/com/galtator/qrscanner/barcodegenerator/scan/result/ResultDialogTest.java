/*
 * Robolectric tests that feed decoded codes to the home screen's Scan tab and check the result
 * dialog it opens. `openScanTab` builds `HomeActivity` and keeps its `CaptureFragment`. `scan`
 * passes a `Result` to `handleDecode`, runs the main looper and returns the dialog that appeared.
 * Each test then checks the dialog's views, the intent or clipboard text an action produces, the
 * history database, or what closing leads to. The class rule is applied once around all tests, and
 * the close test depends on the interstitial it lets load.
 */
package com.galtator.qrscanner.barcodegenerator.scan.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.android.library.adfamily.server.FamilyAdServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.library.admatrix.interstitial.InterstitialManager;
import com.android.library.adfamily.AdFamilyActivity;
import com.android.library.adfamily.server.FamilyAdServerRule;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.activities.HomeActivity;
import com.galtator.qrscanner.barcodegenerator.core.AdManager;
import com.galtator.qrscanner.barcodegenerator.core.PrefsManager;
import com.galtator.qrscanner.barcodegenerator.dialog.ResultDialog;
import com.galtator.qrscanner.barcodegenerator.functions.home.CaptureFragment;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.ResultHandlerFactory;
import com.galtator.qrscanner.barcodegenerator.ui.RateDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * Jobs 9 and 10: a scan handed to the Scan tab opens the result dialog; its actions, the
 * clipboard copy, scan history, and what closing the dialog brings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultDialogTest {
    /**
     * A class rule wraps the whole class, so one instance covers every test here; the last test
     * needs it so the interstitial becomes ready.
     */
    @ClassRule
    public static final FamilyAdServerRule AD_SERVER = new FamilyAdServerRule();
    /**
     * Intents started from the dialog are read back through this application's shadow, so the
     * tests never need the activity's own queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;
    private CaptureFragment capture;

    @Before
    public void openScanTab() {
        // Written before the activity is built so that `setup()` below already sees it.
        PrefsManager.getInstance().putBoolean("start_button_clicked_key", true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the fragment transactions and posted work from `setup()`; without it the fragment
        // list below may not yet hold the Scan tab.
        idle();
        // If no `CaptureFragment` is attached, `capture` stays null and every `scan` call fails
        // with a `NullPointerException`.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CaptureFragment) {
                capture = (CaptureFragment) fragment;
            }
        }
        // Drops intents started while the activity launched, so `getNextStartedActivity` in the
        // tests sees only what the dialog starts.
        shadowOf(app).clearNextStartedActivities();
    }

    private static void idle() {
        // Robolectric's main looper is paused by default, so posted UI work runs only when idled;
        // each step that posts must be followed by this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a decoded code (with a white 100x100 thumbnail, points at half scale) to the Scan tab. */
    private ResultDialog scan(String text, BarcodeFormat format) {
        // The white background lets the URL test tell drawn points from untouched pixels.
        Bitmap thumbnail = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(Color.WHITE);
        ResultPoint[] points = {new ResultPoint(40, 60), new ResultPoint(160, 20)};
        // The scale 0.5 maps frame points to thumbnail points: (40, 60) becomes (20, 30) and (160,
        // 20) becomes (80, 10).
        capture.handleDecode(new Result(text, null, points, format), thumbnail, 0.5f);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // `getLatestDialog` is the last dialog created, so this fails if the decode opened another
        // dialog or none.
        assertTrue(dialog instanceof ResultDialog && dialog.isShowing());
        return (ResultDialog) dialog;
    }

    private static String text(Dialog dialog, int id) {
        // Throws if the id is missing from the dialog or is not a `TextView`.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String clip() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Null when nothing is on the clipboard, which the first test relies on after clearing it.
        // Only the first clip item is read.
        return clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void eachCodeTypeShowsItsDialogAndItsFirstActionActs() throws Exception {
        // text, format, title, then what the first action does: intent action and data, or (no
        // action) the clipboard text.
        Object[][] codes = {
                {"https://example.com/page", BarcodeFormat.QR_CODE, R.string.result_uri,
                        Intent.ACTION_VIEW, "https://example.com/page"},
                {"MECARD:N:Doe,John;TEL:5551234;;", BarcodeFormat.QR_CODE, R.string.result_address_book,
                        Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI.toString()},
                {"MATMSG:TO:a@example.com;SUB:Hi;BODY:Yo;;", BarcodeFormat.QR_CODE, R.string.result_email_address,
                        Intent.ACTION_SENDTO, "mailto:a@example.com"},
                {"geo:40.7,-74.0", BarcodeFormat.QR_CODE, R.string.result_location,
                        Intent.ACTION_VIEW, "geo:40.7,-74.0"},
                {"tel:+15551234", BarcodeFormat.QR_CODE, R.string.result_tel,
                        Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI.toString()},
                {"SMSTO:5551234:Hello", BarcodeFormat.QR_CODE, R.string.result_sms,
                        Intent.ACTION_SENDTO, "smsto:5551234"},
                {"WIFI:T:WPA;S:Home;P:secret;;", BarcodeFormat.QR_CODE, R.string.result_wifi, null, "secret"},
                {"9780201633610", BarcodeFormat.EAN_13, R.string.result_isbn,
                        Intent.ACTION_VIEW, "https://www.google.com/search?tbm=shop&q=9780201633610"},
                {"012345678905", BarcodeFormat.UPC_A, R.string.result_product,
                        Intent.ACTION_VIEW, "https://www.google.com/search?tbm=shop&q=012345678905"},
                {"hello world", BarcodeFormat.QR_CODE, R.string.result_text, null, "hello world"},
        };
        // Collected so that the last assertion proves the ten rows get ten different titles.
        Set<String> titles = new HashSet<>();
        for (Object[] code : codes) {
            String raw = (String) code[0];
            ResultDialog dialog = scan(raw, (BarcodeFormat) code[1]);
            // The expected colour comes from the factory itself, built without points; this checks
            // that the dialog uses the handler's colour, not a fixed value.
            int colour = ResultHandlerFactory.create(new Result(raw, null, null, (BarcodeFormat) code[1])).getBackgroundColor();

            assertEquals(app.getString((Integer) code[2]), text(dialog, R.id.titleView));
            titles.add(text(dialog, R.id.titleView));
            assertEquals(colour, ((ColorDrawable) dialog.findViewById(R.id.root).getBackground()).getColor());
            assertNotNull(((android.widget.ImageView) dialog.findViewById(R.id.logoView)).getDrawable());
            assertFalse(raw, text(dialog, R.id.subtitleView).isEmpty());
            // Formatting the template with an empty argument gives the text around the argument,
            // so this prefix check holds when the argument ends the template.
            assertTrue(text(dialog, R.id.textView).startsWith(app.getString(R.string.result_history_saved, "")));
            // The URL strip: only for a URL, with its host and verdict.
            View strip = dialog.findViewById(R.id.safeCheck);
            // `code[2]` is a boxed `Integer`, so `equals` compares resource ids. Only the URL row
            // expects the strip to be visible.
            assertEquals(code[2].equals(R.string.result_uri) ? View.VISIBLE : View.GONE, strip.getVisibility());

            ViewGroup actions = dialog.findViewById(R.id.actionContainer);
            assertTrue(actions.getChildCount() > 0);
            ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
            actions.getChildAt(0).performClick();
            // Takes the oldest recorded intent, or null when the click started no activity.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (code[3] == null) {
                assertNull(started);
                assertEquals(code[4], clip());
            } else {
                // The raw text is the failure message, naming the row that failed.
                assertEquals(raw, code[3], started.getAction());
                assertEquals(raw, code[4], started.getDataString());
            }
            // Closed so that only one result dialog is showing when the next row scans.
            dialog.dismiss();
        }
        assertEquals(codes.length, titles.size());
    }

    @Test
    public void urlDialogShowsHostVerdictAndThumbnailWithPoints() throws Exception {
        // Text before "@" is user info, so the host is "evil.example"; the strip must show that
        // host and the caution verdict.
        ResultDialog dialog = scan("http://bank.example@evil.example/login", BarcodeFormat.QR_CODE);
        ViewGroup strip = dialog.findViewById(R.id.safeCheck);
        assertEquals("evil.example", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals(app.getString(R.string.web_check_caution), ((TextView) strip.getChildAt(1)).getText().toString());
        dialog.dismiss();

        dialog = scan("https://example.com/page", BarcodeFormat.QR_CODE);
        strip = dialog.findViewById(R.id.safeCheck);
        TextView verdict = (TextView) strip.getChildAt(1);
        assertEquals(app.getString(R.string.web_check_safe), verdict.getText().toString());
        assertEquals(app.getColor(R.color.web_check_safe), verdict.getCurrentTextColor());

        // The point (40, 60) of the frame is drawn at (20, 30) of the half-size thumbnail.
        android.widget.ImageView thumbnail = dialog.findViewById(R.id.logoImageView);
        // The bitmap is read only once the view holds a `BitmapDrawable`; before that it may hold
        // another drawable or none.
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(app.getColor(R.color.result_points), shown.getPixel(20, 30));
        // (60, 60) is away from both scaled points, (20, 30) and (80, 10), so it must stay white.
        assertEquals(Color.WHITE, shown.getPixel(60, 60));
    }

    @Test
    public void scanIsCopiedWhenSettingOnAndSavedToHistory() {
        scan("first code", BarcodeFormat.QR_CODE).dismiss();
        // The copy setting is on by default here, so the first scan puts its text on the
        // clipboard.
        assertEquals("first code", clip());

        PrefsManager.getInstance().putBoolean("copy_to_clipboard", false);
        scan("second code", BarcodeFormat.QR_CODE).dismiss();
        // With copying off, the second scan leaves the first text in place.
        assertEquals("first code", clip());

        Cursor cursor = home.getHistoryDbManager().getScannerCursor();
        Set<String> saved = new HashSet<>();
        while (cursor.moveToNext()) {
            // `getColumnIndex` gives -1 if the table has no "text" column, and `getString` then
            // throws.
            saved.add(cursor.getString(cursor.getColumnIndex("text")));
        }
        cursor.close();
        // Both scans are saved, whatever the copy setting.
        assertTrue(saved.contains("first code") && saved.contains("second code"));
    }

    @Test
    public void secondCloseShowsInterstitialFirstOffersRating() throws Exception {
        // Home loads the interstitial; the family network (local stand-in server) fills it.
        Field field = AdManager.class.getDeclaredField("mInterstitialManager");
        field.setAccessible(true);
        InterstitialManager interstitial = (InterstitialManager) field.get(AdManager.getInstance());
        // The ad must be ready before scanning, or the second close would have nothing to show.
        waitFor(interstitial::isReady);

        ResultDialog first = scan("one", BarcodeFormat.QR_CODE);
        first.findViewById(R.id.exit).performClick();
        idle();
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        // The first close offers rating and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        ResultDialog second = scan("two", BarcodeFormat.QR_CODE);
        second.findViewById(R.id.exit).performClick();
        idle();
        // The dialog waits for the ad to close.
        assertTrue(second.isShowing());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(AdFamilyActivity.class.getName(), page.getComponent().getClassName());
        // The ad activity is built from the exact intent the app started, so its close button acts
        // on the same ad.
        Activity ad = Robolectric.buildActivity(AdFamilyActivity.class, page).setup().get();
        ad.findViewById(com.android.library.adfamily.R.id.ad_family_close_button).performClick();
        idle();
        assertFalse(second.isShowing());
        // No dialog was created after the second result dialog, so this close shows no rating
        // dialog.
        assertEquals(second, ShadowDialog.getLatestDialog());
    }
}
