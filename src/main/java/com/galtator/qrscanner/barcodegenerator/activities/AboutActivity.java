/*
 * Relies on BaseActivity's order: the layout is set, findViewById fills mVersionText, then
 * onCreateInit reads the app's own version name and formats it into the about_version string.
 */
package com.galtator.qrscanner.barcodegenerator.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galtator.qrscanner.barcodegenerator.R;

/**
 * Shows the app name and its version.
 */
public class AboutActivity extends BaseActivity {
    private TextView mVersionText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void findViewById() {
        mVersionText = findViewById(R.id.about_version);
    }

    @Override
    protected void onCreateInit(@Nullable Bundle savedInstanceState) {
        super.onCreateInit(savedInstanceState);
        try {
            // The lookup of the app's own package throws a checked exception, so it is caught. If
            // it fails, the version text is cleared instead of showing a half-filled string.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            mVersionText.setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            mVersionText.setText(null);
        }
    }
}
