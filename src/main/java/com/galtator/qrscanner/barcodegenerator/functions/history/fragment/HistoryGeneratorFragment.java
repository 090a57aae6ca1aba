/*
 * Shows the history of generated codes as a selectable list, loaded off the main thread by
 * HistoryGenerationLoader and reloaded whenever the shared HistoryDbManager reports a change to
 * generations. onViewCreated binds the views, registers with the manager when the host is
 * HomeActivity, builds the adapter and then starts the first load, whose result reaches the
 * adapter through onHistoryGenerationLoaded. Selecting rows shows a bottom bar whose Delete
 * removes them through the manager and whose Cancel clears the selection. Tapping a row reopens it
 * in GenerationActivity.
 */
package com.galtator.qrscanner.barcodegenerator.functions.history.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.activities.GenerationActivity;
import com.galtator.qrscanner.barcodegenerator.activities.HomeActivity;
import com.galtator.qrscanner.barcodegenerator.functions.history.adapter.HistoryListAdapter;
import com.galtator.qrscanner.barcodegenerator.functions.history.data.DbChangeListener;
import com.galtator.qrscanner.barcodegenerator.functions.history.data.HistoryDbManager;
import com.galtator.qrscanner.barcodegenerator.functions.history.data.HistoryItem;
import com.galtator.qrscanner.barcodegenerator.functions.history.loader.HistoryGenerationLoader;

import java.util.ArrayList;

public class HistoryGeneratorFragment extends Fragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DbChangeListener,
        HistoryListAdapter.Listener, HistoryGenerationLoader.GenerationLoadListener {
    private TextView mNoResultView;
    private RecyclerView mRecyclerView;
    /**
     * Null unless the host context is a HomeActivity. The click and teardown paths check for it;
     * getData does not, and the loader then finds no manager and yields an empty list.
     */
    private HistoryDbManager mHistoryDbManager;
    private HistoryListAdapter mHistoryListAdapter;
    private HistoryGenerationLoader mHistoryGenerationLoader;

    private CheckBox mSelectAllCheckBox;
    private View mBottomLayout;

    /**
     * A fresh loader is built each time because an AsyncTask can run only once. Cancelling the
     * previous one keeps an older, slower query from handing over stale rows after a newer one,
     * since onPostExecute skips delivery once cancelled.
     */
    private void getData() {
        if (mHistoryGenerationLoader != null) mHistoryGenerationLoader.cancel(true);
        mHistoryGenerationLoader = new HistoryGenerationLoader(mHistoryDbManager);
        mHistoryGenerationLoader.setListener(this);
        mHistoryGenerationLoader.execute();
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mHistoryListAdapter = new HistoryListAdapter(getContext());
        mHistoryListAdapter.setListener(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mHistoryListAdapter);
    }

    /**
     * Applies the select-all box to every row. onItemSelectChanged mutes this listener while it
     * re-syncs the box, so only user taps reach here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mHistoryListAdapter != null) mHistoryListAdapter.selectAll(isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteText:
                if (mHistoryListAdapter != null && mHistoryDbManager != null) {
                    Toast toast;
                    // Only rows marked in selection mode are removed. The toast reports the count,
                    // so three marked rows format the success message with 3.
                    ArrayList<HistoryItem> list = mHistoryListAdapter.getAllSelectedItem();
                    if (list.isEmpty()) {
                        // Nothing to reload, so selection mode ends here, as Cancel ends it.
                        mHistoryListAdapter.setSelectedMode(false);
                        toast = Toast.makeText(getContext(), R.string.false_delete_history, Toast.LENGTH_LONG);
                    } else {
                        // Nothing here reloads the list; a fresh load starts only when the manager
                        // calls onDbGeneratorChanged.
                        mHistoryDbManager.deleteGenerations(list);
                        String message = getResources().getString(R.string.success_delete_history, list.size());
                        toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
                    }
                    toast.show();
                }
                // The bar hides even when nothing was deleted or there is no manager.
                mBottomLayout.setVisibility(View.GONE);
                break;
            case R.id.cancelText:
                mBottomLayout.setVisibility(View.GONE);
                if (mHistoryListAdapter != null) {
                    // Unlike the empty-Delete path, Cancel also clears every mark before leaving
                    // selection mode.
                    mHistoryListAdapter.selectAll(false);
                    mHistoryListAdapter.setSelectedMode(false);
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_generator, container, false);
    }

    /**
     * Switches between the list and the empty-state text. A missing adapter counts as zero items,
     * so the text shows until rows arrive.
     */
    @Override
    public void onDataSetChanged() {
        int count = mHistoryListAdapter == null ? 0 : mHistoryListAdapter.getItemCount();
        if (count > 0) {
            mNoResultView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mNoResultView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Only generation changes trigger a reload; scan changes are ignored below because this screen
     * lists generations only.
     */
    @Override
    public void onDbGeneratorChanged() {
        getData();
    }

    @Override
    public void onDbScannerChanged() {

    }

    /**
     * Unregisters and cancels so that neither a later database change nor a finishing load reaches
     * this fragment after its views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHistoryDbManager != null) mHistoryDbManager.removeListener(this);
        if (mHistoryGenerationLoader != null) mHistoryGenerationLoader.cancel(true);
    }

    @Override
    public void onHistoryGenerationLoaded(ArrayList<HistoryItem> list) {
        if (mHistoryListAdapter != null) mHistoryListAdapter.setItems(list);
    }

    /**
     * Passes the entry's type title, resolved from its string resource, together with the stored
     * barcode text and the stored display text.
     */
    @Override
    public void onItemClicked(HistoryItem item) {
        GenerationActivity.start(getContext(), getString(item.getInfo().getTitleRes()), item.getResult().getText(), item.getDisplayText());
    }

    /**
     * Keeps the bottom bar and the select-all box in step with the adapter. Without muting the
     * listener, deselecting one row while all are selected would uncheck the box, fire
     * selectAll(false) and clear every other mark.
     */
    @Override
    public void onItemSelectChanged() {
        if (mHistoryListAdapter != null) {
            mBottomLayout.setVisibility(mHistoryListAdapter.isSelectedMode() ? View.VISIBLE : View.GONE);
            mSelectAllCheckBox.setOnCheckedChangeListener(null); //prevent loop
            mSelectAllCheckBox.setChecked(mHistoryListAdapter.isSelectedAll());
            mSelectAllCheckBox.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mNoResultView = view.findViewById(R.id.noResultText);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mBottomLayout = view.findViewById(R.id.bottomLayout);
        mSelectAllCheckBox = view.findViewById(R.id.selectAllCheckbox);
        mSelectAllCheckBox.setOnCheckedChangeListener(this);
        view.findViewById(R.id.deleteText).setOnClickListener(this);
        view.findViewById(R.id.cancelText).setOnClickListener(this);

        // Registration happens only for a HomeActivity host, and onDestroyView undoes it.
        if (getContext() instanceof HomeActivity) {
            mHistoryDbManager = ((HomeActivity) getContext()).getHistoryDbManager();
            mHistoryDbManager.addListener(this);
        }
        // The adapter must exist before the first load, because onHistoryGenerationLoaded drops
        // results while it is null.
        initRecycleView();
        getData();
    }
}
