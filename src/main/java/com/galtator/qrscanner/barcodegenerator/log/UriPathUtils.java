/*
 * Resolves a picked picture's Uri to a local file path for code that reads files. getPathFromUri
 * tries the Uri's own path, then the MediaStore data column, and falls back to copyToCache, which
 * copies the stream into one fixed cache file. Each copy overwrites that same file, so a returned
 * copy path holds that picture only until the next copy.
 */
package com.galtator.qrscanner.barcodegenerator.log;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked picture's Uri into a file path.
 */
public final class UriPathUtils {

    /**
     * Private constructor: the class is used only through its static method.
     */
    private UriPathUtils() {
    }

    /**
     * A file Uri gives its path, a content Uri the MediaStore "_data" column; a content Uri
     * without that path is copied into the cache folder and gives the copy's path. Anything else,
     * or a picture that can't be read, gives null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        try {
            // A provider that rejects the query throws; that is caught below and the copy is tried
            // instead.
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // index is -1 when the provider has no such column, and an empty cursor fails
                    // moveToFirst; both leave path null.
                    if (index >= 0 && cursor.moveToFirst()) {
                        path = cursor.getString(index);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (RuntimeException e) {
            AppLogger.logWarning("UriPathUtils", "Can't query " + uri + ": " + e.getMessage());
        }
        // A null or empty column value falls back to copying the stream.
        return TextUtils.isEmpty(path) ? copyToCache(context, uri) : path;
    }

    private static String copyToCache(Context context, Uri uri) {
        // Fixed name, so each copy replaces the previous one.
        File file = new File(context.getCacheDir(), "picked_image");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // openInputStream can give null; there is then no path.
            if (in == null) {
                return null;
            }
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            AppLogger.logWarning("UriPathUtils", "Can't read " + uri + ": " + e.getMessage());
            return null;
        }
    }
}
