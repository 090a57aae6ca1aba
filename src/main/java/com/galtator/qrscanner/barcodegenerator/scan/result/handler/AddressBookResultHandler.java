/*
 * Turns a scanned contact card into a contact view. The buttons depend on which fields are
 * present, and the display text stacks the fields one per line with the names in bold. Each button
 * id leads to one ClipboardUtils call. Add-contact is always added first, so ResultDialog draws it
 * as the filled button. Only the first address and its type are used for adding the contact and
 * for the map search.
 */
package com.galtator.qrscanner.barcodegenerator.scan.result.handler;

import android.content.Context;
import android.graphics.Typeface;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.scan.result.util.ClipboardUtils;

import java.text.DateFormat;

public class AddressBookResultHandler extends ParsedResultHandler {

    public AddressBookResultHandler(ParsedResult parsedResult, Result barcode) {
        super(parsedResult, barcode);
    }

    @Override
    protected void buildActions() {
        // buildActions runs inside the base constructor, so it reads parsedResult directly. The
        // cast relies on the factory building this handler only for ADDRESSBOOK results.
        AddressBookParsedResult addressBookParsedResult = (AddressBookParsedResult) this.parsedResult;
        String[] names = addressBookParsedResult.getNames();
        String[] addresses = addressBookParsedResult.getAddresses();
        String[] phoneNumbers = addressBookParsedResult.getPhoneNumbers();
        String[] emails = addressBookParsedResult.getEmails();

        actionList.add(new ResultAction(
                R.id.action_add_contact,
                R.string.result_action_add_contacts
        ));

        // Each optional button needs a non-null, non-empty array. The map button also needs a
        // non-empty first address, because searchMap receives only that one.
        if (phoneNumbers != null && phoneNumbers.length > 0) {
            actionList.add(new ResultAction(
                    R.id.action_call,
                    R.string.result_action_call
            ));
        }
        // This button depends on names, not emails, which matches handleAction, where action_email
        // passes the names to ClipboardUtils.copyAll.
        if (names != null && names.length > 0) {
            actionList.add(new ResultAction(
                    R.id.action_email,
                    R.string.result_action_email
            ));
        }
        if (addresses != null && addresses.length > 0 &&
                addresses[0] != null && !addresses[0].isEmpty()) {
            actionList.add(new ResultAction(
                    R.id.action_map,
                    R.string.result_action_map
            ));
        }
        // Share is added last, so it always sits at the bottom of the list.
        if (emails != null && emails.length > 0) {
            actionList.add(new ResultAction(
                    R.id.action_compose_email,
                    R.string.result_action_compose_email
            ));
        }
        actionList.add(ResultHandlerFactory.CLOSE_ACTION);
    }

    @Override
    public int getBackgroundColor() {
        // Opaque ARGB colour (alpha byte 0xFF), used for the dialog background and the action
        // buttons.
        return 0xFFFA9025;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_result_contact;
    }

    @Override
    public int getTitleRes() {
        return R.string.result_address_book;
    }

    @Override
    public CharSequence getDisplayText(Context context) {
        AddressBookParsedResult addressBookParsedResult =
                (AddressBookParsedResult) getResult();

        StringBuilder result = new StringBuilder();
        // zxing's maybeAppend skips null or empty values and writes a newline before each value
        // once the builder is non-empty, so absent fields leave no blank lines.
        ParsedResult.maybeAppend(addressBookParsedResult.getNames(), result);

        // Captured before the pronunciation, so the bold span covers only the names. Example:
        // names {"Sam"} give endOfName 3, and pronunciation "sam" then makes "Sam\n(sam)" with
        // only the first 3 characters bold.
        int endOfName = result.length();
        String pronunciation = addressBookParsedResult.getPronunciation();
        if (pronunciation != null && !pronunciation.isEmpty()) {
            // If no name was appended, the text starts with this line break.
            result.append("\n(").append(pronunciation).append(')');
        }

        ParsedResult.maybeAppend(addressBookParsedResult.getTitle(), result);

        ParsedResult.maybeAppend(addressBookParsedResult.getOrg(), result);

        ParsedResult.maybeAppend(addressBookParsedResult.getAddresses(), result);
        String[] phoneNumbers = addressBookParsedResult.getPhoneNumbers();
        // Null entries are skipped, and each number is formatted by PhoneNumberUtils before it is
        // appended.
        if (phoneNumbers != null) {
            for (String number : phoneNumbers) {
                if (number != null) {
                    ParsedResult.maybeAppend(PhoneNumberUtils.formatNumber(number), result);
                }
            }
        }

        String[] emails = addressBookParsedResult.getEmails();
        ParsedResult.maybeAppend(emails, result);
        ParsedResult.maybeAppend(addressBookParsedResult.getURLs(), result);

        String birthday = addressBookParsedResult.getBirthday();
        if (birthday != null && !birthday.isEmpty()) {
            long timestamp = ClipboardUtils.parseDate(birthday);
            // A negative result means the birthday did not parse as a date, and then nothing is
            // appended for it.
            if (timestamp >= 0L) {
                // The parsed timestamp is printed in the default locale's medium date style.
                ParsedResult.maybeAppend(
                        DateFormat.getDateInstance(DateFormat.MEDIUM).format(timestamp),
                        result
                );
            }
        }
        ParsedResult.maybeAppend(addressBookParsedResult.getNote(), result);

        // The leading part (up to the end of the name) is shown in bold.
        if (endOfName > 0) {
            Spannable styled = new SpannableString(result.toString());
            styled.setSpan(new StyleSpan(Typeface.BOLD), 0, endOfName, 0);
            return styled;
        } else {
            // With no names, endOfName is 0 and the text is returned without any span.
            return result.toString();
        }
    }

    @Override
    public void handleAction(
            Context context,
            ResultAction action) {

        AddressBookParsedResult addressBookParsedResult =
                (AddressBookParsedResult) this.parsedResult;
        String[] addresses =
                addressBookParsedResult.getAddresses();
        // Only the first address and its type are taken; later entries are never passed on.
        String firstAddress;
        if (addresses != null && addresses.length >= 1) {
            firstAddress = addresses[0];
        } else {
            firstAddress = null;
        }
        String[] addressTypes =
                addressBookParsedResult.getAddressTypes();
        String firstAddressType;
        if (addressTypes != null && addressTypes.length >= 1) {
            firstAddressType = addressTypes[0];
        } else {
            firstAddressType = null;
        }

        switch (action.getId()) {
            case R.id.action_add_contact:
                // Passes every field of the card, but only firstAddress and firstAddressType for
                // the address.
                ClipboardUtils.addContact(
                        context,
                        addressBookParsedResult.getNames(),
                        addressBookParsedResult.getNicknames(),
                        addressBookParsedResult.getPronunciation(),
                        addressBookParsedResult.getPhoneNumbers(),
                        addressBookParsedResult.getPhoneTypes(),
                        addressBookParsedResult.getEmails(),
                        addressBookParsedResult.getEmailTypes(),
                        addressBookParsedResult.getNote(),
                        addressBookParsedResult.getInstantMessenger(),
                        firstAddress,
                        firstAddressType,
                        addressBookParsedResult.getOrg(),
                        addressBookParsedResult.getTitle(),
                        addressBookParsedResult.getURLs(),
                        addressBookParsedResult.getBirthday(),
                        addressBookParsedResult.getGeo()
                );
                break;
            case R.id.action_email:
                ClipboardUtils.copyAll(context, addressBookParsedResult.getNames());
                break;
            case R.id.action_compose_email:
                // The emails go in the first position and the other four arguments are null.
                ClipboardUtils.sendEmail(
                        context,
                        addressBookParsedResult.getEmails(),
                        null,
                        null,
                        null,
                        null
                );
                break;
            case R.id.action_call:
                ClipboardUtils.copyAll(context, addressBookParsedResult.getPhoneNumbers());
                break;
            case R.id.action_map:
                // The map button exists only when the first address is non-empty, so firstAddress
                // is set whenever this branch is reached from the dialog.
                ClipboardUtils.searchMap(context, firstAddress);
                break;
            // This id is also CLOSE_ACTION's, so this branch runs when the share button is tapped.
            case R.id.action_share:
                // Shares the display text as a plain String, so the bold span is dropped. It goes
                // in the last position, where EmailResultHandler passes the body.
                ClipboardUtils.sendEmail(
                        context,
                        null,
                        null,
                        null,
                        null,
                        getDisplayText(context).toString()
                );
                break;
            default:
                break;
        }
    }
}
