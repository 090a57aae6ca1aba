package com.android.library.fcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public abstract class FCMMessagingService extends FirebaseMessagingService {

    public abstract String getDatabasePath();

    private void registerToken(String token){
        FCMUser user = new FCMUser(getApplicationContext(), token);
        if(user.isActiveUser()){
            Task<Void> task = FirebaseDatabase.getInstance().getReference()
                    .child(getDatabasePath()).child(user.androidID).setValue(user);
            task.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    Log.d("FCMService", "Registration To Server Complete");
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d("FCMService", "Registration To Server onFailure ");
                    e.printStackTrace();
                }
            });
        }
    }

    public static void handleLaunchIntent(Activity activity){
        Intent intent = activity.getIntent();
        if(intent != null && intent.getExtras() != null){
            scheduleJob(activity.getApplicationContext(), intent.getExtras());
        }
    }

    private static void scheduleJob(Context context, Bundle data){
        // [START dispatch_job]
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job.Builder jobBuilder = dispatcher.newJobBuilder();//build job schedule
        jobBuilder.setService(FCMJobService.class);
        jobBuilder.setTag("FCMService");
        jobBuilder.setExtras(data);
        dispatcher.schedule(jobBuilder.build());
        // [END dispatch_job]
    }

    /**
     * Copies the message data into a bundle and schedules the job with it.
     */
    private void scheduleFromData(Map<String, String> data) {

        Bundle bundle = new Bundle();
        for (String key : data.keySet()){
            bundle.putString(key, data.get(key));
        }

        scheduleJob(this, bundle);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FCMService", "From: " + remoteMessage.getFrom());
        if (remoteMessage.getData().size() > 0) {
            Log.d("FCMService", "Message data payload: " + remoteMessage.getData());
            scheduleFromData(remoteMessage.getData());//schedule job before show notice in device
        }

        if (remoteMessage.getNotification() == null) return;
        Log.d("FCMService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
    }


    @Override
    public void onNewToken(String token){
        Log.d("FCMService", "Refreshed token: " + token);
        registerToken(token);
    }

}
