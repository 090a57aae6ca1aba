/*
 * History tab that hosts a HistoryPagerAdapter in a ViewPager linked to a TabLayout, with a native
 * ad below. The adapter is built on the child fragment manager, so its page fragments belong to
 * this fragment.
 */
package com.galtator.qrscanner.barcodegenerator.functions.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.library.admatrix.nativead.NativeAdBinder;
import com.google.android.material.tabs.TabLayout;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.core.AdManager;
import com.galtator.qrscanner.barcodegenerator.core.RemoteConfigManager;
import com.galtator.qrscanner.barcodegenerator.functions.history.HistoryPagerAdapter;

public class HistoryFragment extends Fragment {

    private HistoryPagerAdapter mPagerAdapter;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.view_pager);

        initViewPager();
        initAds(view);
    }

    private void initAds(View view) {
        // Loads a small native ad into the history layout using the history ad unit key from
        // remote config.
        AdManager.getInstance().loadNativeAdWithStyle(getContext(), view, R.id.ad_view_history, NativeAdBinder.NativeLayout.SMALL_NATIVE_2, RemoteConfigManager.nativeHistoryUnitKey);
    }

    private void initViewPager() {
        // The child fragment manager ties the page fragments' lifecycle to this fragment instead
        // of to the activity.
        mPagerAdapter = new HistoryPagerAdapter(getContext(), getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);

        // Tabs and pages are kept in step both ways: swiping selects the tab and tapping a tab
        // moves the pager.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }
}
