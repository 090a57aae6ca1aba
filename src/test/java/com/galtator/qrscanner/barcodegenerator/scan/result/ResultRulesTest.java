/*
 * Robolectric tests that call `ResultHandlerFactory` and its `ParsedResultHandler`s directly,
 * without the dialog. `handler` wraps text and a format in a `Result` with no points. `ids` lists
 * the handler's action ids in order. `act` runs one action against a plain activity and returns
 * the intent it started. The tests cover the factory's choice of handler, the action lists for
 * different contents, the intents or clipboard text those actions produce, and date parsing in
 * `ClipboardUtils`.
 */
package com.galtator.qrscanner.barcodegenerator.scan.result;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.ParsedResultHandler;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.ProductResultHandler;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.ResultAction;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.ResultHandlerFactory;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.TextResultHandler;
import com.galtator.qrscanner.barcodegenerator.scan.result.util.ClipboardUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The factory's type mapping, which actions each handler offers, and what the actions hand on.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultRulesTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity and an empty
     * started-intent queue.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static ParsedResultHandler handler(String text, BarcodeFormat format) {
        return ResultHandlerFactory.create(new Result(text, null, null, format));
    }

    private static ParsedResultHandler qr(String text) {
        return handler(text, BarcodeFormat.QR_CODE);
    }

    private static int[] ids(ParsedResultHandler handler) {
        // The order is kept because `assertArrayEquals` compares element by element.
        int[] ids = new int[handler.getActions().size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = handler.getActions().get(i).getId();
        }
        return ids;
    }

    /** Runs the handler's action with this id and returns the intent it started. */
    private Intent act(ParsedResultHandler handler, int id) {
        // Returns null when the action started no activity, for example when it only copies.
        handler.handleAction(activity, new ResultAction(id, 0));
        return shadowOf(activity).getNextStartedActivity();
    }

    private String clip() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws if nothing has been copied yet.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void factoryPicksTheHandlerOfEachType() {
        // The types that the dialog test does not scan: an expanded product, and a VIN, read as text.
        assertEquals(ProductResultHandler.class, handler("(01)00012345678905", BarcodeFormat.RSS_EXPANDED).getClass());
        // A CODE_39 VIN is not given a handler of its own; it falls back to text.
        assertEquals(TextResultHandler.class, handler("1M8GDM9AXKP042788", BarcodeFormat.CODE_39).getClass());
    }

    @Test
    public void handlersOfferActionsByContent() {
        // The close action's id is the share button's id, so the name `share` is used below.
        int share = ResultHandlerFactory.CLOSE_ACTION.getId();
        assertArrayEquals(new int[]{R.id.action_add_contact, R.id.action_email, share}, ids(qr("MECARD:N:Doe;;")));
        assertArrayEquals(new int[]{R.id.action_add_contact, R.id.action_call, R.id.action_email, R.id.action_map,
                R.id.action_compose_email, share}, ids(qr("MECARD:N:Doe;TEL:1;EMAIL:a@b.c;ADR:Main St;;")));
        assertArrayEquals(new int[]{R.id.action_open_url, R.id.action_copy, share}, ids(qr("http://example.com")));
        assertArrayEquals(new int[]{R.id.action_copy_password, share}, ids(qr("WIFI:T:WPA;S:Net;P:pw;;")));
        // A network with no password offers only share, with no copy-password action.
        assertArrayEquals(new int[]{share}, ids(qr("WIFI:T:nopass;S:Net;;")));
        assertArrayEquals(new int[]{R.id.action_copy, R.id.action_web_search, share}, ids(qr("just text")));
        // A geo result offers map and navigate, and no share action.
        assertArrayEquals(new int[]{R.id.action_map, R.id.action_navigate}, ids(qr("geo:1,2")));
    }

    @Test
    public void actionsHandOnTheParsedFields() {
        // "Call" copies the number.
        act(qr("tel:+15551234"), R.id.action_call);
        // The call action copies the number instead of starting an activity.
        assertEquals("+15551234", clip());

        ParsedResultHandler card = qr("MECARD:N:Doe,John;TEL:5551234;EMAIL:j@example.com;ADR:1 Main St;BDAY:19850412;;");
        // Spaces in the address are percent-encoded in the query of `geo:0,0`.
        assertEquals("geo:0,0?q=1%20Main%20St", act(card, R.id.action_map).getDataString());
        assertEquals("https://maps.google.com/maps?daddr=40.7,-74.0",
                act(qr("geo:40.7,-74.0"), R.id.action_navigate).getDataString());

        Intent event = act(qr("BEGIN:VEVENT\r\nSUMMARY:Party\r\nDTSTART:20250101T100000Z\r\nEND:VEVENT"), R.id.action_add_event);
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("Party", event.getStringExtra(CalendarContract.Events.TITLE));
        // The trailing Z makes the start time UTC, so the expected milliseconds do not depend on
        // the test machine's time zone.
        assertEquals(1735725600000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        Intent search = act(qr("just text"), R.id.action_web_search);
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("just text", search.getStringExtra(SearchManager.QUERY));
        // The share button carries the share id: the link goes to a mail composer.
        Intent share = act(qr("http://example.com"), ResultHandlerFactory.CLOSE_ACTION.getId());
        assertEquals(Intent.ACTION_SENDTO, share.getAction());
        assertEquals("http://example.com", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void vcardDatesParseOrGiveMinusOne() {
        Calendar day = Calendar.getInstance();
        // `clear()` zeroes the time fields, so the expected value is local midnight of that day;
        // the dashed and undashed forms must both give it.
        day.clear();
        day.set(1985, Calendar.APRIL, 12);
        assertEquals(day.getTimeInMillis(), ClipboardUtils.parseDate("1985-04-12"));
        assertEquals(day.getTimeInMillis(), ClipboardUtils.parseDate("19850412"));
        assertEquals(-1L, ClipboardUtils.parseDate("next week"));
        // The month and day are out of range, and the parser gives -1 instead of rolling them over
        // into a later date.
        assertEquals(-1L, ClipboardUtils.parseDate("19851340"));
    }
}
