package com.galtator.qrscanner.barcodegenerator.functions.home;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The home pages in the order of the tab icons: scan, generate, history, settings. The one-argument
 * constructor keeps setUserVisibleHint calls, which CaptureFragment uses to start and stop the camera.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    @SuppressWarnings("deprecation")
    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new CaptureFragment();
            case 1:
                return new GeneratorFragment();
            case 2:
                return new HistoryFragment();
            default:
                return new SettingFragment();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
