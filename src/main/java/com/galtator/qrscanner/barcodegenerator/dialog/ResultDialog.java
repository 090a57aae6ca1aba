/*
 * Shows one scan result in a dialog whose window fills the screen with bottom gravity, built from
 * a ParsedResultHandler: its colour, icon, title, display text, optional URL subtitle and one
 * button per handler action. The logo, header text and history manager must be set before the
 * dialog is first shown, because onCreate binds and fills the views once. Tapping an action hands
 * it to the handler and leaves the dialog open. Closing goes through cancel, which counts closes
 * in preferences and sometimes shows an interstitial ad first. Dismissal cancels the logo task,
 * reloads the native ad and then calls the caller's dismiss listener.
 */
package com.galtator.qrscanner.barcodegenerator.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.library.admatrix.AdCallback;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.core.AdManager;
import com.galtator.qrscanner.barcodegenerator.core.PrefsManager;
import com.galtator.qrscanner.barcodegenerator.functions.history.data.HistoryDbManager;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.ParsedResultHandler;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.ResultAction;
import com.galtator.qrscanner.barcodegenerator.scan.result.history.HistoryHelper;
import com.galtator.qrscanner.barcodegenerator.scan.result.task.QrImageLoadTask;
import com.galtator.qrscanner.barcodegenerator.ui.RateDialog;
import com.galtator.qrscanner.barcodegenerator.ui.result.WebSafeCheckLayout;

import java.util.ArrayList;

public class ResultDialog extends Dialog implements
        DialogInterface.OnDismissListener,
        View.OnClickListener {

    /**
     * Supplies all content and receives action taps; populate dismisses the dialog at once when it
     * is null.
     */
    private final ParsedResultHandler resultHandler;
    /**
     * Kept for resources, inflation and the handler, ad and rating calls, which all take this
     * context rather than the dialog's own.
     */
    private final Context context;

    private View rootView;
    private ImageView logoView;
    private TextView titleView;
    private ImageView logoImageView;
    private TextView subtitleView;
    private WebSafeCheckLayout safeCheckLayout;
    private TextView textView;
    private LinearLayout actionContainer;
    private FrameLayout adContainer;

    /**
     * When non-empty, this text is shown in textView instead of the scan history.
     */
    private String headerText;
    /**
     * When null, the logo image view is hidden; otherwise it is handed to QrImageLoadTask together
     * with logoScale and the barcode.
     */
    private Bitmap logoBitmap;
    private float logoScale;

    /**
     * Kept so that onDismiss can cancel a load that is still running.
     */
    private QrImageLoadTask imageTask;
    private HistoryDbManager historyHelper;

    /**
     * The caller's listener. The dialog registers itself with the base class in bindViews and
     * forwards to this listener from onDismiss.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public ResultDialog(@NonNull Context context,
                        ParsedResultHandler resultHandler) {
        super(context, R.style.AppTheme_NoDisplay);
        this.context = context;
        this.resultHandler = resultHandler;
    }

    /**
     * Rebuilds the button row from the handler's list, in list order. Removing the old children
     * first keeps a second call from doubling the buttons. Only index 0 is drawn as the primary
     * button, and an empty list leaves the row empty.
     */
    private void fillActions() {
        actionContainer.removeAllViews();
        ArrayList<ResultAction> actions = resultHandler.getActions();
        for (int i = 0; i < actions.size(); i++) {
            actionContainer.addView(createActionView(
                    actions.get(i),
                    resultHandler.getBackgroundColor(),
                    i == 0
            ));
        }
    }

    /**
     * Builds a rounded rectangle filled with one colour; the corner radius is the _11sdp dimension
     * in pixels.
     */
    private GradientDrawable createRoundedBackground(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(
                context.getResources().getDimensionPixelSize(R.dimen._11sdp)
        );
        return background;
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated dialog_barcode
     * layout. Clicks on the exit view come to onClick.
     */
    private void bindViews() {
        rootView = findViewById(R.id.root);
        logoView = findViewById(R.id.logoView);
        titleView = findViewById(R.id.titleView);
        logoImageView = findViewById(R.id.logoImageView);
        subtitleView = findViewById(R.id.subtitleView);
        safeCheckLayout = findViewById(R.id.safeCheck);
        textView = findViewById(R.id.textView);
        actionContainer = findViewById(R.id.actionContainer);
        findViewById(R.id.exit).setOnClickListener(this);
        adContainer = findViewById(R.id.layout_ad);
        // Registers through super because this class overrides setOnDismissListener to store the
        // caller's listener. Calling the override here would only put this dialog into
        // dismissListener, and the base class would never call onDismiss.
        super.setOnDismissListener(this);

    }

    // The first action is drawn filled with the result colour, the others as plain text in that colour.
    private View createActionView(final ResultAction action,
                                  int bgColor,
                                  boolean primary) {

        // Inflated with attachToRoot false so the row takes its layout params from
        // actionContainer; fillActions adds the row itself.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_result_action, actionContainer, false);

        TextView actionView = itemView.findViewById(R.id.action);

        int textColor;
        if (primary) {
            actionView.setBackground(createStateBackground(bgColor));
            textColor = context.getResources()
                    .getColor(R.color.action_primary_text);
        } else {
            actionView.setBackgroundResource(R.drawable.action_ripple_bg);
            textColor = bgColor;
        }

        actionView.setTextColor(textColor);
        actionView.setText(action.getTextRes());
        // The dialog stays open after a tap; what happens depends on the handler's handleAction
        // for this action's id.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultHandler.handleAction(context, action);
            }
        });
        return itemView;
    }

    /**
     * Fills every view from the handler. A null handler dismisses the dialog instead, before any
     * view is touched.
     */
    private void populate() {

        if(resultHandler == null){
            dismiss();
            return;
        }

        rootView.setBackgroundColor(resultHandler.getBackgroundColor());

        logoView.setImageResource(resultHandler.getIconRes());
        titleView.setText(resultHandler.getTitleRes());

        loadLogo();

        subtitleView.setText(resultHandler.getDisplayText(context));

        String subtitle = resultHandler.getSubtitle();
        // Only a non-empty subtitle shows the safe-check layout, which receives it as a URL. The
        // base handler returns null, so the layout stays gone unless a subclass overrides
        // getSubtitle.
        if (TextUtils.isEmpty(subtitle)) {
            safeCheckLayout.setVisibility(View.GONE);
        } else {
            safeCheckLayout.setUrl(subtitle);
            safeCheckLayout.setVisibility(View.VISIBLE);
        }

        // A header text takes precedence over history. With neither a header text nor a history
        // manager, textView keeps whatever the layout gives it.
        if (TextUtils.isEmpty(headerText)){
            if(historyHelper != null) {
                HistoryHelper.populateHistory(
                        context,
                        textView,
                        historyHelper,
                        resultHandler
                );
            }
        } else {
            textView.setText(headerText);
            textView.setVisibility(View.VISIBLE);
        }
        fillActions();
    }


    /**
     * Lowers the HSV value by 0.1 for the pressed state and keeps hue and saturation. For example,
     * a value of 0.5 becomes 0.4, while 0.08 or exactly 0.1 is left as it is, so very dark colours
     * get no pressed darkening. HSVToColor always returns an opaque colour.
     */
    private int darkenColor(int color){
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if(hsv[2] > 0.1f){
            hsv[2] -= 0.1f;
        }
        return Color.HSVToColor(hsv);
    }

    /**
     * Starts the logo load only when a logo bitmap was set; the barcode comes from the handler.
     */
    private void loadLogo() {
        if(logoBitmap != null){
            imageTask = new QrImageLoadTask(
                    logoImageView,
                    resultHandler.getBarcode(),
                    logoBitmap,
                    logoScale
            );
            imageTask.execute();
        } else {
            logoImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the pressed state to the darkened fill and every other state to the plain fill. The
     * pressed entry must be added first, because a StateListDrawable uses the first entry that
     * matches, and the wildcard matches every state.
     */
    private StateListDrawable createStateBackground(int color) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                createRoundedBackground(darkenColor(color)));

        drawable.addState(StateSet.WILD_CARD,
                createRoundedBackground(color));
        return drawable;
    }

    /**
     * Read only in populate, so it must be called before the dialog is first shown.
     */
    public void setHeaderText(String headerText){
        this.headerText = headerText;
    }

    /**
     * Read only when onCreate runs, so it must be called before the first show for the logo to
     * appear.
     */
    public void setLogo(Bitmap logoBitmap, float logoScale){
        this.logoBitmap = logoBitmap;
        this.logoScale = logoScale;
    }

    /**
     * Without this call, populate leaves textView alone unless a header text is set.
     */
    public void setHistoryHelper(HistoryDbManager historyHelper){
        this.historyHelper = historyHelper;
    }

    @Override
    public void onClick(View v) {
        // Only the exit view is registered for clicks here. Closing goes through cancel so that
        // the ad counter runs.
        if (v.getId() == R.id.exit) {
            cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window to full size with bottom gravity before the content view is set.
        if(getWindow() != null){
            getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            getWindow().setGravity(Gravity.BOTTOM);
        }
        setContentView(R.layout.dialog_barcode);

        // The order matters: the views must be bound before populate writes to them, and showAd
        // needs adContainer.
        bindViews();
        populate();
        showAd();
    }

    /**
     * Puts the native ad from AdManager into layout_ad after removing any earlier one. A null ad
     * hides the container, and a missing container skips the whole step.
     */
    private void showAd () {
        if (adContainer != null) {
            adContainer.removeAllViews();
            View adView = AdManager.getInstance().getSmallNativeAd(context);

            if (adView != null) {
                adContainer.addView(adView);
                adContainer.setVisibility(View.VISIBLE);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    // Counts closed results; returns true and resets the counter once it has reached 2.
    private boolean shouldShowAd () {
        // A missing key counts as 1. From a fresh start: 1 stores 2 and returns false, then 2
        // stores 0 and returns true, then 0 and 1 return false and 2 returns true again. So after
        // the first ad, every third cancel shows one.
        int numberResultQr = PrefsManager.getInstance().getInt("number_scanner_result_qr_code", 1);
        if (numberResultQr >= 2) {
            PrefsManager.getInstance().putInt("number_scanner_result_qr_code", 0);
            return true;
        } else {
            PrefsManager.getInstance().putInt("number_scanner_result_qr_code", numberResultQr + 1);
        }
        return false;
    }

    @Override
    public void cancel() {
        // When an ad is due, the dialog stays open until the interstitial's onComplete, and the
        // rating dialog is not offered on that close. Otherwise the dialog closes at once and
        // RateDialog.showIfDue decides on its own.
        if (shouldShowAd()) {
            AdManager.getInstance().showInterstitialAd(new AdCallback() {
                @Override
                public void onComplete() {
                    // The qualified super runs the base Dialog.cancel. Calling this override
                    // instead would count again and could start another ad.
                    ResultDialog.super.cancel();
                }
            });
        } else {
            super.cancel();
            RateDialog.showIfDue(context);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

        // Runs on every dismissal, whether it comes from cancel, from dismiss or from a null
        // handler in populate.
        AdManager.getInstance().reloadNativeAd();

        if(imageTask != null) {
            imageTask.cancel(true);
        }
        // The caller's listener is called last, after the dialog's own cleanup.
        if(dismissListener != null) {
            dismissListener.onDismiss(dialogInterface);
        }
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }
}
