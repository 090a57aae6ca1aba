/*
 * Asks the user to rate the app, no more often than once every six hours and not again after they
 * agree. showIfDue checks the stored flag and timestamp, onCreate records when the dialog was
 * shown, and the Yes button sets the flag and opens the store page before dismissing.
 */
package com.galtator.qrscanner.barcodegenerator.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.core.PrefsManager;

public class RateDialog extends Dialog implements View.OnClickListener {


    private Context context;

    public RateDialog(@NonNull Context context) {
        super(context, R.style.AppTheme_AppCompat_Dialog_Transparent);
        this.context = context;
        // The dialog is not cancelable, so only its two buttons close it.
        this.setCancelable(false);
    }

    private void openStore() {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            // Falls back to the web store page when no app handles the market scheme.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static void showIfDue(Context context) {
        boolean rated = PrefsManager.getInstance().getBoolean("rated", false);
        long lastTimeShowRate = PrefsManager.getInstance().getLong("last_time_show_rate", 0L);
        if (!rated) {
            // 6 * 3600 * 1000 = 21,600,000 ms, which is six hours. With no stored time, the
            // default of 0 makes the first check pass.
            if (System.currentTimeMillis() - lastTimeShowRate > 6 * 3600 * 1000) {
                new RateDialog(context).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnYes:
                PrefsManager.getInstance().putBoolean("rated", true);
                openStore();
                // Falls through to dismiss the dialog
            case R.id.btnLater:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timestamp is written when the dialog is created, so the six-hour wait counts from
        // showing it, whichever button is pressed.
        PrefsManager.getInstance().putLong("last_time_show_rate", System.currentTimeMillis());
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.btnYes).setOnClickListener(this);
        findViewById(R.id.btnLater).setOnClickListener(this);
    }
}
