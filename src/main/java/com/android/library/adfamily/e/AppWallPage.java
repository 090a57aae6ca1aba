/*
 * Fills the host activity with the app wall: init inflates the layout and finds its views, then
 * readIntent styles the action bar and status bar from the extras and hands the ad list to an
 * AppWallAdapter, closing the page when no list came with the intent.
 */
package com.android.library.adfamily.e;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.library.adfamily.AdFamilyPage;
import com.android.library.adfamily.nativead.NativeAd2;

import java.util.ArrayList;

public class AppWallPage extends AdFamilyPage {

    private ListView listView;
    private View actionBar;
    private TextView titleView;

    public AppWallPage(Activity activity) {
        super(activity);
    }

    private void setupList(ArrayList<NativeAd2> items) {
        AppWallAdapter adapter = new AppWallAdapter(activity, items);
        listView.setAdapter(adapter);
    }

    private void readIntent() {
        ArrayList<NativeAd2> array = null;
        Intent intent = activity.getIntent();
        if (intent != null) {
            array = intent.getParcelableArrayListExtra("extra_app_wall");

            // -1 marks no color given; as an ARGB int it equals opaque white, which is therefore
            // treated the same way.
            int color = intent.getIntExtra("action_bar_color", -1);
            if (color != -1) {
                actionBar.setBackgroundColor(color);
                int colorDarken = darkenColor(color);
                applyStatusBarColor(colorDarken);
            }

            String title = intent.getStringExtra("action_bar_title");
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }

        if (array != null) {
            setupList(array);
        } else {
            finishPage();
        }
    }

    private int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Lowers the HSV value by 0.2, clamped at 0: a value of 0.94 becomes 0.74, while 0.15
        // becomes 0 (black at that hue).
        hsv[2] = hsv[2] > 0.2f ? hsv[2] - 0.2f : 0;
        return Color.HSVToColor(hsv);
    }

    private void applyStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, which this flag enables; both need API 21.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    protected void init() {
        activity.overridePendingTransition(0, 0);
        // The window feature must be requested before setContentView, which setLayoutByName calls
        // next; requesting it after content is added throws.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayoutByName("ad_family_app_wall_layout");

        listView = (ListView) findViewByName("ad_family_app_wall_list_content");
        actionBar = findViewByName("ad_family_app_wall_action_bar");
        titleView = (TextView) findViewByName("ad_family_app_wall_action_bar_title");

        View back = findViewByName("ad_family_app_wall_action_bar_back_button");
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishPage();
            }
        });

        // Runs last because it needs the action bar, title and list views found above.
        readIntent();
    }
}
