/*
 * Turns a flat list of ads into list rows and renders them: the constructor sizes columns from the
 * screen width, buildRows groups the ads into big, header, medium and small rows, and getView
 * inflates or reuses a holder for each row type. All layouts and ids are looked up by name, and
 * every call-to-action button opens the link of the ad bound to it.
 */
package com.android.library.adfamily.e;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.adfamily.nativead.NativeAd2;
import com.android.library.adfamily.common.DensityUtils;
import com.android.library.adfamily.ui.StarProgressView;

import java.util.ArrayList;

public class AppWallAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Rows built from items by buildRows; this list, not items, is what getCount and getView
     * index.
     */
    private final ArrayList<AppWallRow> rows = new ArrayList<AppWallRow>();
    private final ArrayList<NativeAd2> items;

    private int columnCount = 3;
    private int itemWidth;

    /**
     * Static, so it is shared by every adapter instance; each constructor overwrites it with
     * columnCount + 1 via computeColumns.
     */
    private static int mediumItemIndex = 3 + 1;

    public AppWallAdapter(Context context, ArrayList<NativeAd2> items) {
        this.context = context;
        this.items = items;
        computeColumns();
        buildRows();
    }

    private void computeColumns() {
        // Columns are as many 120dp cells as fit the screen width; e.g. if dpToPx gives 360 px and
        // the screen is 1080 px wide, columnCount is 3.
        int smallWidth = DensityUtils.dpToPx(context, 120);
        this.columnCount = context.getResources().getDisplayMetrics().widthPixels / smallWidth;

        float padding = DensityUtils.dpToPx(context, 8);
        float width = context.getResources().getDisplayMetrics().widthPixels;
        // Subtracts columnCount - 1 gaps between cells plus the two outer edges, matching the
        // SmallRowHolder margins of 8dp at the edges and 4 + 4dp between cells. With 3 columns,
        // 1080 px and 24 px padding: 1080 - 24 × 4 = 984, so itemWidth is 328.
        float effectiveWidth = width - padding * (columnCount-1+2);
        this.itemWidth = (int) (effectiveWidth / columnCount);

        // Index of the first ad after one full small row: ad 0 is the big row and ads 1 to
        // columnCount fill the first small row.
        mediumItemIndex = columnCount+1;
    }

    private int findIdResource(String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    private int findLayoutResource(String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    // First ad is shown big, then a header and rows of small ads, with one medium ad after the first small row
    private void buildRows() {
        rows.clear();

        AppWallRow current = null;
        // Trace with columnCount 3 and 9 ads: 0 gives BIG, 1 gives HEADER and a small row [1], 2
        // and 3 join it, 4 gives MEDIUM, 5 to 7 start and fill a new row, and 8 starts a last row
        // alone. With mediumItemIndex or fewer ads there is no medium row; an empty list gives no
        // rows.
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                AppWallRow rowBig = new AppWallRow(AppWallRow.RowType.BIG_ITEM, items.get(i));
                rows.add(rowBig);
            } else if (i == 1) {
                AppWallRow rowHeader = new AppWallRow(AppWallRow.RowType.HEADER);
                rows.add(rowHeader);

                current = new AppWallRow(AppWallRow.RowType.SMALL_ITEM);
                current.addItem(items.get(i));
                rows.add(current);
            } else if (i == mediumItemIndex) {
                AppWallRow rowMedium = new AppWallRow(AppWallRow.RowType.MEDIUM_ITEM, items.get(i));
                rows.add(rowMedium);
            } else if (current == null || current.getItems().size() >= columnCount) {
                current = new AppWallRow(AppWallRow.RowType.SMALL_ITEM);
                current.addItem(items.get(i));
                rows.add(current);
            } else {
                current.addItem(items.get(i));
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int i) {
        return rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        AppWallRow row = rows.get(i);
        // getViewTypeCount is not overridden, so the list may recycle a view of any row type into
        // any position; the class of the tag's holder decides whether the view can be reused or a
        // new one must be inflated.
        Object holder = convertView == null? null : convertView.getTag();

        switch (row.getType()) {
            case HEADER: {
                // The header has no ad data, so a reused header view is returned as is.
                if (!(holder instanceof HeaderHolder)) {
                    holder = new HeaderHolder();
                    convertView = ((HeaderHolder) holder).itemView;
                    convertView.setTag(holder);
                }
                break;
            }case MEDIUM_ITEM: {
                // Medium and big rows bind on both paths, since a reused view still shows the ad
                // of the row it last held.
                if (!(holder instanceof MediumItemHolder)) {
                    holder = new MediumItemHolder();
                    ((MediumItemHolder) holder).bind(row.getItem());
                    convertView = ((MediumItemHolder) holder).itemView;
                    convertView.setTag(holder);
                } else {
                    ((MediumItemHolder) holder).bind(row.getItem());
                }
                break;
            }case BIG_ITEM: {
                if (!(holder instanceof BigItemHolder)) {
                    holder = new BigItemHolder();
                    ((BigItemHolder) holder).bind(row.getItem());
                    convertView = ((BigItemHolder) holder).itemView;
                    convertView.setTag(holder);
                } else {
                    ((BigItemHolder) holder).bind(row.getItem());
                }
                break;
            }default: {
                // SMALL_ITEM rows are handled here.
                if (!(holder instanceof SmallRowHolder)) {
                    holder = new SmallRowHolder();
                    ((SmallRowHolder) holder).bindList(row.getItems());
                    convertView = ((SmallRowHolder) holder).root;
                    convertView.setTag(holder);
                } else {
                    ((SmallRowHolder) holder).bindList(row.getItems());
                }
                break;
            }
        }

        return convertView;
    }

    private class HeaderHolder {

        private View itemView;

        private HeaderHolder(){
            // With a null parent, the root element's layout_ attributes are ignored.
            itemView = LayoutInflater.from(context).inflate(findLayoutResource("ad_family_app_wall_header_item_layout"), null);
        }
    }

    private class BigItemHolder {

        private View itemView;
        private ImageView icon;
        private TextView headline;
        private TextView body;
        private StarProgressView starProgress;
        private TextView rateCount;
        private ImageView mainImage;
        private Button callToAction;

        private BigItemHolder(){
            itemView = LayoutInflater.from(context).inflate(findLayoutResource("ad_family_app_wall_big_item_layout"), null);

            icon = itemView.findViewById(findIdResource("ad_family_app_wall_big_icon"));

            headline = itemView.findViewById(findIdResource("ad_family_app_wall_big_headline"));
            body = itemView.findViewById(findIdResource("ad_family_app_wall_big_body"));

            starProgress = itemView.findViewById(findIdResource("ad_family_app_wall_big_star_progress"));
            rateCount = itemView.findViewById(findIdResource("ad_family_app_wall_big_rate_count"));

            mainImage = itemView.findViewById(findIdResource("ad_family_app_wall_big_main_image"));
            callToAction = itemView.findViewById(findIdResource("ad_family_app_wall_big_call_to_action"));
        }

        private void bind(final NativeAd2 ad) {
            // Only the big holder loads the banner, matching AppWallController, which preloads
            // full images for the first ad and just icons for the rest.
            ad.loadIcon(icon);

            ad.loadBanner(mainImage);

            headline.setText(ad.getHeadline());
            body.setText(ad.getBody());
            starProgress.setProgress(ad.getRate());
            rateCount.setText(String.valueOf(ad.getRateCount()));
            callToAction.setText(ad.getCallToAction());
            // A new listener is set on every bind so a recycled view opens the ad now bound to it,
            // not the one it was created for.
            callToAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.openLink(context);
                }
            });
        }
    }

    private class MediumItemHolder {

        private View itemView;
        private ImageView icon;
        private TextView headline;
        private TextView body;
        private StarProgressView starProgress;
        private TextView rateCount;
        private TextView callToAction;

        private MediumItemHolder(){
            itemView = LayoutInflater.from(context).inflate(findLayoutResource("ad_family_app_wall_medium_item_layout"), null);

            icon = itemView.findViewById(findIdResource("ad_family_app_wall_medium_icon"));
            headline = itemView.findViewById(findIdResource("ad_family_app_wall_medium_headline"));
            body = itemView.findViewById(findIdResource("ad_family_app_wall_medium_body"));

            starProgress = itemView.findViewById(findIdResource("ad_family_app_wall_medium_star_progress"));
            rateCount = itemView.findViewById(findIdResource("ad_family_app_wall_medium_rate_count"));

            callToAction = itemView.findViewById(findIdResource("ad_family_app_wall_medium_call_to_action"));
        }

        private void bind(final NativeAd2 ad) {
            ad.loadIcon(icon);

            headline.setText(ad.getHeadline());
            body.setText(ad.getBody());
            starProgress.setProgress(ad.getRate());
            rateCount.setText(String.valueOf(ad.getRateCount()));
            callToAction.setText(ad.getCallToAction());
            callToAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.openLink(context);
                }
            });
        }
    }

    private class SmallRowHolder {

        private FrameLayout root;
        private ArrayList<SmallItemHolder> items;

        private SmallRowHolder() {
            // Builds one fixed-width cell per column in a horizontal LinearLayout wrapped in a
            // FrameLayout; the cell count is fixed at creation from columnCount.
            root = new FrameLayout(context);

            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);

            items = new ArrayList<SmallItemHolder>();
            for(int i=0; i<columnCount; i++){
                SmallItemHolder holder = new SmallItemHolder();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                // An inner 4dp on each side of neighbouring cells adds up to the same 8dp gap
                // computeColumns reserved; the first and last cells get the 8dp outer margin
                // instead.
                int innerPadding = DensityUtils.dpToPx(context, 4);
                int outerPadding = DensityUtils.dpToPx(context, 8);

                params.topMargin = innerPadding;
                params.bottomMargin = innerPadding;

                if (i == 0){
                    params.leftMargin = outerPadding;
                } else {
                    params.leftMargin = innerPadding;
                }

                if (i == columnCount-1) {
                    params.rightMargin = outerPadding;
                } else {
                    params.rightMargin = innerPadding;
                }

                container.addView(holder.itemView, params);
                items.add(holder);
            }

            root.addView(container);
        }

        /**
         * subList may be shorter than the cell count but never longer, since buildRows caps each
         * small row at columnCount ads.
         */
        private void bindList(ArrayList<NativeAd2> subList) {
            for(int i=0; i<items.size(); i++){
                SmallItemHolder holder = items.get(i);
                // Cells past the row's ad count, as in a last, partly filled row, are made
                // INVISIBLE rather than GONE so they keep their width and the filled cells line up
                // with the full rows above.
                if (i < subList.size()) {
                    holder.itemView.setVisibility(View.VISIBLE);
                    NativeAd2 ad = subList.get(i);
                    holder.bind(ad);
                } else {
                    holder.itemView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private class SmallItemHolder {

        private View itemView;
        private ImageView icon;
        private TextView headline;
        private StarProgressView starProgress;
        private TextView rateCount;
        private Button callToAction;

        private SmallItemHolder(){
            // This cell shows no body text, unlike the big and medium holders.
            itemView = LayoutInflater.from(context).inflate(findLayoutResource("ad_family_app_wall_small_item_layout"), null);

            icon = itemView.findViewById(findIdResource("ad_family_app_wall_small_icon"));
            headline = itemView.findViewById(findIdResource("ad_family_app_wall_small_headline"));

            starProgress = itemView.findViewById(findIdResource("ad_family_app_wall_small_star_progress"));
            rateCount = itemView.findViewById(findIdResource("ad_family_app_wall_small_rate_count"));

            callToAction = itemView.findViewById(findIdResource("ad_family_app_wall_small_call_to_action"));
        }

        private void bind(final NativeAd2 ad) {
            ad.loadIcon(icon);

            starProgress.setProgress(ad.getRate());
            rateCount.setText(String.valueOf(ad.getRateCount()));

            headline.setText(ad.getHeadline());
            callToAction.setText(ad.getCallToAction());
            callToAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.openLink(context);
                }
            });
        }
    }
}
