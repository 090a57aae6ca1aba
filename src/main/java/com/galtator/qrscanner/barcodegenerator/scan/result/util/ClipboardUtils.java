/*
 * Turns result actions into clipboard writes or activity launches. Both copy methods end in
 * copyToClipboard; the other public methods build an Intent, add only present values through
 * putExtra or addRow, and hand it to launch, which adds task flags and turns a missing handler
 * into a warning log line and a toast. addContact maps vCard-style arrays onto the contacts insert
 * extras using the private key tables and the toPhoneType and toPlaceType mappers, and
 * addPhoneContact is a thin call into it. parseDate is a pure helper that launches nothing.
 */
package com.galtator.qrscanner.barcodegenerator.scan.result.util;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.log.AppLogger;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * What the result actions do: copy to the clipboard, or hand the value to another app (contacts,
 * calendar, mail, SMS, maps, searches, browser). Every intent goes through launch, which catches
 * ActivityNotFoundException and tells the user with a toast.
 */
public class ClipboardUtils {

    /**
     * Entry i of phoneNumbers goes to PHONE_KEYS[i] and its type to PHONE_TYPE_KEYS[i]; addContact
     * indexes both arrays with the same i and caps the loop at PHONE_KEYS.length, so the two must
     * keep the same length and order.
     */
    private static final String[] PHONE_KEYS = {
            ContactsContract.Intents.Insert.PHONE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE,
            ContactsContract.Intents.Insert.TERTIARY_PHONE};
    private static final String[] PHONE_TYPE_KEYS = {
            ContactsContract.Intents.Insert.PHONE_TYPE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
            ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE};
    /**
     * Same pairing as the phone tables: EMAIL_KEYS[i] and EMAIL_TYPE_KEYS[i] take entry i of the
     * emails and their types, and must stay the same length.
     */
    private static final String[] EMAIL_KEYS = {
            ContactsContract.Intents.Insert.EMAIL,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL,
            ContactsContract.Intents.Insert.TERTIARY_EMAIL};
    private static final String[] EMAIL_TYPE_KEYS = {
            ContactsContract.Intents.Insert.EMAIL_TYPE,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE,
            ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE};
    // vCard BDAY forms, tried in this order; only the leading date part is read.
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd", "yyyyMMdd"};

    /**
     * Puts text on the primary clip. A null text is ignored.
     */
    public static void copyToClipboard(Context context, boolean showToast, String text) {
        // Returning here also means no clipboard service lookup and no toast.
        if (text == null) {
            return;
        }
        ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null; then nothing is copied, no toast is shown and the
        // caller is not told.
        if (clipboard != null) {
            // The app name is only the clip's label; the text is its content.
            clipboard.setPrimaryClip(ClipData.newPlainText(
                    context.getString(R.string.app_name), text));
            if (showToast) {
                Toast.makeText(context, R.string.msg_copied, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void copy(Context context, String text) {
        copyToClipboard(context, true, text);
    }

    /**
     * Copies the non-null entries, one per line.
     */
    public static void copyAll(Context context, String[] texts) {
        if (texts == null) {
            return;
        }
        // The separator goes in front of every kept entry after the first, so nulls leave no blank
        // lines: {"a", null, "b"} copies "a\nb". An empty or all-null array copies "", which is
        // not null and so still reaches the clipboard with a toast.
        StringBuilder builder = new StringBuilder();
        for (String text : texts) {
            if (text != null) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(text);
            }
        }
        copy(context, builder.toString());
    }

    /**
     * Reads a vCard date such as "1985-04-12" or "19850412" (a time part after it is ignored).
     * Returns the local midnight in millis, or -1 when the text is not such a date.
     */
    public static long parseDate(String when) {
        for (String pattern : DATE_PATTERNS) {
            // A new formatter per pattern and call avoids sharing a SimpleDateFormat, which is not
            // thread-safe; Locale.US keeps the digits independent of the device locale, and the
            // device's default time zone sets which midnight is returned.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Non-lenient parsing rejects out-of-range fields, so "1985-13-40" fails instead of
            // rolling over into a later date.
            format.setLenient(false);
            // parse with a ParsePosition returns null instead of throwing and stops where the
            // pattern ends, so "1985-04-12T10:00" yields the date and ignores the rest; "19850412"
            // fails the dashed pattern and matches the second one.
            Date date = format.parse(when, new ParsePosition(0));
            if (date != null) {
                return date.getTime();
            }
        }
        return -1L;
    }

    /**
     * Opens the contacts app's insert screen filled with the card. Up to three phones and emails
     * go to the insert extras; nicknames, web sites and the birthday go as data rows; the geo
     * position is added to the note.
     */
    public static void addContact(Context context,
                                  String[] names,
                                  String[] nicknames,
                                  String pronunciation,
                                  String[] phoneNumbers,
                                  String[] phoneTypes,
                                  String[] emails,
                                  String[] emailTypes,
                                  String note,
                                  String instantMessenger,
                                  String address,
                                  String addressType,
                                  String org,
                                  String title,
                                  String[] urls,
                                  String birthday,
                                  String[] geo) {

        // ACTION_INSERT on Contacts.CONTENT_URI opens the contacts insert screen, prefilled by the
        // extras added below.
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        // Only the first name is used; any further entries of names are dropped.
        putExtra(intent, ContactsContract.Intents.Insert.NAME, first(names));
        putExtra(intent, ContactsContract.Intents.Insert.PHONETIC_NAME, pronunciation);

        // A null array skips the loop, and more than three numbers are cut to three: five numbers
        // fill PHONE, SECONDARY_PHONE and TERTIARY_PHONE, and the last two are dropped. A null or
        // empty number adds no extra, but its type can still be added.
        for (int i = 0; phoneNumbers != null && i < Math.min(phoneNumbers.length, PHONE_KEYS.length); i++) {
            putExtra(intent, PHONE_KEYS[i], phoneNumbers[i]);
            // Types are matched by index and may be null or shorter than the numbers; a missing
            // type adds no type extra.
            if (phoneTypes != null && i < phoneTypes.length && phoneTypes[i] != null) {
                intent.putExtra(PHONE_TYPE_KEYS[i], toPhoneType(phoneTypes[i]));
            }
        }
        for (int i = 0; emails != null && i < Math.min(emails.length, EMAIL_KEYS.length); i++) {
            putExtra(intent, EMAIL_KEYS[i], emails[i]);
            if (emailTypes != null && i < emailTypes.length && emailTypes[i] != null) {
                intent.putExtra(EMAIL_TYPE_KEYS[i], toPlaceType(emailTypes[i]));
            }
        }

        // Values the insert extras have no key for go into Insert.DATA as ContentValues rows, each
        // carrying its own MIMETYPE.
        ArrayList<ContentValues> data = new ArrayList<>();
        if (nicknames != null) {
            for (String nickname : nicknames) {
                addRow(data, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Nickname.NAME, nickname);
            }
        }
        if (urls != null) {
            for (String url : urls) {
                addRow(data, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Website.URL, url);
            }
        }
        // addRow returns true only when it appended the birthday row, so the list's last element
        // is that row and receives TYPE_BIRTHDAY; the birthday text goes into START_DATE as given,
        // without parsing.
        if (addRow(data, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Event.START_DATE, birthday)) {
            data.get(data.size() - 1).put(ContactsContract.CommonDataKinds.Event.TYPE,
                    ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
        }
        // An empty list is not sent, so the DATA extra stays absent.
        if (!data.isEmpty()) {
            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
        }

        StringBuilder notes = new StringBuilder();
        if (note != null) {
            notes.append(note);
        }
        // At least two entries are needed. They are appended as "geo[0],geo[1]" on a new line
        // after any note: note "Hi" with geo {"48.1", "11.5"} gives "Hi\n48.1,11.5". Entries past
        // the second are ignored.
        if (geo != null && geo.length >= 2) {
            if (notes.length() > 0) {
                notes.append('\n');
            }
            notes.append(geo[0]).append(',').append(geo[1]);
        }
        // With neither a note nor geo the builder is "", which putExtra drops.
        putExtra(intent, ContactsContract.Intents.Insert.NOTES, notes.toString());
        putExtra(intent, ContactsContract.Intents.Insert.IM_HANDLE, instantMessenger);
        putExtra(intent, ContactsContract.Intents.Insert.POSTAL, address);
        // The postal type goes through the same mapper as the email types and is set only when one
        // is given.
        if (addressType != null) {
            intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, toPlaceType(addressType));
        }
        putExtra(intent, ContactsContract.Intents.Insert.COMPANY, org);
        putExtra(intent, ContactsContract.Intents.Insert.JOB_TITLE, title);
        launch(context, intent);
    }

    /**
     * Opens the contacts app's insert screen with the number of a "tel:" URI (or a bare number).
     */
    public static void addPhoneContact(Context context, String telUri) {
        String number = telUri;
        // The prefix check ignores case, so "tel:+123" and "TEL:+123" both give "+123"; a bare
        // number passes unchanged, and a null stays null, in which case addContact adds no phone
        // extra.
        if (number != null && number.regionMatches(true, 0, "tel:", 0, 4)) {
            number = number.substring(4);
        }
        addContact(context, null, null, null, new String[]{number}, null, null, null, null,
                null, null, null, null, null, null, null, null);
    }

    /**
     * Opens the calendar's new-event screen. Without an end time the event ends when it starts,
     * or a day later for an all-day event.
     */
    public static void addCalendarEvent(Context context,
                                        String summary,
                                        long start,
                                        boolean allDay,
                                        long end,
                                        String location,
                                        String description,
                                        String[] attendees) {
        // A negative end means none was given. With start 1000, allDay true gives end 1000 +
        // 86,400,000 = 86,401,000, and allDay false gives end 1000.
        if (end < 0L) {
            end = allDay ? start + 24L * 60L * 60L * 1000L : start;
        }
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start);
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
        putExtra(intent, CalendarContract.Events.TITLE, summary);
        putExtra(intent, CalendarContract.Events.EVENT_LOCATION, location);
        putExtra(intent, CalendarContract.Events.DESCRIPTION, description);
        // Attendees go as a string array in EXTRA_EMAIL; a null array adds nothing.
        if (attendees != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, attendees);
        }
        launch(context, intent);
    }

    /**
     * Opens a mail composer ("mailto:" + the first address). Null fields are left out, so
     * sendEmail(context, null, null, null, null, text) shares text by mail.
     */
    public static void sendEmail(Context context,
                                 String[] to,
                                 String[] cc,
                                 String[] bcc,
                                 String subject,
                                 String body) {
        // Only the first recipient goes into the mailto URI, while the whole array still goes in
        // EXTRA_EMAIL; with no recipient the URI is just "mailto:".
        String address = first(to);
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + (address == null ? "" : address)));
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, to);
        }
        if (cc != null) {
            intent.putExtra(Intent.EXTRA_CC, cc);
        }
        if (bcc != null) {
            intent.putExtra(Intent.EXTRA_BCC, bcc);
        }
        putExtra(intent, Intent.EXTRA_SUBJECT, subject);
        putExtra(intent, Intent.EXTRA_TEXT, body);
        launch(context, intent);
    }

    public static void sendSms(Context context, String number, String body) {
        // The number follows the smsto: scheme as given; the body goes in the sms_body extra and
        // is left out when null or empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        putExtra(intent, "sms_body", body);
        launch(context, intent);
    }

    /**
     * Directions to the position.
     */
    public static void openMap(Context context, double latitude, double longitude) {
        // Doubles are appended in Java's string form, so 48.1 and 11.5 give "daddr=48.1,11.5".
        openUrl(context, "https://maps.google.com/maps?daddr=" + latitude + ',' + longitude);
    }

    public static void openGeoUri(Context context, String geoUri) {
        openUrl(context, geoUri);
    }

    public static void searchMap(Context context, String address) {
        // Uri.encode escapes the address for the query string; a space, for example, becomes %20.
        openUrl(context, "geo:0,0?q=" + Uri.encode(address));
    }

    public static void searchBook(Context context, String isbn) {
        openUrl(context, "https://books.google.com/books?vid=isbn" + Uri.encode(isbn));
    }

    /**
     * Price search for a product code.
     */
    public static void searchProduct(Context context, String productId) {
        openUrl(context, "https://www.google.com/search?tbm=shop&q=" + Uri.encode(productId));
    }

    public static void webSearch(Context context, String query) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        // The query is put even when null; with no app to handle the intent, launch shows the
        // failure toast.
        intent.putExtra(SearchManager.QUERY, query);
        launch(context, intent);
    }

    /**
     * Opens the URI in the app that views it (for a web address, the browser).
     */
    public static void openUrl(Context context, String url) {
        // A null URL launches nothing and shows no toast.
        if (url != null) {
            launch(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    private static void launch(Context context, Intent intent) {
        // Marks the launched screen to be cleared when the task is reset from the launcher.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // startActivity from a context that is not an Activity needs NEW_TASK, or the platform
        // throws an AndroidRuntimeException.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.logWarning("ClipboardUtils", "Nothing handles " + intent);
            Toast.makeText(context, R.string.msg_intent_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private static void putExtra(Intent intent, String key, String value) {
        // Null and empty strings are both skipped, so no extra is ever set to an empty value;
        // callers put non-String extras such as booleans, longs and arrays directly.
        if (value != null && !value.isEmpty()) {
            intent.putExtra(key, value);
        }
    }

    /**
     * Adds one contact data row when the value is present; returns whether it did.
     */
    private static boolean addRow(ArrayList<ContentValues> data, String mimeType, String column, String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.MIMETYPE, mimeType);
        row.put(column, value);
        data.add(row);
        return true;
    }

    private static String first(String[] values) {
        // A null or empty array gives null.
        return values != null && values.length > 0 ? values[0] : null;
    }

    /**
     * vCard phone types (CELL, WORK, HOME, FAX ...) to the contacts app's phone types.
     */
    private static int toPhoneType(String type) {
        // FAX is tested first, so "HOME,FAX" gives TYPE_FAX_HOME rather than TYPE_HOME, and every
        // other fax becomes TYPE_FAX_WORK. The tests use contains and run in order, so "CELL;WORK"
        // gives TYPE_MOBILE because CELL is checked before WORK.
        String upper = type.toUpperCase(Locale.US);
        if (upper.contains("FAX")) {
            return upper.contains("HOME") ? ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME
                    : ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
        }
        if (upper.contains("CELL") || upper.contains("MOBILE")) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
        }
        if (upper.contains("WORK")) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
        }
        if (upper.contains("HOME")) {
            return ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
        }
        return ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
    }

    /**
     * HOME / WORK / other, the same numbers for email and postal types.
     */
    private static int toPlaceType(String type) {
        // WORK is checked before HOME, so a type holding both words, such as "HOME,WORK", gives
        // TYPE_WORK; anything else gives TYPE_OTHER.
        String upper = type.toUpperCase(Locale.US);
        if (upper.contains("WORK")) {
            return ContactsContract.CommonDataKinds.Email.TYPE_WORK;
        }
        if (upper.contains("HOME")) {
            return ContactsContract.CommonDataKinds.Email.TYPE_HOME;
        }
        return ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
    }
}
