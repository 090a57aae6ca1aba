package com.galtator.qrscanner.barcodegenerator.scan.result.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.galtator.qrscanner.barcodegenerator.R;

import java.lang.ref.WeakReference;

/**
 * Draws the barcode's result points on a copy of the scanned thumbnail, off the main thread, and
 * sets it into the image view. The thumbnail is smaller than the frame the points were found in,
 * so each point is multiplied by the scale factor. The view is held weakly, so a closed dialog is
 * not kept alive by the task.
 */
public class QrImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private final WeakReference<ImageView> imageViewRef;
    private final Result barcode;
    private final Bitmap logo;
    private final float scale;
    private final int pointColor;
    private final float pointRadius;

    public QrImageLoadTask(ImageView imageView, Result barcode, Bitmap logo, float scale) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.barcode = barcode;
        this.logo = logo;
        this.scale = scale;
        this.pointColor = imageView.getResources().getColor(R.color.result_points);
        this.pointRadius = imageView.getResources().getDisplayMetrics().density * 3f;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        Bitmap bitmap = logo.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null) {
            return null;
        }
        ResultPoint[] points = barcode.getResultPoints();
        if (points != null) {
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(pointColor);
            for (ResultPoint point : points) {
                if (isCancelled()) {
                    return null;
                }
                if (point != null) {
                    canvas.drawCircle(scale * point.getX(), scale * point.getY(), pointRadius, paint);
                }
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = imageViewRef.get();
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
