/*
 * Defines fixed groups of ZXing barcode formats by kind, for choosing which symbologies a decode
 * attempt should look for. The 2D symbologies each get a one-element set, productFormats and
 * industrialFormats hold the linear codes, and a static initializer merges those two into
 * oneDFormats. All sets are built once when the class loads and are mutable EnumSets held in final
 * fields.
 */
package com.galtator.qrscanner.barcodegenerator.scan.decode;

import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Groups of barcode formats used for decoding.
 */
public final class BarcodeFormats {

    private static final Pattern COMMA_PATTERN = Pattern.compile(",");

    public static final Set<com.google.zxing.BarcodeFormat> qrCodeFormats = EnumSet.of(com.google.zxing.BarcodeFormat.QR_CODE);
    public static final Set<com.google.zxing.BarcodeFormat> dataMatrixFormats = EnumSet.of(com.google.zxing.BarcodeFormat.DATA_MATRIX);
    public static final Set<com.google.zxing.BarcodeFormat> aztecFormats = EnumSet.of(com.google.zxing.BarcodeFormat.AZTEC);
    public static final Set<com.google.zxing.BarcodeFormat> pdf417Formats = EnumSet.of(com.google.zxing.BarcodeFormat.PDF_417);
    public static final Set<com.google.zxing.BarcodeFormat> productFormats = EnumSet.of(com.google.zxing.BarcodeFormat.UPC_A,
            com.google.zxing.BarcodeFormat.UPC_E, com.google.zxing.BarcodeFormat.EAN_13,
            com.google.zxing.BarcodeFormat.EAN_8, com.google.zxing.BarcodeFormat.RSS_14,
            com.google.zxing.BarcodeFormat.RSS_EXPANDED);
    public static final Set<com.google.zxing.BarcodeFormat> industrialFormats = EnumSet.of(com.google.zxing.BarcodeFormat.CODE_39,
            com.google.zxing.BarcodeFormat.CODE_93, com.google.zxing.BarcodeFormat.CODE_128,
            com.google.zxing.BarcodeFormat.ITF, com.google.zxing.BarcodeFormat.CODABAR);

    private static final Set<com.google.zxing.BarcodeFormat> oneDFormats;

    static {
        // copyOf makes a new set, so adding the industrial formats leaves productFormats
        // unchanged; this block must follow the field declarations above because static
        // initializers run in textual order.
        oneDFormats = EnumSet.copyOf(productFormats);
        oneDFormats.addAll(industrialFormats);
    }

}
