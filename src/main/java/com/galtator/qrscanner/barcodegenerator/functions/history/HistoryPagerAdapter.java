/*
 * Supplies a two-page pager for the history screen: page 0 builds a HistoryScannerFragment titled
 * with the scanner string, and page 1 builds a HistoryGeneratorFragment titled with the generator
 * string. FragmentPagerAdapter calls getItem only when it has no fragment for a page yet, and
 * getCount limits the valid positions to 0 and 1.
 */
package com.galtator.qrscanner.barcodegenerator.functions.history;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.functions.history.fragment.HistoryGeneratorFragment;
import com.galtator.qrscanner.barcodegenerator.functions.history.fragment.HistoryScannerFragment;

public class HistoryPagerAdapter extends FragmentPagerAdapter {
    /**
     * Used only to resolve the tab title strings in getPageTitle.
     */
    public final Context mContext;

    public HistoryPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return new HistoryScannerFragment();
            case 1: return new HistoryGeneratorFragment();
        }
        return null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0: return mContext.getString(R.string.scanner);
            case 1: return mContext.getString(R.string.generator);
        }
        return super.getPageTitle(position);
    }
}
