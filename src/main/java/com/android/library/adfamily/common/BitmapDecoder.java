/*
 * Turns a Base64 string of image file bytes into a drawable using BitmapFactory.
 */
package com.android.library.adfamily.common;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

public class BitmapDecoder {

    // MÉTODOS
    public static Drawable decodeDrawable(String encoded) {
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image.
        return new BitmapDrawable(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

}
