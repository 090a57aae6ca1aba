package com.android.library.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public class NotificationHelper {

    /**
     * Creates a notification builder, with the library's channel on Android O and above.
     */
    public static Notification.Builder createBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context, createChannel(context));
        } else {
            return new  Notification.Builder(context);
        }
    }

    public static String createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // One fixed id: creating an existing channel again changes nothing.
            String channelId = "fcm_chanel_id";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "FCM Chanel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("FCM Chanel");
            context.getApplicationContext().getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
            return channelId;
        }else{
            return null;
        }
    }

    /**
     * Returns the launch intent of the given package, or its store page when it cannot be launched.
     */
    public static Intent getLaunchIntent(Context context, String packageName){
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        Intent intent = null;
        try {
            intent = packageManager.getLaunchIntentForPackage(packageName);
            if(intent == null){
                throw new PackageManager.NameNotFoundException();
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            return intent;
        } catch (PackageManager.NameNotFoundException e) {
            String url = "http://play.google.com/store/apps/details?id=" + packageName;
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        boolean isInstalled;
        try {
            isInstalled = packageManager.getLaunchIntentForPackage(packageName) != null;
        } catch (Exception e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * convert String to Boolean
     */
    public static boolean parseBoolean(String value){
        return value != null && value.equalsIgnoreCase("true");
    }
}
