/*
 * Measures the image view as a square whose side is the smaller of its normally measured width and
 * height. For example, a 300×200 measurement becomes 200×200.
 */
package com.galtator.qrscanner.barcodegenerator.ui.generation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measurement runs first so that the size chosen by the measure specs is the
        // one cut down to a square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int min = width > height ? height : width;
        setMeasuredDimension(min, min);
    }
}
