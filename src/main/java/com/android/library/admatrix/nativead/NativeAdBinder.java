/*
 * Inflates one of a fixed set of native ad layouts and adjusts its views. create returns a Builder
 * for the chosen layout. build inflates it, finds the icon, headline, body, media bound and
 * call-to-action views by id, and applies only the options that differ from their unset defaults.
 * A view missing from a layout is skipped, so one builder serves every layout. Sizes and margins
 * are in dp and are converted to pixels with the screen density.
 */
package com.android.library.admatrix.nativead;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.library.admatrix.R;
import com.android.library.admatrix.ui.ShimmerLayout;

public class NativeAdBinder {

    /**
     * Each constant holds the layout resource that build inflates.
     */
    public enum NativeLayout {
        BIG_NATIVE_1(R.layout.ad_matrix_naitve_big_1_sample),
        BIG_NATIVE_2(R.layout.ad_matrix_native_big_2_sample),
        BIG_NATIVE_3(R.layout.ad_matrix_native_big_3_sample),
        BIG_NATIVE_4(R.layout.ad_matrix_native_big_4_sample),
        BIG_NATIVE_5(R.layout.ad_matrix_native_big_5_sample),
        BIG_NATIVE_6(R.layout.ad_matrix_native_big_6_sample),
        BIG_NATIVE_7(R.layout.ad_matrix_native_big_7_sample),
        SMALL_NATIVE_1(R.layout.ad_matrix_native_small_1_sample),
        SMALL_NATIVE_2(R.layout.ad_matrix_native_small_2_sample),
        SMALL_NATIVE_3(R.layout.ad_matrix_native_small_3_sample);
        public int layoutRes;

        NativeLayout(int layoutRes) {
            this.layoutRes = layoutRes;
        }
    }

    public static Builder create(Context context, NativeLayout type) {
        return new Builder(context, type);
    }

    public static class Builder {
        private Context context;
        private NativeLayout layout;
        //ICON
        private boolean iconVisible = true;
        /**
         * -1 means unset; build applies any value of 0 or more, so 0 gives a zero-sized icon.
         */
        private int iconSize = -1;
        private Rect iconMargin;
        //HEADLINE
        private Rect headlineMargin;
        /**
         * Text sizes of -1 mean unset and are applied only above 0. The color fields hold color
         * resource ids, with 0 meaning unset, and build resolves them through resolveColor.
         */
        private int headlineSize = -1;
        private int headlineColor;
        //BODY
        private Rect bodyMargin;
        private int bodySize = -1;
        private int bodyColor;
        //CALL TO ACTION BUTTON
        private Rect ctaMargin;
        private int ctaSize = -1;
        private int ctaColor;
        /**
         * A drawable resource id, applied only when above 0.
         */
        private int ctaBackground;
        //MEDIA
        private int mediaWidth = 0;
        /**
         * A width or height of 0 keeps the layout's own value, and any other value is taken as dp.
         */
        private int mediaHeight = 0;

        public Builder(Context context, NativeLayout layout) {
            this.context = context;
            this.layout = layout;
        }

        /**
         * Rounds to the nearest pixel by adding 0.5 before the cast: 15 dp at density 1.5 gives
         * 22.5 + 0.5 = 23 px, and 16 dp at density 2 gives 32.5, cut to 32.
         */
        private int dpToPx(int dp) {
            Resources r = context.getResources();
            return (int) (dp * r.getDisplayMetrics().density + 0.5f);
        }

        /**
         * Resource id 0 returns 0 without a lookup, and any other id is read as a color resource,
         * so an unknown id makes getColor throw.
         */
        private int resolveColor(int res) {
            int color = 0;
            if (res != 0) {
                color = context.getResources().getColor(res);
            }
            return color;
        }

        public View build() {
            // The layout is inflated without a parent, so the root's own layout attributes are not
            // applied; the caller attaches the returned view.
            View ad = LayoutInflater.from(context).inflate(layout.layoutRes, null);
            //ICON
            ImageView ic = ad.findViewById(R.id.ad_matrix_native_icon);
            if (ic != null) {
                // The cast needs the icon's parent to be a RelativeLayout, and the same holds for
                // the headline, body and media views.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ic.getLayoutParams();
                if (iconSize >= 0) {
                    lp.width = dpToPx(iconSize);
                    lp.height = dpToPx(iconSize);
                }
                if (iconMargin != null) {
                    lp.setMargins(dpToPx(iconMargin.left)
                            , dpToPx(iconMargin.top)
                            , dpToPx(iconMargin.right)
                            , dpToPx(iconMargin.bottom));
                }
                // GONE hides the icon and also removes the space it takes in the layout.
                ic.setVisibility(iconVisible ? View.VISIBLE : View.GONE);
                ic.setLayoutParams(lp);
            }
            //HEADLINE
            TextView headline = ad.findViewById(R.id.ad_matrix_native_headline);
            if (headline != null) {
                // Sizes are set in dp rather than sp, so the text does not follow the user's font
                // scale.
                if (headlineSize > 0) {
                    headline.setTextSize(TypedValue.COMPLEX_UNIT_DIP, headlineSize);
                }
                if (headlineColor != 0) {
                    headline.setTextColor(resolveColor(headlineColor));
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headline.getLayoutParams();
                if (headlineMargin != null) {
                    lp.setMargins(dpToPx(headlineMargin.left)
                            , dpToPx(headlineMargin.top)
                            , dpToPx(headlineMargin.right)
                            , dpToPx(headlineMargin.bottom));
                }
                headline.setLayoutParams(lp);
            }
            //BODY
            TextView body = ad.findViewById(R.id.ad_matrix_native_body);
            if (body != null) {
                if (bodySize > 0) {
                    body.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodySize);
                }
                if (bodyColor != 0) {
                    body.setTextColor(resolveColor(bodyColor));
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) body.getLayoutParams();
                if (bodyMargin != null) {
                    lp.setMargins(dpToPx(bodyMargin.left)
                            , dpToPx(bodyMargin.top)
                            , dpToPx(bodyMargin.right)
                            , dpToPx(bodyMargin.bottom));
                }
                body.setLayoutParams(lp);
            }
            //MEDIA
            View mediaBound = ad.findViewById(R.id.ad_matrix_native_media_bound_layout);
            if (mediaBound != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mediaBound.getLayoutParams();
                if (mediaWidth != 0) {
                    lp.width = dpToPx(mediaWidth);
                }
                if (mediaHeight != 0) {
                    lp.height = dpToPx(mediaHeight);
                }
                mediaBound.setLayoutParams(lp);

            }
            //CALL TO ACTION
            Button cta = ad.findViewById(R.id.ad_matrix_native_call_to_action);
            if (cta != null) {
                if (ctaSize > 0) cta.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ctaSize);
                if (ctaColor != 0) cta.setTextColor(resolveColor(ctaColor));
                if (ctaBackground > 0) cta.setBackgroundResource(ctaBackground);
                // Call-to-action margins go on the ShimmerLayout around the button, and they are
                // dropped when the button has any other parent.
                if ((cta.getParent() instanceof ShimmerLayout) && ctaMargin != null) {
                    ShimmerLayout shimmerLayout = (ShimmerLayout) cta.getParent();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shimmerLayout.getLayoutParams();
                    lp.setMargins(dpToPx(ctaMargin.left)
                            , dpToPx(ctaMargin.top)
                            , dpToPx(ctaMargin.right)
                            , dpToPx(ctaMargin.bottom));
                    shimmerLayout.setLayoutParams(lp);
                }
            }
            return ad;
        }
    }
}
