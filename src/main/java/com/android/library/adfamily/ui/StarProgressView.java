/*
 * Draws a five-star rating bar: five empty stars spread across the view, then the full-star bitmap
 * over them, clipped so that only the part left of progress/5 of the width shows. Sizes are stored
 * in onSizeChanged and read by onDraw and drawStar, and nothing is drawn until both are positive.
 * The progress starts at 4.5, and setProgress or a size change triggers a redraw.
 */
package com.android.library.adfamily.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.library.adfamily.R;

public class StarProgressView extends View {

    // ATRIBUTOS
    private int width;
    private int height;

    private Rect srcRect = new Rect();
    private RectF destRect = new RectF();

    /**
     * Not clamped: a value of 5 or more shows every star full, and 0 or less shows none.
     */
    private double progress = 4.5D;

    private Bitmap fullStarBitmap;
    private Bitmap starBitmap;

    private Paint paint;

    // MÉTODOS
    public StarProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.loadBitmaps(context);
    }

    // Draws the bitmap centred in the index-th of five equal slots
    private void drawStar(Canvas canvas, int index, Bitmap bitmap) {
        if ((bitmap == null) || (bitmap.isRecycled())) {
            return;
        }

        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // With width 500 each slot is 100 wide, so index 2 is centred at 200 + 50 = 250.
        float centreX = index * (width / 5.0f) + width / 5.0f / 2.0f;
        float centreY = height / 2.0F;

        // The bitmap is drawn at its own pixel size, centred in the slot, not scaled to fit it.
        destRect.set(centreX - srcRect.width() / 2.0f, centreY - srcRect.height() / 2.0f, centreX + srcRect.width() / 2.0f, centreY + srcRect.height() / 2.0f);
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
    }

    private void loadBitmaps(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Resources res = context.getResources();

        // decodeResource returns null if a resource cannot be decoded, and drawStar then skips
        // that star.
        starBitmap = BitmapFactory.decodeResource(res, R.drawable.ad_family_star_icon);
        fullStarBitmap = BitmapFactory.decodeResource(res, R.drawable.ad_family_star_full_icon);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ((width <= 0) || (height <= 0)) {
            return;
        }

        for (int i = 0; i < 5; i++) {
            drawStar(canvas, i, this.starBitmap);
        }

        // Full stars are clipped to the fraction of the width given by the progress
        double progressWidth = progress / 5.0D * width;
        // For example, progress 4.5 and width 500 clip at 450, so the fifth star is half full;
        // save and restore keep the clip to the full-star pass.
        canvas.save();
        canvas.clipRect(0.0F, 0.0F, (float) progressWidth, height);

        for (int i = 0; i < 5; i++) {
            drawStar(canvas, i, this.fullStarBitmap);
        }

        canvas.restore();
    }

    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // An unchanged size needs no redraw.
        if ((width == oldWidth) && (height == oldHeight)) {
            return;
        }

        this.width = width;
        this.height = height;
        postInvalidate();
    }

    public void setProgress(double progress) {
        this.progress = progress;
        // postInvalidate lets setProgress be called from any thread.
        postInvalidate();
    }

}
