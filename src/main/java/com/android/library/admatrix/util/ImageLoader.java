package com.android.library.admatrix.util;

import android.graphics.Bitmap;

import com.android.library.fcm.ImageDownloadTask;

/**
 * Downloads a bitmap off the main thread and hands it to the callback on the main thread, or null
 * when the download fails. The URL must not be empty.
 */
public class ImageLoader {

    public interface ImageCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public static void loadBitmap(String url, final ImageCallback callback) {
        // The task needs a Context only for an empty URL, which callers rule out.
        new ImageDownloadTask(null, new ImageDownloadTask.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                callback.onBitmapLoaded(bitmap);
            }
        }).execute(url);
    }
}
