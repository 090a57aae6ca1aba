/*
 * Shows history entries in a RecyclerView as one flat list in which date headers, stored as Long
 * timestamps, sit between HistoryItem rows. setItems rebuilds that list and leaves selection mode.
 * A long press on a row enters selection mode, and from then on taps toggle each row's selected
 * flag instead of opening it. Selection state lives on the HistoryItem objects themselves, so
 * getAllSelectedItem, isSelectedAll and selectAll each scan the list. The Listener is told about
 * clicks, selection changes and rebuilt data.
 */
package com.galtator.qrscanner.barcodegenerator.functions.history.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.functions.history.data.HistoryItem;
import com.galtator.qrscanner.barcodegenerator.log.AppLogger;
import com.galtator.qrscanner.barcodegenerator.log.AppUtils;
import com.galtator.qrscanner.barcodegenerator.ui.result.WebSafeCheckLayout;

import java.util.ArrayList;

public class HistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int HEADER_TYPE = 1;
    public static final int ITEM_TYPE = 2;

    private final Context mContext;
    /**
     * Holds only Long header timestamps and HistoryItem rows; getItemViewType and onBindViewHolder
     * rely on that and cast by instanceof.
     */
    private final ArrayList<Object> mRecycleItems = new ArrayList<>();
    /**
     * When true, rows show a checkbox instead of their time, and taps toggle selection.
     */
    private boolean isSelectedMode;
    private Listener mListener;

    /**
     * onItemClicked fires for a tap outside selection mode, onItemSelectChanged after a tap or
     * long press changes a row's flag, and onDataSetChanged at the end of each setItems.
     */
    public interface Listener {
        void onItemClicked(HistoryItem item);
        void onItemSelectChanged();
        void onDataSetChanged();
    }

    public HistoryListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Returns a new list of the selected rows in display order; header entries are skipped.
     */
    public ArrayList<HistoryItem> getAllSelectedItem() {
        ArrayList<HistoryItem> list = new ArrayList<>();
        for (Object  object : mRecycleItems) {
            if (object instanceof HistoryItem) {
                HistoryItem historyItem = (HistoryItem) object;
                if (historyItem.isSelected()) {
                    list.add(historyItem);
                }
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return mRecycleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mRecycleItems.get(position) instanceof Long) {
            return HEADER_TYPE;
        }
        return ITEM_TYPE;
    }

    /**
     * True when no row is unselected, which includes a list with no rows at all.
     */
    public boolean isSelectedAll() {
        boolean selectedAll = true;
        for (Object  object : mRecycleItems) {
            if (object instanceof HistoryItem) {
                HistoryItem historyItem = (HistoryItem) object;
                selectedAll &= historyItem.isSelected();
            }
        }
        return selectedAll;
    }

    public boolean isSelectedMode() {
        return isSelectedMode;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof HeaderViewHolder) {
            // The cast holds because HEADER_TYPE is returned only for Long entries.
            long timeStamp = (long) mRecycleItems.get(i);
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            holder.bindDate(timeStamp);
            return;
        }

        if (viewHolder instanceof ItemViewHolder) {
            HistoryItem historyItem = (HistoryItem) mRecycleItems.get(i);
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.bind(historyItem);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == HEADER_TYPE) {
            return new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_history_list_header, viewGroup, false));
        }
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_history_list, viewGroup, false));
    }

    /**
     * Sets every row's flag but leaves isSelectedMode unchanged; the full rebind then refreshes
     * all checkboxes.
     */
    public void selectAll(boolean selected) {
        for (Object  object : mRecycleItems) {
            if (object instanceof HistoryItem) {
                HistoryItem historyItem = (HistoryItem) object;
                historyItem.setSelected(selected);
            }
        }
        AppLogger.logVerbose("selectAll " + selected + ", " + isSelectedAll());
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<HistoryItem> list) {
        mRecycleItems.clear();

        // a date header (Long) is inserted whenever the day changes
        long lastStamp = 0;
        for (HistoryItem historyItem : list) {
            long curStamp = historyItem.getResult().getTimestamp();
            // Each row is compared with the stamp of the last header, not with the previous row.
            // While the header stamp is on day A, a following day-A row is added under it, but a
            // day-B row first adds its own timestamp as a new header.
            boolean isSameDay = AppUtils.isSameDay(lastStamp, curStamp);
            if (!isSameDay) {
                lastStamp = curStamp;
                // Autoboxed to Long, which is what marks the entry as a header.
                mRecycleItems.add(curStamp);
            }
            mRecycleItems.add(historyItem);
        }

        // A rebuilt list always starts outside selection mode; the rows' own selected flags are
        // not reset here.
        isSelectedMode = false;
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.onDataSetChanged();
        }
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public void setSelectedMode(boolean flag) {
        // Returns early when the mode is unchanged, which avoids a needless full rebind.
        if (flag == isSelectedMode) {
            return;
        }
        isSelectedMode = flag;
        notifyDataSetChanged();
    }

    /**
     * Binds one HistoryItem row; its listeners are reattached on every bind so they act on the
     * item currently shown.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private WebSafeCheckLayout urlCheckLayout;
        private TextView displayView;
        private TextView timeView;
        private CheckBox checkBox;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.item_history_list_icon);
            this.titleView = itemView.findViewById(R.id.item_history_list_title);
            this.urlCheckLayout = itemView.findViewById(R.id.item_history_check_layout);
            this.displayView = itemView.findViewById(R.id.item_history_list_display);
            this.timeView = itemView.findViewById(R.id.item_history_list_time);
            this.checkBox = itemView.findViewById(R.id.item_history_list_checkbox);
        }

        /**
         * Gives the icon a solid background with a 12 dp corner radius, converted to pixels for
         * the device.
         */
        private GradientDrawable createBackground(int color) {
            GradientDrawable gradient = new GradientDrawable();

            gradient.setColor(color);
            gradient.setCornerRadius(AppUtils.dpToPx(mContext, 12.0F));

            return gradient;
        }

        public void bind(HistoryItem item) {
            iconView.setBackground(createBackground(item.getInfo().getBackgroundColor()));
            iconView.setImageResource(item.getInfo().getIconRes());
            titleView.setText(item.getInfo().getTitleRes());
            displayView.setText(item.getDisplayText());

            String url = item.getInfo().getSubtitle();
            // The subtitle, when present, is treated as a URL and shown in the check layout; an
            // empty or null subtitle hides it.
            if (TextUtils.isEmpty(url)) {
                urlCheckLayout.setVisibility(View.GONE);
            } else {
                urlCheckLayout.setUrl(url);
                urlCheckLayout.setVisibility(View.VISIBLE);
            }

            timeView.setText(AppUtils.formatTime(item.getResult().getTimestamp()));
            // Time and checkbox swap places depending on selection mode, so setSelectedMode must
            // rebind every row to update them.
            timeView.setVisibility(isSelectedMode ? View.GONE : View.VISIBLE);

            checkBox.setVisibility(isSelectedMode ? View.VISIBLE : View.GONE);
            checkBox.setChecked(item.isSelected());

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode only this row's checkbox is updated directly, without
                    // rebinding the adapter.
                    if (isSelectedMode) {
                        item.setSelected(!item.isSelected());
                        checkBox.setChecked(item.isSelected());

                        if (mListener != null) {
                            mListener.onItemSelectChanged();
                        }
                    } else {
                         if (mListener != null) {
                             mListener.onItemClicked(item);
                         }
                    }
                }
            });

            // a long press enters selection mode with this item selected
            this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isSelectedMode) {
                        item.setSelected(true);
                        checkBox.setChecked(item.isSelected());
                        // Switching mode calls notifyDataSetChanged, which rebinds every row to
                        // show checkboxes, including this one with its flag already set.
                        setSelectedMode(true);
                        if (mListener != null) {
                            mListener.onItemSelectChanged();
                        }
                    }

                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire for it.
                    return true;
                }
            });
        }
    }

    /**
     * Shows one date header, formatting the stored timestamp through AppUtils.formatDate.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.dateView = itemView.findViewById(R.id.item_history_list_header_date);
        }

        public void bindDate(long timeStamp) {
            dateView.setText(AppUtils.formatDate(timeStamp));
        }
    }
}
