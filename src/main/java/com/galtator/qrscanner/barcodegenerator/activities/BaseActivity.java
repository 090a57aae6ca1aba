package com.galtator.qrscanner.barcodegenerator.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Screens set themselves up in fixed steps: onPreCreate may stop the creation (it then has to
 * finish the screen), then the layout is set, the views are looked up and onCreateInit runs.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!onPreCreate()) {
            return;
        }
        setContentView(getLayoutResId());
        findViewById();
        onCreateInit(savedInstanceState);
    }

    /**
     * Returns false to stop before the layout is set.
     */
    protected boolean onPreCreate() {
        return true;
    }

    protected abstract int getLayoutResId();

    /**
     * Looks up the views of the layout into fields.
     */
    protected abstract void findViewById();

    protected void onCreateInit(@Nullable Bundle savedInstanceState) {
    }
}
