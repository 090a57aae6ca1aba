/*
 * Runs the barcode generation screen, choosing between an input form and a preview according to
 * how it was launched. onPreCreate reads a content type from the launch intent, and when there is
 * none it fills title, qrCodeText and display from a share intent or from the text-based start
 * extras. onCreateInit relies on those fields already being set: it adds the input fragment for a
 * type, the preview fragment for non-empty text, and otherwise finishes. setResult hands text and
 * display back to a caller that used the type-based start.
 */
package com.galtator.qrscanner.barcodegenerator.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.core.AdManager;
import com.galtator.qrscanner.barcodegenerator.type.ContentType;
import com.galtator.qrscanner.barcodegenerator.log.AppLogger;
import com.galtator.qrscanner.barcodegenerator.functions.generator.fragment.GenerationInputFragment;
import com.galtator.qrscanner.barcodegenerator.functions.generator.fragment.GenerationPreviewFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class GenerationActivity extends BaseActivity {

    /**
     * Request code used only by the type-based start; the text-based start launches without
     * expecting a result.
     */
    public static final int GENERATION_RESULT_CODE = 441;

    /**
     * The text and display keys also name the extras of the result intent built in setResult.
     */
    public static final String GENERATION_TITLE_TAG = "title";
    public static final String GENERATION_TEXT_TAG = "text";
    public static final String GENERATION_DISPLAY_TAG = "display";


    /**
     * Null means no type was in the launch intent, which selects the preview path in onCreateInit.
     */
    private ContentType mType;

    /**
     * Set only when mType is null; title and display stay null for share intents.
     */
    String title, qrCodeText, display;

    /**
     * A stream extra wins even when text extras are also present, and a failed stream read yields
     * null without falling back to the text.
     */
    private String encodeContentsFromShareIntent(Intent intent) {
        if (intent.hasExtra(Intent.EXTRA_STREAM)) {
            return encodeFromStreamExtra(intent);
        } else {
            return encodeFromTextExtras(intent);
        }
    }

    /**
     * Returns null if the extras, the URI or the stream is missing, or if reading fails. The data
     * is copied in 2048-byte chunks, so a 5000-byte file is read as 2048, 2048 and 904 bytes.
     */
    private String encodeFromStreamExtra(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) return null;
        Uri uri = bundle.getParcelable(Intent.EXTRA_STREAM);
        if (uri == null) return null;
        String data;
        try {
            InputStream stream = getContentResolver().openInputStream(uri);
            if (stream == null) return null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int nRead;
            byte[] bytes = new byte[2048];
            try {
                while ((nRead = stream.read(bytes)) > 0) {
                    baos.write(bytes, 0, nRead);
                }
            } finally {
                // Closing in finally releases the stream even when read throws; that IOException
                // then reaches the catch below and yields null.
                stream.close();
            }
            bytes = baos.toByteArray();
            // Decodes every byte as UTF-8, whatever the shared content's own type.
            data = new String(bytes, 0, bytes.length, Charset.forName("UTF-8"));
        } catch (IOException ioe) {
            return null;
        }
        AppLogger.logVerbose("Encoding share intent content:");
        AppLogger.logVerbose(data);
        return data;

    }

    /**
     * Precedence is plain text, then HTML text, then subject, then the first address. Each is
     * trimmed, and blank values count as absent. With none of them present, "?" is returned, so
     * this path never yields null. A blank first address, however, does yield null, and an empty
     * address list counts as absent.
     */
    private String encodeFromTextExtras(Intent intent) {
        String encoded = trim(intent.getStringExtra(Intent.EXTRA_TEXT));
        if (encoded != null) return encoded;
        encoded = trim(intent.getStringExtra("android.intent.extra.HTML_TEXT"));
        if (encoded != null) return encoded;
        encoded = trim(intent.getStringExtra(Intent.EXTRA_SUBJECT));
        if (encoded != null) return encoded;
        String[] emails = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
        if (emails != null && emails.length > 0) {
            return trim(emails[0]);
        }
        return "?";

    }

    /**
     * Needs an Activity because it launches for a result under GENERATION_RESULT_CODE.
     */
    public static void start(Activity activity, ContentType type) {
        Intent launchIntent = new Intent(activity, GenerationActivity.class);

        type.putInIntent(launchIntent);
        activity.startActivityForResult(launchIntent, GENERATION_RESULT_CODE);
    }

    /**
     * Starts without requesting a result, so any value set through setResult is not delivered to
     * this caller.
     */
    public static void start(Context context, String title, String text, String display) {
        Intent launchIntent = new Intent(context, GenerationActivity.class);
        launchIntent.putExtra(GENERATION_TITLE_TAG, title);
        launchIntent.putExtra(GENERATION_TEXT_TAG, text);
        launchIntent.putExtra(GENERATION_DISPLAY_TAG, display);

        context.startActivity(launchIntent);
    }

    @Override
    protected void onCreateInit(@Nullable Bundle savedInstanceState) {
        super.onCreateInit(savedInstanceState);

        // Without a content type, show a preview of the given text; otherwise show the input form.
        if (mType == null) {
            // Null or empty text, for example from an unreadable shared stream or a blank first
            // address, closes the screen at once.
            if (!TextUtils.isEmpty(qrCodeText))
                getSupportFragmentManager().beginTransaction().add(R.id.mCl, GenerationPreviewFragment.newInstance(title, display, qrCodeText))
                        .commit();
            else finish();
        } else
            getSupportFragmentManager().beginTransaction().add(R.id.mCl, GenerationInputFragment.newInstance(mType))
                    .commit();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.generator_activity_generation;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void onDestroy() {
        // The native ad is reloaded before the superclass teardown runs.
        AdManager.getInstance().reloadNativeAd();
        super.onDestroy();
    }

    @Override
    protected boolean onPreCreate() {

        // When a type is found, none of the text extras are read.
        mType = ContentType.fromIntent(getIntent());

        if (mType == null) {
            Intent intent = getIntent();
            if (intent != null) {
                // Share intents are decoded from their standard extras; any other intent must
                // carry the three tags set by the text-based start.
                if (Intent.ACTION_SEND.equals(intent.getAction())) {
                    qrCodeText = encodeContentsFromShareIntent(intent);
                } else {
                    title = intent.getStringExtra(GENERATION_TITLE_TAG);
                    qrCodeText = intent.getStringExtra(GENERATION_TEXT_TAG);
                    display = intent.getStringExtra(GENERATION_DISPLAY_TAG);
                }
            }
        }

        return super.onPreCreate();
    }

    // Returns the trimmed string, or null if it is null or blank.
    private String trim(String s) {
        if (s == null) {
            return null;
        }
        String result = s.trim();
        return result.isEmpty() ? null : result;
    }

    /**
     * Records RESULT_OK with text and display but does not finish the activity; the result reaches
     * the caller once the screen closes.
     */
    public void setResult(String text, String display) {
        Intent intent = new Intent();
        intent.putExtra(GENERATION_TEXT_TAG, text);
        intent.putExtra(GENERATION_DISPLAY_TAG, display);
        setResult(RESULT_OK, intent);


    }
}
