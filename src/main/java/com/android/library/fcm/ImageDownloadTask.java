package com.android.library.fcm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

    private final BitmapCallback callback;
    private final WeakReference<Context> contextRef;

    public ImageDownloadTask(Context context, BitmapCallback callback){
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    public interface BitmapCallback{
        void onBitmapLoaded(Bitmap bitmap);
    }

    private Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(url);
            urlConnection = (HttpURLConnection) uri.openConnection();
            int statusCode = urlConnection.getResponseCode();
            if (statusCode != HttpURLConnection.HTTP_OK) return null;
            InputStream inputStream = urlConnection.getInputStream();
            if (inputStream != null) {
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception e) {
            Log.d("error", e.toString());
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
        return null;
    }

    @Override
    protected Bitmap doInBackground(String... url) {
        if (!TextUtils.isEmpty(url[0])) return downloadBitmap(url[0]);
        return BitmapFactory.decodeResource(this.contextRef.get().getResources(), R.drawable.fcm_large_icon_notification);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (this.callback != null) callback.onBitmapLoaded(bitmap);
    }
}
