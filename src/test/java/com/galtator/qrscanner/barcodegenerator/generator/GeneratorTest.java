/*
 * Runs the barcode generator end to end under Robolectric. A Generate-tab button opens
 * GenerationActivity for a ContentType, the form is filled, and Next validates the input and may
 * first show an interstitial. The preview bitmap is then decoded with ZXing to confirm the encoded
 * text. Save, Share, the result sent back to Home's history, and text shared in from other apps
 * are checked through the files, intents and database rows they produce. Each test clears
 * AdManager's singleton, so no interstitial state carries over, and asynchronous steps are awaited
 * with waitFor.
 */
package com.galtator.qrscanner.barcodegenerator.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.android.library.adfamily.server.FamilyAdServerRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.android.library.adfamily.AdFamilyActivity;
import com.android.library.adfamily.server.FamilyAdServerRule;
import com.android.library.admatrix.interstitial.InterstitialManager;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.activities.GenerationActivity;
import com.galtator.qrscanner.barcodegenerator.activities.HomeActivity;
import com.galtator.qrscanner.barcodegenerator.core.AdManager;
import com.galtator.qrscanner.barcodegenerator.core.PrefsManager;
import com.galtator.qrscanner.barcodegenerator.type.ContentType;
import com.galtator.qrscanner.barcodegenerator.ui.generation.QrContentForm;
import com.galtator.qrscanner.barcodegenerator.ui.generation.WifiForm;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Generator jobs 12-17, run as a user would: Generate tab buttons, forms, Next, preview, Save,
 * Share, the result back on Home, and text shared from another app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GeneratorTest {
    /**
     * Runs once for the class and supplies the ads that the interstitial check waits for.
     */
    @ClassRule
    public static final FamilyAdServerRule AD_SERVER = new FamilyAdServerRule();
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void newProcess() throws Exception {
        // Each test is a fresh start of the app: no ad manager (and interstitial) left by an earlier one.
        Field instance = AdManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private HomeActivity home() {
        // The flag makes Home skip the privacy screen.
        PrefsManager.getInstance().putBoolean("start_button_clicked_key", true);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Taps a button of the Generate tab and opens the screen it starts. */
    private GenerationActivity tap(HomeActivity home, int buttonId, ShadowActivity.IntentForResult[] started) {
        // Home must start GenerationActivity for a result with GENERATION_RESULT_CODE. The
        // recorded start stays in started[0] so callers can read its intent and later hand the
        // result back.
        home.findViewById(buttonId).performClick();
        started[0] = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(GenerationActivity.GENERATION_RESULT_CODE, started[0].requestCode);
        return Robolectric.buildActivity(GenerationActivity.class, started[0].intent).setup().get();
    }

    /** Opens the form of a type through GenerationActivity.start, as the Generate tab does. */
    private GenerationActivity open(ContentType type) {
        // Any Activity can call start, and a plain one is enough to capture the intent it fires.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GenerationActivity.start(caller, type);
        return Robolectric.buildActivity(GenerationActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps Next; returns whether it opened the interstitial page, which is then closed. */
    private static boolean next(Activity activity) {
        activity.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The start is only peeked, so a start that is not the ad page stays queued for the
        // caller.
        Intent ad = shadowOf(activity).peekNextStartedActivity();
        if (ad == null || !AdFamilyActivity.class.getName().equals(ad.getComponent().getClassName())) {
            return false;
        }
        // Only now is the ad page's start consumed. The page is then built and its close button
        // clicked.
        shadowOf(activity).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(AdFamilyActivity.class, ad).setup().get();
        page.findViewById(com.android.library.adfamily.R.id.ad_family_close_button).performClick();
        // Running the looper lets whatever follows the close, such as the preview, happen before
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Waits for the preview and decodes its bitmap with ZXing. */
    private static String previewCode(Activity activity) throws Exception {
        final ImageView view = activity.findViewById(R.id.qr_code_view);
        assertNotNull(view);
        // The preview bitmap appears after the click, so the wait lasts until the view has a
        // drawable.
        waitFor(() -> view.getDrawable() != null);
        return decode(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // getPixels copies ARGB pixels row by row with the bitmap width as stride, which is the
        // layout RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // QRCodeReader throws when it finds no QR code, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window through the decor view.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void generateTabButtonsOpenTheirFormsAndNextShowsTheInterstitialThenThePreview() throws Exception {
        HomeActivity home = home();
        // Button order matches ContentType.values(), so index i pairs each button with its type.
        int[] buttons = {R.id.backContact, R.id.backUrl, R.id.backWifi, R.id.backText,
                R.id.backContacts, R.id.backTel, R.id.backMail, R.id.backMes};
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        for (int i = 0; i < buttons.length; i++) {
            ContentType type = ContentType.values()[i];
            assertEquals(app.getString(type.titleRes), text(home.findViewById(buttons[i]), R.id.text));
            GenerationActivity form = tap(home, buttons[i], started);
            // The type travels in the started intent and is read back with fromIntent.
            assertEquals(type, ContentType.fromIntent(started[0].intent));
            assertEquals(app.getString(type.titleRes), text(form, R.id.input_title));
            View input = ((ViewGroup) form.findViewById(R.id.input_content)).getChildAt(0);
            // Wi-Fi has its own form, and every other type here uses QrContentForm.
            assertEquals(type == ContentType.WIFI ? WifiForm.class : QrContentForm.class, input.getClass());
        }
        // Home preloads the interstitial: once it is ready, Next shows it and the preview follows its close.
        Field loaded = AdManager.class.getDeclaredField("mInterstitialManager");
        loaded.setAccessible(true);
        InterstitialManager interstitial = (InterstitialManager) loaded.get(AdManager.getInstance());
        waitFor(interstitial::isReady);
        GenerationActivity form = tap(home, R.id.backText, started);
        type(form, R.id.first_input, "After the ad");
        // With an ad ready, Next must open the ad page, and the preview is only checked after that
        // page closes.
        assertTrue(next(form));
        assertEquals("After the ad", previewCode(form));
    }

    @Test
    public void emptyOrInvalidInputToastsAndStaysOnTheForm() {
        GenerationActivity web = open(ContentType.WEBSITE);
        next(web);
        assertEquals("Please enter Website URL", ShadowToast.getTextOfLatestToast());
        type(web, R.id.first_input, "not a url");
        next(web);
        assertEquals("URL is not valid.", ShadowToast.getTextOfLatestToast());
        // The form stays in place and has no preview view.
        assertNull(web.findViewById(R.id.qr_code_view));

        GenerationActivity mail = open(ContentType.E_MAIL);
        type(mail, R.id.first_input, "someone@example");
        next(mail);
        // With an address typed but no message, the message is asked for first, before the address
        // is judged.
        assertEquals("Please enter Message", ShadowToast.getTextOfLatestToast());
        type(mail, R.id.second_input, "Hi");
        next(mail);
        assertEquals("Email is not valid.", ShadowToast.getTextOfLatestToast());
        assertNull(mail.findViewById(R.id.qr_code_view));
    }

    @Test
    public void validInputShowsPreviewThatDecodesBackToTheEncodedText() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text holds a newline, which the CLIPBOARD case expects to become a space.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "copied\ntext"));
        // Each row holds the type, the first input, the second input (null leaves that field
        // empty) and the text the code must encode.
        Object[][] cases = {
                {ContentType.WEBSITE, "https://example.com/a", null, "https://example.com/a"},
                {ContentType.CONTACTS, "Ann Lee", "+1 (555) 010-99", "MECARD:N:Ann Lee;TEL:+155501099;;"},
                {ContentType.E_MAIL, "ann@example.com", "Hi; there", "MATMSG:TO:ann@example.com;BODY:Hi\\; there;;"},
                {ContentType.SMS, "5550100", "Call me", "SMSTO:5550100:Call me"},
                {ContentType.TEL, "5550100", null, "tel:5550100"},
                {ContentType.TEXT, "Plain words", null, "Plain words"},
                {ContentType.CLIPBOARD, null, null, "copied text"},
        };
        for (Object[] c : cases) {
            GenerationActivity form = open((ContentType) c[0]);
            if (c[1] != null) type(form, R.id.first_input, (String) c[1]);
            if (c[2] != null) type(form, R.id.second_input, (String) c[2]);
            next(form);
            assertEquals(c[3], previewCode(form));
            // The same text is set as the activity's result under GENERATION_TEXT_TAG, which is
            // what Home receives.
            assertEquals(c[3], shadowOf(form).getResultIntent().getStringExtra(GenerationActivity.GENERATION_TEXT_TAG));
        }
    }

    @Test
    public void wifiFormOffersSavedNetworksHidesPasswordForNoSecurityAndEncodesTheNetwork() throws Exception {
        WifiConfiguration saved = new WifiConfiguration();
        // Saved SSIDs carry quotes, as WifiConfiguration stores them, and the form must show them
        // without the quotes.
        saved.SSID = "\"Office\"";
        saved.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        WifiConfiguration enterprise = new WifiConfiguration();
        enterprise.SSID = "\"Campus\"";
        enterprise.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        WifiConfiguration wep = new WifiConfiguration();
        wep.SSID = "\"Cafe\"";
        wep.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        // A WEP key with key management NONE makes this network count as WEP.
        wep.wepKeys[0] = "\"abcde\"";
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The networks are added as Office, Campus, Cafe, which is the order the popup indexes
        // them below.
        wifi.addNetwork(saved);
        wifi.addNetwork(enterprise);
        wifi.addNetwork(wep);
        GenerationActivity form = open(ContentType.WIFI);
        EditText ssid = form.findViewById(R.id.edit_ssid);
        Spinner security = form.findViewById(R.id.spinner_security_type);
        View password = form.findViewById(R.id.layout_input_password);
        long now = SystemClock.uptimeMillis();
        // An enterprise network is offered as WPA, a WEP one as WEP.
        for (int i = 1; i <= 2; i++) {
            // An ACTION_UP at x = width - 1, y = 1 lands on the field's right edge, where the icon
            // is.
            ssid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, ssid.getWidth() - 1, 1, 0));
            ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(i);
            assertEquals(i == 1 ? "Campus WPA" : "Cafe WEP", ssid.getText() + " " + security.getSelectedItem());
        }
        // Security item 2 makes the password row INVISIBLE, so it keeps its space in the layout.
        security.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, password.getVisibility());
        // The field's right icon lists the saved networks; picking one fills the SSID and security.
        ssid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, ssid.getWidth() - 1, 1, 0));
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Office", ssid.getText().toString());
        // Picking Office, a WPA network, brings the password row back.
        assertEquals(View.VISIBLE, password.getVisibility());
        next(form);
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_ssid, "Home");
        type(form, R.id.edit_password, "secret");
        next(form);
        // The SSID and password are retyped while security stays WPA from Office, and H is written
        // as false.
        assertEquals("WIFI:S:Home;T:WPA;P:secret;H:false;;", previewCode(form));
    }

    @Test
    public void saveWritesTheNamedJpegToPicturesAndToastsItsPath() throws Exception {
        GenerationActivity form = open(ContentType.TEXT);
        type(form, R.id.first_input, "Save me");
        next(form);
        // Waits for the preview so that Save has a bitmap to write.
        previewCode(form);
        form.findViewById(R.id.save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.inputFileName);
        // The field drops each character outside letters, digits, '-', '_' and space.
        name.setText("Menu:Card/1?");
        // ":", "/" and "?" are dropped as they are typed, leaving MenuCard1.
        assertEquals("MenuCard1", name.getText().toString());
        dialog.findViewById(R.id.okBtn).performClick();
        // The file goes to the public Pictures folder, with ".jpg" added to the typed name.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MenuCard1.jpg");
        // Saving finishes asynchronously, and the toast showing the absolute path marks that it is
        // done.
        waitFor(() -> file.getAbsolutePath().equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(file.length() > 0);
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void shareWritesBarcodePngAndOpensTheChooser() throws Exception {
        // As on a phone: the public Pictures folder lies in the external storage that the provider covers.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        GenerationActivity form = open(ContentType.TEXT);
        type(form, R.id.first_input, "Share me");
        next(form);
        previewCode(form);
        form.findViewById(R.id.share).performClick();
        Intent[] chooser = new Intent[1];
        // The chooser is started only after the PNG is written, so the test polls for it.
        waitFor(() -> (chooser[0] = shadowOf(form).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals("Share me", send.getStringExtra(Intent.EXTRA_TEXT));
        // A receiving app reads the code's picture through the content Uri.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri comes from the app's FileProvider under its "pictures" path, for a file named
        // barcode.png.
        assertEquals("content://com.galtator.qrscanner.barcodegenerator.fileprovider/pictures/barcode.png", stream.toString());
        // Reading the Uri through the content resolver and decoding it proves the written PNG
        // holds the shared text.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertEquals("Share me", decode(BitmapFactory.decodeStream(in)));
        }
    }

    @Test
    public void generatedCodeIsAddedToHistoryBackOnHome() throws Exception {
        HomeActivity home = home();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        GenerationActivity form = tap(home, R.id.backText, started);
        type(form, R.id.first_input, "Keep me");
        next(form);
        previewCode(form);
        form.finish();
        // Delivering the form's result code and intent to Home through receiveResult follows the
        // same return path that adds the code to history.
        shadowOf(home).receiveResult(started[0].intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The first row must hold the text just generated in both the text and display columns,
        // and try-with-resources closes the cursor.
        try (Cursor cursor = home.getHistoryDbManager().getGenerationCursor()) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Keep me", cursor.getString(cursor.getColumnIndex("text")));
            assertEquals("Keep me", cursor.getString(cursor.getColumnIndex("display")));
        }
    }

    @Test
    public void textOrTextFileSharedFromAnotherAppOpensItsPreview() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "  Shared words ");
        // The manifest must route a plain-text ACTION_SEND to GenerationActivity.
        assertEquals(GenerationActivity.class.getName(),
                app.getPackageManager().resolveActivity(send, 0).activityInfo.name);
        GenerationActivity preview = Robolectric.buildActivity(GenerationActivity.class, send).setup().get();
        // Leading and trailing spaces of the shared text are trimmed.
        assertEquals("Shared words", previewCode(preview));
        assertEquals("Shared words", text(preview, R.id.display));

        File note = File.createTempFile("note", ".txt");
        Files.write(note.toPath(), "From a file\nline two".getBytes(StandardCharsets.UTF_8));
        // A text file sent by Uri is read in full, newline included.
        send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(note));
        preview = Robolectric.buildActivity(GenerationActivity.class, send).setup().get();
        assertEquals("From a file\nline two", previewCode(preview));

        // An empty address list counts as absent.
        send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_EMAIL, new String[0]);
        preview = Robolectric.buildActivity(GenerationActivity.class, send).setup().get();
        // Even with only an empty address list, the preview still opens and encodes a single "?".
        assertEquals("?", previewCode(preview));
    }
}
