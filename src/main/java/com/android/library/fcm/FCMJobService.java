package com.android.library.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.util.Random;

public class FCMJobService extends JobService {

    private JobParameters jobParameters;
    private String title;
    private String body;
    private String imageUrl;
    private String callToAction;
    private String adsUrl;
    private String adsPackage;
    boolean showNotification;
    boolean openWebView;
    boolean forceShow;

    private boolean dispatchPayload(){
        if(TextUtils.isEmpty(adsUrl) && (TextUtils.isEmpty(adsPackage) ||
                (NotificationHelper.isAppInstalled(this, adsPackage) && !forceShow))){//no ads target, or app already installed and not forced
            return false;
        }

        if(showNotification){//show notice background first
            loadLargeImage();
            return true;
        }else if(openWebView){
            openAdTarget();
            return false;
        }
        return false;
    }

    private void loadPayload(Bundle bundle){
        title = bundle.getString("title");
        body = bundle.getString("body");
        imageUrl = bundle.getString("url_image");
        callToAction = bundle.getString("call_to_action");
        adsUrl = bundle.getString("url_ads");
        adsPackage = bundle.getString("package_ads");
        forceShow = NotificationHelper.parseBoolean(bundle.getString("force_show"));
        showNotification = NotificationHelper.parseBoolean(bundle.getString("show_notification"));
        openWebView = NotificationHelper.parseBoolean(bundle.getString("open_web_view"));
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d("FCMJobService", "Performing long running task in scheduled job in MainLooper = "+(Looper.myLooper() == Looper.getMainLooper()));
        this.jobParameters = jobParameters;
        Bundle bundle = jobParameters.getExtras();
        if(bundle != null){
            loadPayload(bundle);
            return dispatchPayload();
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.d("FCMJobService", "onStopJob");
        return false;
    }

    /**
     * Build Custom View with layout resources
     */
    public RemoteViews buildNotificationView(Bitmap bitmap){
        RemoteViews notificationView = new RemoteViews(this.getPackageName(), R.layout.fcm_notification_layout);
        notificationView.setTextViewText(R.id.fcm_notify_title, title);
        notificationView.setTextViewText(R.id.fcm_notify_message, body);
        if(bitmap != null){
            notificationView.setImageViewBitmap(R.id.fcm_notify_icon, bitmap);
        }
        if(!TextUtils.isEmpty(callToAction)){
            notificationView.setTextViewText(R.id.fcm_notify_call_to_action, callToAction);
        }
        return notificationView;
    }

    /**
     * Create Content Pending Intent for Notification
     */
    public PendingIntent createContentIntent(){

        Intent intent = null;

        if(!TextUtils.isEmpty(adsPackage)){
            intent = NotificationHelper.getLaunchIntent(this, adsPackage);
        }else if(!TextUtils.isEmpty(adsUrl)){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adsUrl));
        }

        if(intent != null){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return PendingIntent.getActivity(this.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        return null;
    }

    public void openAdTarget(){
        Intent intent = null;
        if(!TextUtils.isEmpty(adsUrl)){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adsUrl));
        }else {
            intent = NotificationHelper.getLaunchIntent(this, adsPackage);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Load Large Image before show notification
     */
    public void loadLargeImage() {
        new ImageDownloadTask(this, new ImageDownloadTask.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                showNotification(bitmap);
            }
        }).execute(imageUrl);
    }

    /**
     * Show Notification for user
     */
    public void showNotification(Bitmap bitmap) {

        Notification.Builder builder = NotificationHelper.createBuilder(this)
                .setSmallIcon(R.drawable.fcm_icon_notification)
                .setContent(buildNotificationView(bitmap))
                .setAutoCancel(true)
                .setContentIntent(createContentIntent());

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(new Random().nextInt(200), builder.build());

        jobFinished(jobParameters, false);
    }
}
