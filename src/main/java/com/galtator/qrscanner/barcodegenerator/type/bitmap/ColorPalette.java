package com.galtator.qrscanner.barcodegenerator.type.bitmap;

import android.graphics.Color;

/**
 * The two colours BitmapConverter paints a code with: opaque black modules on opaque white.
 */
public class ColorPalette {

    /**
     * Colour of the set bits (the modules).
     */
    public int darkColor() {
        return Color.BLACK;
    }

    /**
     * Colour of the clear bits (the background).
     */
    public int lightColor() {
        return Color.WHITE;
    }
}
