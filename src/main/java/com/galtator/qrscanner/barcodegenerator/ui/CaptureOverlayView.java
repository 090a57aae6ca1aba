/*
 * Draws the overlay above the camera preview: a mask outside the scanner frame, a scan line with a
 * gradient beam moving up and down, corner brackets, and dots for the candidate points the ZXing
 * decoder reports. setFrameAndPreview must run first, because the draw methods skip their work
 * while frameRect or cornerPath is null, and mapToView needs scaleMatrix and both rects.
 * resultPoints is written by foundPossibleResultPoint and read and cleared by onDraw, so both lock
 * on the list itself. Redraws come from postInvalidate, in the animator updates and in
 * onSizeChanged.
 */
package com.galtator.qrscanner.barcodegenerator.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.galtator.qrscanner.barcodegenerator.log.AppUtils;

import java.util.ArrayList;

public class CaptureOverlayView extends View implements ResultPointCallback {


    public static final int[] GRADIENT_COLORS = {0x8B73FA, 0x7F8B73FA};  // Custom gradient
    /**
     * Holds candidate points in view coordinates, newest last, with at most ten kept.
     */
    private final ArrayList<PointF> resultPoints = new ArrayList<>();
    private Paint outlinePaint;    // Paint to draw the border of the scanner frame
    private Path cornerPath;       // Vector graphic corners
    private Rect frameRect;        // Scanner frame
    /**
     * Reused on every animation step. It is the band on the side the line has just left.
     */
    private Rect beamRect = new Rect();
    private Rect previewRect;      // Preview frame

    /**
     * Used only as a gate in onDraw. Nothing is drawn until a size above zero is known.
     */
    private int viewWidth;         // Size of CaptureOverlayView
    private int viewHeight;
    private Paint cornerPaint;     // Paint to draw the vector graphic corners
    private Matrix scaleMatrix;
    private Paint scanLinePaint;   // Laser scan line
    private Paint beamPaint;       // Animate beneath the scan line
    private int scanLineY;         // Y of the laser scan line
    private int beamHeight;        // The animation height
    /**
     * Flipped on each animation repeat. It is false during the first pass, while the line moves
     * down.
     */
    private boolean movingDown = false;
    private ValueAnimator scanAnimator;
    private int dotRadius;
    private Paint dotPaint;
    private long lastDotTime;


    public CaptureOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void drawFrame(Canvas canvas) {
        if (cornerPath == null) return;
        canvas.save();
        canvas.drawRect(frameRect, outlinePaint);
        canvas.drawPath(cornerPath, cornerPaint);
        canvas.restore();
    }

    /**
     * Points at index 5 and beyond are the newest once more than five are held, and they are drawn
     * at full radius and stronger alpha. Older points are drawn at half radius. With three points,
     * all three are small.
     */
    private void drawResultPoints(Canvas canvas) {
        synchronized (resultPoints) {
            for (int i = 0; i < resultPoints.size(); i++) {
                PointF point = resultPoints.get(i);
                if (i >= 5) {
                    dotPaint.setAlpha(160);
                    canvas.drawCircle(point.x, point.y, dotRadius, dotPaint);
                } else {
                    dotPaint.setAlpha(80);
                    canvas.drawCircle(point.x, point.y, (float) dotRadius / 2, dotPaint);
                }
            }
            if (!resultPoints.isEmpty()) {
                // Clearing after drawing means the dots vanish at the first redraw more than 150
                // ms after the last reported point.
                if (System.currentTimeMillis() - lastDotTime > 150) {
                    resultPoints.clear();
                }
            }
        }
    }

    private void drawScanLine(Canvas canvas) {
        if (frameRect == null) return;
        canvas.save();
        // Move to frame view area
        canvas.clipRect(frameRect);
        canvas.drawLine(frameRect.left, scanLineY, frameRect.right, scanLineY, scanLinePaint);
        canvas.drawRect(beamRect, beamPaint);
        canvas.restore();
    }

    private void drawOutsideMask(Canvas canvas) {
        if (frameRect == null) return;
        canvas.save();
        // The DIFFERENCE clip makes drawColor fill everything except the frame.
        canvas.clipRect(frameRect, Region.Op.DIFFERENCE);
        canvas.drawColor(0x82000000);
        canvas.restore();
    }

    private void initPaints() {
        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(0xFF8B73FA);
        cornerPaint.setStrokeJoin(Paint.Join.ROUND);
        // All sizes are converted from dp. beamPaint gets its shader later, on each animation
        // step.
        cornerPaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 5f));

        scanLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scanLinePaint.setStyle(Paint.Style.STROKE);
        scanLinePaint.setColor(0xFF8B73FA);
        scanLinePaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 2f));

        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(0x82B7B7B7);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 1f));

        beamHeight = AppUtils.dpToPx(getContext(), 20f);
        beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(0xC0FFBD21);
        dotRadius = AppUtils.dpToPx(getContext(), 3f);
    }

    /**
     * Build vector graphic corners of scanner frame
     */
    private void buildCornerPath() {
        if (frameRect == null) return;

        // The path is reused, so a new frame replaces the old corners.
        if (cornerPath != null) {
            cornerPath.reset();
        } else {
            cornerPath = new Path();
        }

        int length = AppUtils.dpToPx(getContext(), 20f); // Length of one side of corner

        // Top left corner
        cornerPath.moveTo(frameRect.left, frameRect.top + length);
        cornerPath.lineTo(frameRect.left, frameRect.top);
        cornerPath.lineTo(frameRect.left + length, frameRect.top);

        // Top right corner
        cornerPath.moveTo(frameRect.right - length, frameRect.top);
        cornerPath.lineTo(frameRect.right, frameRect.top);
        cornerPath.lineTo(frameRect.right, frameRect.top + length);

        // Bottom right corner
        cornerPath.moveTo(frameRect.right, frameRect.bottom - length);
        cornerPath.lineTo(frameRect.right, frameRect.bottom);
        cornerPath.lineTo(frameRect.right - length, frameRect.bottom);

        // Bottom left corner
        cornerPath.moveTo(frameRect.left + length, frameRect.bottom);
        cornerPath.lineTo(frameRect.left, frameRect.bottom);
        cornerPath.lineTo(frameRect.left, frameRect.bottom - length);
    }

    /**
     * Get matrix which map points in preview frame to points in scanner frame
     */
    private void updateScaleMatrix() {
        scaleMatrix = new Matrix();
        // The scale is uniform and taken from the widths only. For example, a 500 px frame over a
        // 1000 px preview gives 0.5.
        float scale = frameRect.width() / (float) previewRect.width();
        scaleMatrix.postScale(scale, scale);
    }

    /**
     * Maps points in the preview frame to points in the scanner frame
     */
    private PointF mapToView(ResultPoint point) {
        PointF pointF = new PointF(point.getX(), point.getY());
        PointF result = new PointF();

        // The point is moved relative to the preview centre, scaled, then placed relative to the
        // frame centre and offset by the frame origin. Example: preview 1000x800, frame 500x400 at
        // (100,200), point (600,400) becomes (100,0), then (50,0), then (300,200), and finally
        // (400,400).
        pointF.offset(-previewRect.width() / 2f, -previewRect.height() / 2f);
        float[] f = new float[]{pointF.x, pointF.y};
        scaleMatrix.mapPoints(f);
        result.set(f[0] + (frameRect.width() / 2f), f[1] + (frameRect.height() / 2f));
        result.offset(frameRect.left, frameRect.top); // Move back
        return result;
    }

    /**
     * Start laser scan line animation
     */
    private void startScanAnimation() {
        // Stopping first means only one animator drives the line when the frame is set again.
        stopScanAnimation();
        movingDown = false;
        scanAnimator = ValueAnimator.ofFloat(0, 1)
                .setDuration(2000);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (float) animation.getAnimatedValue();
                // p runs 0 to 1, then back. With frame top 200 and height 400, p = 0.25 puts the
                // line at y 300.
                scanLineY = frameRect.top + (int) (p * frameRect.height());
                if (movingDown) {
                    // On reverse passes the band sits below the line. On forward passes it sits
                    // above it. Either way the gradient's second color lies at the line and the
                    // first at the far edge.
                    beamRect.set(frameRect.left, scanLineY, frameRect.right, scanLineY + beamHeight);
                    beamPaint.setShader(new LinearGradient(
                            beamRect.left, beamRect.bottom, beamRect.left, beamRect.top,
                            GRADIENT_COLORS, null, Shader.TileMode.MIRROR));
                } else {
                    beamRect.set(frameRect.left, scanLineY - beamHeight, frameRect.right, scanLineY);
                    beamPaint.setShader(new LinearGradient(
                            beamRect.left, beamRect.top, beamRect.left, beamRect.bottom,
                            GRADIENT_COLORS, null, Shader.TileMode.MIRROR));
                }
                postInvalidate();
            }
        });
        scanAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                movingDown = !movingDown;
            }
        });
        scanAnimator.start();
    }

    @Override
    public void foundPossibleResultPoint(final ResultPoint point) {
        // Mapping happens outside the lock. Only the shared list update is synchronized.
        PointF p = mapToView(point);
        synchronized (resultPoints) {
            lastDotTime = System.currentTimeMillis();
            resultPoints.add(p);
            int size = resultPoints.size();
            if (size > 10) {
                // Drops the oldest entries so the list keeps the last ten. With 12 points, indices
                // 0 and 1 go.
                resultPoints.subList(0, size - 10).clear(); // Remove redundant points
            }
        }
    }

    /**
     * Stop laser scan line animation
     */
    public void stopScanAnimation() {
        if (scanAnimator == null) return;
        // Update listeners are removed before cancel, so the cancelled animator no longer moves
        // the line or posts redraws.
        scanAnimator.removeAllUpdateListeners();
        scanAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewWidth <= 0 || viewHeight <= 0) return;
        // The order sets the layering: the mask goes under the line and beam, the corners above
        // them, and the dots on top.
        drawOutsideMask(canvas);
        drawScanLine(canvas);
        drawFrame(canvas);
        drawResultPoints(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            this.viewWidth = w;
            this.viewHeight = h;
            postInvalidate();
        }
    }

    /**
     * Sets the scanner frame and the preview frame, then starts the scan animation
     */
    public void setFrameAndPreview(Rect frame, Rect preview) {
        // The frame is in view coordinates. Only the preview's size is used, to scale decoder
        // points.
        this.frameRect = frame;
        this.previewRect = preview;
        buildCornerPath();
        updateScaleMatrix();
        startScanAnimation();
    }
}
