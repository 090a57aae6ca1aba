package com.galtator.qrscanner.barcodegenerator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {
    /**
     * Tỉ lệ rộng - cao cần giữ; bằng 0 thì dùng nguyên kích thước đo được
     */
    private int ratioWidth = 0;
    private int ratioHeight = 0;

    /**
     * Hàm khởi tạo
     */
    public AutoFitTextureView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Hàm khởi tạo
     */
    public AutoFitTextureView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Đo kích thước view, giữ tỉ lệ rộng - cao nếu đã có
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        if ((0 == this.ratioWidth) || (0 == this.ratioHeight)) {
            setMeasuredDimension(width, height);
        } else {
            // Fits the largest box of the set ratio inside the given size. Example: 1080x1920 with
            // ratio 3:4 gives 1920*3/4 = 1440 > 1080, so the size is 1080 x 1080*4/3 = 1080x1440.
            // Integer division truncates.
            if (width < ((height * this.ratioWidth) / this.ratioHeight)) {
                setMeasuredDimension(width, (width * this.ratioHeight) / this.ratioWidth);
            } else {
                setMeasuredDimension((height * this.ratioWidth) / this.ratioHeight, height);
            }
        }
    }
}
