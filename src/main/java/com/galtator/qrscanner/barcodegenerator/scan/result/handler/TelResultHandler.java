/*
 * Handles telephone-number results with an add-contact button (drawn filled), a call button and
 * the shared CLOSE_ACTION button. The display text is the result's display string with carriage
 * returns removed and then passed through PhoneNumberUtils.formatNumber. Add-contact passes the
 * tel URI, while call and share pass the plain number.
 */
package com.galtator.qrscanner.barcodegenerator.scan.result.handler;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.scan.result.util.ClipboardUtils;

public class TelResultHandler extends ParsedResultHandler {

    public TelResultHandler(ParsedResult parsedResult, Result barcode) {
        super(parsedResult, barcode);
    }

    @Override
    protected void buildActions() {
        // First in the list, so ResultDialog draws it as the primary button.
        actionList.add(new ResultAction(
                R.id.action_add_phone_contact,
                R.string.result_action_add_phone_contact
        ));
        actionList.add(new ResultAction(
                R.id.action_call,
                R.string.result_action_call
        ));
        actionList.add(ResultHandlerFactory.CLOSE_ACTION);
    }


    @Override
    public int getBackgroundColor() {
        // Opaque ARGB background, the same value GeoResultHandler uses.
        return 0xFF42A1F5;
    }

    @Override
    public CharSequence getDisplayText(Context context) {
        // Carriage returns are removed before formatting, in the same way as in the base
        // getDisplayText.
        return PhoneNumberUtils.formatNumber(
                getResult().getDisplayResult().replace("\r", "")
        );
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_result_phone;
    }

    @Override
    public int getTitleRes() {
        return R.string.result_tel;
    }

    @Override
    public void handleAction(
            Context context,
            ResultAction action) {

        TelParsedResult telResult =
                (TelParsedResult) getResult();
        // No default case: ids that are not listed do nothing.
        switch (action.getId()) {
            case R.id.action_add_phone_contact:
                ClipboardUtils.addPhoneContact(context, telResult.getTelURI());
                break;
            // Copies the value from getNumber() instead of dialling. Add-contact uses getTelURI() instead.
            case R.id.action_call:
                ClipboardUtils.copy(context, telResult.getNumber());
                break;
            // Also reached by the share button (CLOSE_ACTION), which carries this id.
            case R.id.action_share:
                // The number goes in the last argument, where EmailResultHandler passes the body;
                // the recipients and the subject are null.
                ClipboardUtils.sendEmail(context, null, null, null, null, telResult.getNumber());
                break;
        }
    }
}
