/*
 * Drives the home screen's history page and the history database. The first test seeds three scans
 * over two days and one generation through the activity's HistoryDbManager, switches the pager to
 * the history page, and lays each list out by hand so its rows can be read and clicked; it then
 * walks reopening, selection and delete through the adapter, the dialog and the toasts. The second
 * test uses its own manager to check one row per text with the newest first, delete by row id, and
 * a listener that removes itself during notification. Both tests depend on setUp running loaders
 * inline and storing the start flag before any activity is built.
 */
package com.galtator.qrscanner.barcodegenerator.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.library.adfamily.server.FamilyAdServerRule;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.activities.GenerationActivity;
import com.galtator.qrscanner.barcodegenerator.activities.HomeActivity;
import com.galtator.qrscanner.barcodegenerator.core.PrefsManager;
import com.galtator.qrscanner.barcodegenerator.dialog.ResultDialog;
import com.galtator.qrscanner.barcodegenerator.functions.generator.fragment.GenerationPreviewFragment;
import com.galtator.qrscanner.barcodegenerator.functions.history.adapter.HistoryListAdapter;
import com.galtator.qrscanner.barcodegenerator.functions.history.data.DbChangeListener;
import com.galtator.qrscanner.barcodegenerator.functions.history.data.HistoryDbManager;
import com.galtator.qrscanner.barcodegenerator.functions.history.data.HistoryItem;
import com.galtator.qrscanner.barcodegenerator.functions.history.fragment.HistoryGeneratorFragment;
import com.galtator.qrscanner.barcodegenerator.functions.history.fragment.HistoryScannerFragment;
import com.galtator.qrscanner.barcodegenerator.functions.home.HistoryFragment;
import com.galtator.qrscanner.barcodegenerator.log.AppUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/**
 * Job 18: the History tab's Scanner and Generator lists, reopening, selection and delete; then the
 * table rules the lists rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * As a class rule it is set up once before the first test and torn down after the last, so
     * both tests share it.
     */
    @ClassRule
    public static final FamilyAdServerRule AD_SERVER = new FamilyAdServerRule();

    @Before
    public void setUp() {
        // The loaders run at once; their results still arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Stored before any activity is built, so the flag is already in place when HomeActivity
        // starts in either test.
        PrefsManager.getInstance().putBoolean("start_button_clicked_key", true);
    }

    /**
     * Runs every task queued on the paused main looper; loader results and posted list updates
     * only reach the UI after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Local-time timestamp for a day of one fixed month, at the whole hour. Calendar.set leaves
     * the current milliseconds in place, so the asserts compare formatted dates and times, not raw
     * values. at(10, 9) and at(10, 10) are one hour apart on the same day, and at(9, 18) falls on
     * the day before.
     */
    private static long at(int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MAY, day, hour, 0, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * A QR result with no raw bytes and no points; its timestamp is what the history stores as the
     * scan time.
     */
    private static Result scan(String text, long time) {
        return new Result(text, null, null, BarcodeFormat.QR_CODE, time);
    }

    /** The list of the given history page, laid out so its rows exist. */
    private static RecyclerView list(HomeActivity home, Class<? extends Fragment> page, int id) {
        // Looks for HistoryFragment among the top-level fragments, then looks for the requested
        // page among its children. Measuring and laying out at a fixed 1080x1920 makes the rows
        // exist, because nothing draws them otherwise. Callers call this again after data or
        // selection changes so the rows are bound again. The thrown error names the page that was
        // not found.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HistoryFragment) {
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (page.isInstance(child)) {
                        RecyclerView list = child.getView().findViewById(id);
                        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                        list.layout(0, 0, 1080, 1920);
                        return list;
                    }
                }
            }
        }
        throw new AssertionError(page.getSimpleName());
    }

    /**
     * Gives null when that position has not been laid out, so callers re-list first after a
     * change.
     */
    private static View row(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyTabsListReopenSelectAndDelete() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HistoryDbManager db = home.getHistoryDbManager();
        // Two scans on one day and one on the day before, so the list needs two day headers and an
        // order to check.
        long yesterday = at(9, 18), earlier = at(10, 9), later = at(10, 10);
        db.addScan(scan("old code", yesterday), "old code");
        db.addScan(scan("http://example.com/a", earlier), "http://example.com/a");
        db.addScan(scan("new code", later), "new code");
        // The arguments are the stored text and the shown label; the Generator row is expected to
        // show the label.
        db.addGeneration("made here", "Made here");
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(2);
        // Lets the loaders started by the page switch deliver their cursors to the adapters.
        idle();

        // Scanner tab: newest first, under one header per day, each row with its time
        RecyclerView scans = list(home, HistoryScannerFragment.class, R.id.scannerRecyclerView);
        HistoryListAdapter adapter = (HistoryListAdapter) scans.getAdapter();
        // Five rows: the header for the later day, "new code", the link, the header for the
        // earlier day, then "old code".
        assertEquals(5, adapter.getItemCount());
        assertEquals(AppUtils.formatDate(later), text(row(scans, 0), R.id.item_history_list_header_date));
        assertEquals("new code", text(row(scans, 1), R.id.item_history_list_display));
        assertEquals(AppUtils.formatTime(later), text(row(scans, 1), R.id.item_history_list_time));
        assertEquals("http://example.com/a", text(row(scans, 2), R.id.item_history_list_display));
        assertEquals(AppUtils.formatDate(yesterday), text(row(scans, 3), R.id.item_history_list_header_date));
        assertEquals("old code", text(row(scans, 4), R.id.item_history_list_display));

        // Tapping a scan reopens the result dialog
        row(scans, 1).performClick();
        // The click must show a ResultDialog directly, with the scanned text as its subtitle.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ResultDialog && dialog.isShowing());
        assertEquals("new code", ((TextView) dialog.findViewById(R.id.subtitleView)).getText().toString());
        dialog.dismiss();

        // Generator tab: tapping the code reopens its QR preview
        RecyclerView made = list(home, HistoryGeneratorFragment.class, R.id.recyclerView);
        // One day header plus the single generation, so the generated code is at position 1.
        assertEquals(2, made.getAdapter().getItemCount());
        assertEquals("Made here", text(row(made, 1), R.id.item_history_list_display));
        row(made, 1).performClick();
        // The click only records the intent; the test builds GenerationActivity from it to check
        // what opens.
        Intent started = shadowOf(home).getNextStartedActivity();
        GenerationActivity generation = Robolectric.buildActivity(GenerationActivity.class, started).setup().get();
        // The preview fragment must be the one in the mCl container, and it must show the stored
        // label.
        assertTrue(generation.getSupportFragmentManager().findFragmentById(R.id.mCl) instanceof GenerationPreviewFragment);
        assertEquals("Made here", ((TextView) generation.findViewById(R.id.display)).getText().toString());

        // A long press selects its row and shows the bar; Select all ticks every row; Cancel ends it
        View bar = home.findViewById(R.id.scannerBottomLayout);
        row(scans, 1).performLongClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The long-pressed row alone is selected.
        assertEquals(1, adapter.getAllSelectedItem().size());
        home.findViewById(R.id.scannerSelectAllCheckbox).performClick();
        // Re-laid out so the rows are bound again after Select all and show their checkboxes.
        scans = list(home, HistoryScannerFragment.class, R.id.scannerRecyclerView);
        // Three selected: every scan row; the two headers are not counted.
        assertEquals(3, adapter.getAllSelectedItem().size());
        assertEquals(View.VISIBLE, row(scans, 4).findViewById(R.id.item_history_list_checkbox).getVisibility());
        home.findViewById(R.id.scannerCancelText).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // Cancel clears the selection as well as hiding the bar.
        assertTrue(adapter.getAllSelectedItem().isEmpty());
        assertFalse(adapter.isSelectedMode());

        // Delete removes the selected rows and toasts their count
        scans = list(home, HistoryScannerFragment.class, R.id.scannerRecyclerView);
        // The long press selects "new code" and the click on row 2 adds the link, so two rows are
        // deleted.
        row(scans, 1).performLongClick();
        row(scans, 2).performClick();
        home.findViewById(R.id.scannerDeleteText).performClick();
        // The delete finishes through the main looper before the toast and the reloaded list can
        // be checked.
        idle();
        assertEquals(home.getString(R.string.success_delete_history, 2), ShadowToast.getTextOfLatestToast());
        scans = list(home, HistoryScannerFragment.class, R.id.scannerRecyclerView);
        // What remains is the earlier day's header and "old code".
        assertEquals(2, adapter.getItemCount());
        assertEquals("old code", text(row(scans, 1), R.id.item_history_list_display));

        // Delete with nothing selected toasts and ends selection: a long press brings the bar back
        row(scans, 1).performLongClick();
        row(scans, 1).performClick();
        home.findViewById(R.id.scannerDeleteText).performClick();
        assertEquals(home.getString(R.string.false_delete_history), ShadowToast.getTextOfLatestToast());
        // No row is removed and selection mode ends; the next long press must still open the bar
        // again.
        assertEquals(2, adapter.getItemCount());
        assertFalse(adapter.isSelectedMode());
        row(scans, 1).performLongClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    /**
     * Reads every row as "text@timestamp", for example "a@3000", and closes the cursor it has used
     * up.
     */
    private static ArrayList<String> texts(Cursor cursor) {
        ArrayList<String> texts = new ArrayList<>();
        while (cursor.moveToNext()) {
            texts.add(cursor.getString(cursor.getColumnIndex("text")) + "@" + cursor.getLong(cursor.getColumnIndex("timestamp")));
        }
        cursor.close();
        return texts;
    }

    @Test
    public void oneRowPerTextNewestFirstAndDeleteByIds() {
        HistoryDbManager db = new HistoryDbManager(RuntimeEnvironment.getApplication());
        db.addScan(scan("a", 1000), null);
        db.addScan(scan("b", 2000), null);
        // Scanning "a" again at 3000 is expected to leave a single "a" row with the later time,
        // ahead of "b" at 2000.
        db.addScan(scan("a", 3000), null);
        db.addGeneration("g", "first");
        // Same text twice: one generation row is expected, showing the latest label.
        db.addGeneration("g", "second");
        assertEquals(Arrays.asList("a@3000", "b@2000"), texts(db.getScannerCursor()));
        Cursor generation = db.getGenerationCursor();
        assertEquals(1, generation.getCount());
        generation.moveToFirst();
        assertEquals("second", generation.getString(generation.getColumnIndex("display")));
        generation.close();

        // Deletes go by row id: only the listed rows go, an empty list removes nothing
        Cursor cursor = db.getScannerCursor();
        cursor.moveToFirst();
        // The newest row comes first, so this is the id of "a".
        int idOfA = cursor.getInt(cursor.getColumnIndex("_id"));
        cursor.close();
        db.deleteScans(new ArrayList<HistoryItem>());
        // Only the id of the HistoryItem is needed here; the other fields are left null.
        db.deleteScans(new ArrayList<>(Collections.singletonList(new HistoryItem(idOfA, scan("a", 3000), null, null))));
        assertEquals(Collections.singletonList("b@2000"), texts(db.getScannerCursor()));

        // A listener may leave from its own callback; the others are still told.
        int[] told = new int[2];
        // The counts sit in an array because the anonymous classes can only read effectively final
        // locals.
        db.addListener(new DbChangeListener() {
            @Override public void onDbGeneratorChanged() { told[0]++; db.removeListener(this); }
            @Override public void onDbScannerChanged() { }
        });
        db.addListener(new DbChangeListener() {
            @Override public void onDbGeneratorChanged() { told[1]++; }
            @Override public void onDbScannerChanged() { }
        });
        // First change: both listeners are told and the first one removes itself. Second change:
        // only the other one is told, which gives "1 2".
        db.addGeneration("h", null);
        db.addGeneration("i", null);
        assertEquals("1 2", told[0] + " " + told[1]);
    }
}
