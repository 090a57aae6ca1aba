/*
 * Renders a ZXing BitMatrix as an ARGB_8888 bitmap at one pixel per module, painting set bits in
 * the palette's dark color and clear bits in its light color. The one-argument overload uses a
 * shared default ColorPalette.
 */
package com.galtator.qrscanner.barcodegenerator.type.bitmap;

import android.graphics.Bitmap;

public final class BitmapConverter {

    public static Bitmap toBitmap(com.google.zxing.common.BitMatrix matrix) {
        return toBitmap(matrix, DEFAULT_PALETTE);
    }

    public static Bitmap toBitmap(com.google.zxing.common.BitMatrix matrix, ColorPalette colors) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int onColor = colors.darkColor();
        int offColor = colors.lightColor();
        int[] pixels = new int[width * height];
        // A single BitArray is refilled by getRow for each row instead of allocating one per row.
        com.google.zxing.common.BitArray row = new com.google.zxing.common.BitArray(width);
        for (int y = 0; y < height; y++) {
            row = matrix.getRow(y, row);
            for (int x = 0; x < width; x++) {
                // Pixels are stored row-major; in a 21-wide matrix, x=3 and y=2 land at index 45.
                pixels[y * width + x] = row.get(x) ? onColor :
                        offColor;
            }
        }

        // The stride equals width because the pixels array holds rows back to back.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static final ColorPalette DEFAULT_PALETTE = new ColorPalette();
}
