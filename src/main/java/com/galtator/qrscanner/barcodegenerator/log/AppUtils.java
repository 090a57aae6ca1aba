package com.galtator.qrscanner.barcodegenerator.log;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.galtator.qrscanner.barcodegenerator.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: units, permissions, dates and files.
 */
public class AppUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A name made of letters, digits and '_' only, so it passes the file-name dialog's rule.
     */
    public static String generateFileName(Context context) {
        return "QRCode_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when both the read and the write storage permissions are granted.
     */
    public static boolean hasStoragePermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public static boolean isSameDay(long firstStamp, long secondStamp) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(firstStamp);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(secondStamp);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    public static CharSequence formatTime(long timeStamp) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(timeStamp));
    }

    public static CharSequence formatDate(long timeStamp) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(timeStamp));
    }

    /**
     * Writes the bitmap to absPath and lets the media scanner index it. Returns false when the
     * file could not be written.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String absPath, Bitmap.CompressFormat format) {
        try {
            FileOutputStream out = new FileOutputStream(absPath);
            try {
                if (!bitmap.compress(format, 100, out)) {
                    return false;
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            AppLogger.logError("AppUtils", e);
            return false;
        }
        MediaScannerConnection.scanFile(context, new String[]{absPath}, null, null);
        return true;
    }

    /**
     * A content Uri from the app's FileProvider (declared in the manifest), so the file can be
     * handed to other apps.
     */
    public static Uri getFileUri(File file) {
        Context context = App.getInstance();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
