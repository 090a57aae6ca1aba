package com.galtator.qrscanner.barcodegenerator.scan.result;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.AddressBookResultHandler;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.CalendarResultHandler;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.EmailResultHandler;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.GeoResultHandler;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.IsbnResultHandler;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.ParsedResultHandler;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.ProductResultHandler;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.ResultAction;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.ResultHandlerFactory;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.SmsResultHandler;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.TelResultHandler;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.TextResultHandler;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.UriResultHandler;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.WifiResultHandler;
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
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static ParsedResultHandler handler(String text, BarcodeFormat format) {
        return ResultHandlerFactory.create(new Result(text, null, null, format));
    }

    private static ParsedResultHandler qr(String text) {
        return handler(text, BarcodeFormat.QR_CODE);
    }

    private static int[] ids(ParsedResultHandler handler) {
        int[] ids = new int[handler.getActions().size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = handler.getActions().get(i).getId();
        }
        return ids;
    }

    /** Runs the handler's action with this id and returns the intent it started. */
    private Intent act(ParsedResultHandler handler, int id) {
        handler.handleAction(activity, new ResultAction(id, 0));
        return shadowOf(activity).getNextStartedActivity();
    }

    private String clip() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void factoryPicksTheHandlerOfEachType() {
        Object[][] cases = {
                {qr("MECARD:N:Doe;;"), AddressBookResultHandler.class},
                {qr("mailto:a@example.com"), EmailResultHandler.class},
                {handler("(01)00012345678905", BarcodeFormat.RSS_EXPANDED), ProductResultHandler.class},
                {handler("012345678905", BarcodeFormat.UPC_A), ProductResultHandler.class},
                {qr("http://example.com"), UriResultHandler.class},
                {qr("WIFI:S:Net;;"), WifiResultHandler.class},
                {qr("geo:1,2"), GeoResultHandler.class},
                {qr("tel:123"), TelResultHandler.class},
                {qr("sms:123"), SmsResultHandler.class},
                {qr("BEGIN:VEVENT\r\nSUMMARY:Party\r\nDTSTART:20250101T100000Z\r\nEND:VEVENT"), CalendarResultHandler.class},
                {handler("9780201633610", BarcodeFormat.EAN_13), IsbnResultHandler.class},
                {handler("1M8GDM9AXKP042788", BarcodeFormat.CODE_39), TextResultHandler.class},
                {qr("just text"), TextResultHandler.class},
        };
        for (Object[] c : cases) {
            assertEquals(c[1], c[0].getClass());
        }
    }

    @Test
    public void handlersOfferActionsByContent() {
        int close = ResultHandlerFactory.CLOSE_ACTION.getId();
        assertArrayEquals(new int[]{R.id.action_add_contact, R.id.action_email, close}, ids(qr("MECARD:N:Doe;;")));
        assertArrayEquals(new int[]{R.id.action_add_contact, R.id.action_call, R.id.action_email, R.id.action_map,
                R.id.action_compose_email, close}, ids(qr("MECARD:N:Doe;TEL:1;EMAIL:a@b.c;ADR:Main St;;")));
        assertArrayEquals(new int[]{R.id.action_open_url, R.id.action_copy, close}, ids(qr("http://example.com")));
        assertArrayEquals(new int[]{R.id.action_copy_password, close}, ids(qr("WIFI:T:WPA;S:Net;P:pw;;")));
        assertArrayEquals(new int[]{close}, ids(qr("WIFI:T:nopass;S:Net;;")));
        assertArrayEquals(new int[]{R.id.action_copy, R.id.action_web_search, close}, ids(qr("just text")));
        assertArrayEquals(new int[]{R.id.action_map, R.id.action_navigate}, ids(qr("geo:1,2")));
        assertEquals(R.string.result_close, ResultHandlerFactory.CLOSE_ACTION.getTextRes());
        // The three new handlers each have an icon and colour of their own.
        ParsedResultHandler[] mine = {qr("http://example.com"), qr("WIFI:S:Net;;"), qr("just text")};
        for (int i = 0; i < mine.length; i++) {
            for (int j = i + 1; j < mine.length; j++) {
                assertTrue(mine[i].getIconRes() != mine[j].getIconRes());
                assertTrue(mine[i].getBackgroundColor() != mine[j].getBackgroundColor());
            }
        }
        assertEquals("http://example.com", qr("http://example.com").getSubtitle());
    }

    @Test
    public void actionsHandOnTheParsedFields() {
        // "Call" copies the number; add-contact gets it without the tel: scheme.
        ParsedResultHandler tel = qr("tel:+15551234");
        act(tel, R.id.action_call);
        assertEquals("+15551234", clip());
        assertEquals("+15551234", act(tel, R.id.action_add_phone_contact).getStringExtra(ContactsContract.Intents.Insert.PHONE));

        ParsedResultHandler card = qr("MECARD:N:Doe,John;TEL:5551234;EMAIL:j@example.com;ADR:1 Main St;BDAY:19850412;;");
        Intent contact = act(card, R.id.action_add_contact);
        assertEquals("John Doe", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("5551234", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("j@example.com", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("1 Main St", contact.getStringExtra(ContactsContract.Intents.Insert.POSTAL));
        assertEquals("geo:0,0?q=1%20Main%20St", act(card, R.id.action_map).getDataString());

        Intent mail = act(qr("MATMSG:TO:a@example.com;SUB:Hi;BODY:Yo;;"), R.id.action_compose_email);
        assertArrayEquals(new String[]{"a@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Yo", mail.getStringExtra(Intent.EXTRA_TEXT));

        Intent sms = act(qr("SMSTO:5551234:Hello"), R.id.action_send_sms);
        assertEquals("Hello", sms.getStringExtra("sms_body"));
        assertEquals("https://maps.google.com/maps?daddr=40.7,-74.0",
                act(qr("geo:40.7,-74.0"), R.id.action_navigate).getDataString());

        Intent event = act(qr("BEGIN:VEVENT\r\nSUMMARY:Party\r\nDTSTART:20250101T100000Z\r\nEND:VEVENT"), R.id.action_add_event);
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("Party", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(1735725600000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        Intent search = act(qr("just text"), R.id.action_web_search);
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("just text", search.getStringExtra(SearchManager.QUERY));
        // Close carries the share id: the link goes to a mail composer.
        Intent share = act(qr("http://example.com"), ResultHandlerFactory.CLOSE_ACTION.getId());
        assertEquals(Intent.ACTION_SENDTO, share.getAction());
        assertEquals("http://example.com", share.getStringExtra(Intent.EXTRA_TEXT));
        act(qr("WIFI:T:WPA;S:Net;P:pw;;"), R.id.action_copy_password);
        assertEquals("pw", clip());
    }

    @Test
    public void vcardDatesParseOrGiveMinusOne() {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(1985, Calendar.APRIL, 12);
        assertEquals(day.getTimeInMillis(), ClipboardUtils.parseDate("1985-04-12"));
        assertEquals(day.getTimeInMillis(), ClipboardUtils.parseDate("19850412"));
        assertEquals(-1L, ClipboardUtils.parseDate("next week"));
        assertEquals(-1L, ClipboardUtils.parseDate("19851340"));
    }
}
