package com.galtator.qrscanner.barcodegenerator.log;

/**
 * A width and height in pixels, such as the camera preview size in landscape camera coordinates.
 */
public class ImageSize {
    private final int mWidth;
    private final int mHeight;

    public ImageSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
