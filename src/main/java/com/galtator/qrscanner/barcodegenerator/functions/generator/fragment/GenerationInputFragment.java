/*
 * Shows the input screen for one content type and turns the user's entry into QR text. The type
 * arrives in the arguments bundle from newInstance, is read in onCreate, and onViewCreated uses it
 * to draw the icon and title and to insert the matching form. Pressing Next reads a two-string
 * result from that form. It then asks AdManager for an interstitial ad and pushes the preview
 * fragment only when the ad callback completes. The same result is also handed straight to the
 * host GenerationActivity.
 */
package com.galtator.qrscanner.barcodegenerator.functions.generator.fragment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.library.admatrix.AdCallback;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.activities.GenerationActivity;
import com.galtator.qrscanner.barcodegenerator.core.AdManager;
import com.galtator.qrscanner.barcodegenerator.type.ContentType;
import com.galtator.qrscanner.barcodegenerator.ui.generation.QrContentForm;
import com.galtator.qrscanner.barcodegenerator.ui.generation.WifiForm;
import com.galtator.qrscanner.barcodegenerator.log.AppUtils;

/**
 * A fragment represent the information of the generator screen
 */
public class GenerationInputFragment extends Fragment implements View.OnClickListener {
    /**
     * Read from the arguments in onCreate; onViewCreated dereferences it for icon, title and form
     * choice, so the fragment must be built through newInstance.
     */
    private ContentType mType;

    private TextView mTitle;
    private ImageView mIcon;
    private FrameLayout mInputContent;
    /**
     * Set only when the host is a GenerationActivity; otherwise it stays null, which the close and
     * next paths check before use.
     */
    private GenerationActivity mGenerationActivity;

    /**
     * At most one of these two forms is created per view, chosen by mType; next() tries the common
     * form first.
     */
    private QrContentForm mCommonInputView;
    private WifiForm mWifiInputView;

    /**
     * Creates new instance with content type specified in extras bundle.
     *
     * @return new instance
     */
    public static GenerationInputFragment newInstance(ContentType contentType) {
        GenerationInputFragment generationInputFragment = new GenerationInputFragment();
        Bundle bundle = new Bundle();
        contentType.putInBundle(bundle);
        generationInputFragment.setArguments(bundle);
        return generationInputFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof GenerationActivity) {
            mGenerationActivity = (GenerationActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = ContentType.fromBundle(arguments);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_generation_input, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mIcon = view.findViewById(R.id.icon);
        mTitle = view.findViewById(R.id.input_title);
        view.findViewById(R.id.input_close).setOnClickListener(this);
        view.findViewById(R.id.next).setOnClickListener(this);
        mIcon.setBackground(createIconBackground(mType));
        mIcon.setImageResource(mType.iconRes);
        mTitle.setText(mType.titleRes);
        mInputContent = view.findViewById(R.id.input_content);
        // Wi-Fi gets its own input view; every other type shares QrContentForm, configured with
        // the type.
        if (mType != ContentType.WIFI) {
            addGenerationCommon();
        } else {
            addWifiInput();
        }
    }

    private void addGenerationCommon() {
        // Clears the container so exactly one form is shown even if this runs again.
        mInputContent.removeAllViews();
        mCommonInputView = new QrContentForm(getContext());
        mCommonInputView.setGenerationType(mType);
        mInputContent.addView(mCommonInputView);
    }

    private void addWifiInput() {
        mInputContent.removeAllViews();
        mWifiInputView = new WifiForm(getContext());
        mInputContent.addView(mWifiInputView);
    }

    /**
     * Builds a rounded badge: 32dp corner radius converted to pixels, filled with the type's
     * gradient colours, and a stroke of width 0 so no border is drawn.
     */
    private GradientDrawable createIconBackground(ContentType contentType) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(AppUtils.dpToPx(mGenerationActivity, 32));
        int[] gradientColors = contentType.getGradientColors();
        background.setColors(gradientColors);
        background.setStroke(0, 0);
        return background;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_close:
                if (mGenerationActivity != null) {
                    mGenerationActivity.finish();
                }
                break;
            case R.id.next:
                next();
                break;
        }
    }

    private void next() {
        // Index 0 holds the text to encode and index 1 the text to display. A null result from the
        // form means the input was not accepted, and then nothing happens.
        String[] result = null;
        if (mCommonInputView != null) {
            result = mCommonInputView.getQRCodeText();
        } else if (mWifiInputView != null) {
            result = mWifiInputView.getQRCodeText();
        }
        if (result != null) {
            nextPreviewWithAds(result);
            if (mGenerationActivity != null) {
                // This runs right after the ad is requested and does not wait for onComplete, so
                // the activity gets the result even before the preview appears.
                mGenerationActivity.setResult(result[0], result[1]);
            }
        }
    }

    /**
     * The preview is pushed only from the ad's onComplete callback, so navigation depends on
     * AdManager invoking it.
     */
    private void nextPreviewWithAds(final String[] result) {
        AdManager.getInstance().showInterstitialAd(new AdCallback() {
            @Override
            public void onComplete() {
                nextPreview(result);
            }
        });
    }

    private void nextPreview(String[] result) {
        // Adds the preview on top of the input inside R.id.mCl instead of replacing it, and
        // records the "preview" back-stack entry so popping returns to this screen.
        // commitAllowingStateLoss lets the commit go through even if the callback fires after the
        // activity saved its state.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        fragmentTransaction.add(R.id.mCl,
                GenerationPreviewFragment.newInstance(getString(mType.titleRes), result[1], result[0]), null);
        fragmentTransaction.addToBackStack("preview");
        fragmentTransaction.commitAllowingStateLoss();
    }
}
