/*
 * Lists the kinds of content a user can create a code from, each carrying an icon, a title string
 * and a two-color gradient parsed from hex strings when the enum loads. A type moves between
 * screens as its ordinal under a single extra key: putInIntent or putInBundle writes it, and
 * fromIntent or fromBundle reads it back. Reordering or inserting constants therefore changes
 * which type a stored ordinal maps to.
 */
package com.galtator.qrscanner.barcodegenerator.type;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galtator.qrscanner.barcodegenerator.R;

public enum ContentType {

    CLIPBOARD(R.drawable.ic_clipboard, R.string.content_type_clipboard, "#a1adb8", "#7b8996"),
    WEBSITE(R.drawable.ic_website, R.string.content_type_website, "#ff9c99", "#ff737a"),
    WIFI(R.drawable.ic_wifi, R.string.content_type_wifi, "#a18cff", "#926ff2"),
    TEXT(R.drawable.ic_text, R.string.content_type_text_full, "#7a87fa", "#686bed"),
    CONTACTS(R.drawable.ic_contact, R.string.content_type_contact, "#ffb44a", "#fa9025"),
    TEL(R.drawable.ic_telephone, R.string.content_type_phone, "#5fbcf5", "#42a1f5"),
    E_MAIL(R.drawable.ic_email, R.string.content_type_email, "#ff8ad4", "#e05cb0"),
    SMS(R.drawable.ic_sms, R.string.content_type_sms, "#18eda6", "#0dd984");

    private static final String EXTRA_TYPE = ContentType.class.getName();

    public int iconRes;
    public int titleRes;

    public int startColor;
    public int endColor;

    ContentType(int iconRes, int titleRes, String startColor, String endColor) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;

        // Color.parseColor throws IllegalArgumentException on a malformed string, which would fail
        // initialization of the whole enum.
        this.startColor = Color.parseColor(startColor);
        this.endColor = Color.parseColor(endColor);
    }

    @Nullable
    public static ContentType fromIntent(Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_TYPE)) {
            // The stored ordinal indexes values() directly; for example, 1 gives WEBSITE.
            return ContentType.values()[intent.getIntExtra(EXTRA_TYPE, -1)];
        } else {
            return null;
        }
    }

    @Nullable
    public static ContentType fromBundle(Bundle bundle) {
        // A missing key yields -1, which maps to null; unlike fromIntent, there is no null check,
        // so bundle must not be null.
        int ordinal = bundle.getInt(EXTRA_TYPE, -1);
        if (ordinal != -1) {
            return ContentType.values()[ordinal];
        } else {
            return null;
        }
    }

    public void putInIntent(Intent intent) {
        intent.putExtra(EXTRA_TYPE, this.ordinal());
    }

    public void putInBundle(Bundle bundle) {
        bundle.putInt(EXTRA_TYPE, this.ordinal());
    }

    /**
     * Returns a fresh two-element array on each call, start color first.
     */
    public int[] getGradientColors() {
        return new int[]{startColor, endColor};
    }
}
