/*
 * Shows the settings screen, where four switches mirror boolean scan preferences, a button opens
 * the About screen and a small native ad fills a container. onViewCreated loads each stored value
 * into its switch before registering the fragment as listener, so onCheckedChanged writes a key
 * only when the user toggles a switch. A setting persists only if the key written in
 * onCheckedChanged matches the key read in onViewCreated.
 */
package com.galtator.qrscanner.barcodegenerator.functions.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.android.library.admatrix.nativead.NativeAdBinder;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.activities.AboutActivity;
import com.galtator.qrscanner.barcodegenerator.core.AdManager;
import com.galtator.qrscanner.barcodegenerator.core.PrefsManager;
import com.galtator.qrscanner.barcodegenerator.core.RemoteConfigManager;

public class SettingFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private void initAds(View rootView) {
        // Loads the ad into the container view of the inflated layout, using the small layout
        // style and the unit key held by RemoteConfigManager. It runs last in onViewCreated, once
        // the container exists.
        AdManager.getInstance().loadNativeAdWithStyle(getContext(), rootView, R.id.adNativeContainer, NativeAdBinder.NativeLayout.SMALL_NATIVE_3, RemoteConfigManager.nativeSettingUnitKey);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps the switch id to its preference key. A toggle from any other view using this
        // listener is ignored.
        switch (buttonView.getId()) {
            case R.id.btnOpenWebAuto:
                PrefsManager.getInstance().putBoolean("open_web_auto", isChecked);
                break;
            case R.id.btnCopyToClipboard:
                PrefsManager.getInstance().putBoolean("copy_to_clipboard", isChecked);
                break;
            case R.id.btnBeep:
                PrefsManager.getInstance().putBoolean("beep", isChecked);
                break;
            case R.id.btnVibrate:
                PrefsManager.getInstance().putBoolean("vibrate", isChecked);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        SwitchCompat btnOpenWebAuto = view.findViewById(R.id.btnOpenWebAuto);
        SwitchCompat btnCopyToClipboard = view.findViewById(R.id.btnCopyToClipboard);
        SwitchCompat btnBeep = view.findViewById(R.id.btnBeep);
        SwitchCompat btnVibrate = view.findViewById(R.id.btnVibrate);

        // The defaults differ: opening web links starts off, while copying to the clipboard, beep
        // and vibrate start on.
        btnOpenWebAuto.setChecked(PrefsManager.getInstance().getBoolean("open_web_auto", false));
        btnCopyToClipboard.setChecked(PrefsManager.getInstance().getBoolean("copy_to_clipboard", true));
        btnBeep.setChecked(PrefsManager.getInstance().getBoolean("beep", true));
        btnVibrate.setChecked(PrefsManager.getInstance().getBoolean("vibrate", true));

        // Listeners are attached after setChecked because a switch fires its listener when
        // setChecked changes its state, which would write the defaults back as stored values.
        btnOpenWebAuto.setOnCheckedChangeListener(this);
        btnCopyToClipboard.setOnCheckedChangeListener(this);
        btnBeep.setOnCheckedChangeListener(this);
        btnVibrate.setOnCheckedChangeListener(this);
        view.findViewById(R.id.btnAbout).setOnClickListener(this);
        initAds(view);
    }

    @Override
    public void onClick(View v) {
        // Only the About button registers this click listener, so every click opens the About
        // screen.
        AboutActivity.start(getContext());
    }
}
