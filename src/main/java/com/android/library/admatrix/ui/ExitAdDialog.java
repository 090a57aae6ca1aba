/*
 * Builds an untitled, full-width dialog whose layout holds an ad slot and the Exit and Cancel
 * buttons. load fills the slot with a native ad container fed by the units passed to setAdUnit.
 * The Cancel button goes through cancel(), so it reaches onCancel by the same listener as back.
 * Exit does not dismiss the dialog, so the listener has to do that.
 */
package com.android.library.admatrix.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.android.library.admatrix.AdUnit;
import com.android.library.admatrix.R;
import com.android.library.admatrix.nativead.NativeAdBinder;
import com.android.library.admatrix.nativeads.NativeAdContainer;

import java.util.ArrayList;

/**
 * Exit confirmation with a native ad. load() starts the ad early so it is ready when the dialog
 * shows; without an ad the dialog shows its question and buttons alone. Exit calls onExit; Cancel
 * and back call onCancel.
 */
public class ExitAdDialog extends Dialog implements View.OnClickListener {

    public interface ExitListener {
        void onExit();

        void onCancel();
    }

    private final FrameLayout adSlot;
    private ArrayList<AdUnit> adUnits = new ArrayList<>();
    private ExitListener listener;

    public ExitAdDialog(Context context) {
        super(context);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ad_matrix_exit_dialog);
        // Set after the content view so the window spans the screen width and its height follows
        // the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adSlot = findViewById(R.id.ad_matrix_exit_ad_container);
        findViewById(R.id.ad_matrix_exit_button).setOnClickListener(this);
        findViewById(R.id.ad_matrix_cancel_button).setOnClickListener(this);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The listener is read when the cancel happens, so setListener may run after
                // construction.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setAdUnit(ArrayList<AdUnit> adUnits) {
        this.adUnits = adUnits;
    }

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    /**
     * Reads adUnits when called, so setAdUnit must come first; before that it passes the empty
     * default list.
     */
    public void load() {
        NativeAdContainer container = new NativeAdContainer(getContext());
        container.setAdUnit(adUnits);
        // Hidden until an ad has loaded.
        container.setAutoVisibility(true);
        container.setNativeLayoutView(NativeAdBinder.create(getContext(), NativeAdBinder.NativeLayout.BIG_NATIVE_1).build());
        // Clearing the slot first means a second load replaces the earlier container rather than
        // stacking another one.
        adSlot.removeAllViews();
        adSlot.addView(container);
        container.loadNext();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ad_matrix_exit_button) {
            if (listener != null) {
                listener.onExit();
            }
        } else {
            // Only the two buttons use this listener, so this is the Cancel button; cancel()
            // dismisses and fires the cancel listener.
            cancel();
        }
    }
}
