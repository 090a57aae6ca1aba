/*
 * Shows one ContentType as a card holding an icon on a rounded gradient and a title. Every
 * constructor calls init, which inflates the layout into this card and finds the icon and text
 * views. When XML attributes are present, init picks a ContentType by ordinal from the
 * generationType attribute and applies it through setGenerationType. Because setGenerationType is
 * private, the type can only be set from XML; a button built in code without attributes keeps the
 * layout's own icon and text.
 */
package com.galtator.qrscanner.barcodegenerator.ui.generation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.type.ContentType;
import com.galtator.qrscanner.barcodegenerator.log.AppUtils;

public class GenerationButton extends MaterialCardView {
    private ImageView mIcon;
    private TextView mText;

    public GenerationButton(Context context) {
        super(context);
        init(context, null);
    }

    public GenerationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GenerationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated views as children, so the lookups below
        // find them through the returned root.
        final View root = FrameLayout.inflate(context, R.layout.layout_generation_button, this);
        mIcon = root.findViewById(R.id.icon);
        mText = root.findViewById(R.id.text);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GenerationButton);
            // The generationType attribute is read as a ContentType ordinal. A missing attribute
            // gives 0, the first type. An out-of-range value leaves the layout's own icon and
            // text.
            final int index = a.getInt(R.styleable.GenerationButton_generationType, 0);
            if (index >= 0 && index < ContentType.values().length) {
                setGenerationType(ContentType.values()[index]);
            }
            // The TypedArray is released only after the type has been read, because the value is
            // no longer available once it is recycled.
            a.recycle();
        }
    }

    private GradientDrawable createIconBackground(ContentType generationType) {
        final GradientDrawable drawable = new GradientDrawable();
        // 24 dp is converted to pixels so the corner rounding looks the same on every screen
        // density.
        drawable.setCornerRadius(AppUtils.dpToPx(getContext(), 24.0F));
        drawable.setColors(generationType.getGradientColors());
        // A zero-width stroke draws no border around the gradient.
        drawable.setStroke(0, 0);
        return drawable;
    }

    private void setGenerationType(ContentType generationType) {
        mIcon.setBackground(createIconBackground(generationType));
        mIcon.setImageResource(generationType.iconRes);
        mText.setText(generationType.titleRes);
    }
}
