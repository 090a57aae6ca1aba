/*
 * Handles SMS results with a send-SMS button (drawn filled), a call button and the shared
 * CLOSE_ACTION button. The display text lists the formatted numbers, the subject and the body, one
 * per line. Every action works from the first number only, which handleAction reads before
 * choosing a branch, so a result must carry at least one number.
 */
package com.galtator.qrscanner.barcodegenerator.scan.result.handler;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.SMSParsedResult;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.scan.result.util.ClipboardUtils;

public class SmsResultHandler extends ParsedResultHandler {

    public SmsResultHandler(ParsedResult parsedResult, Result barcode) {
        super(parsedResult, barcode);
    }

    @Override
    protected void buildActions() {
        actionList.add(new ResultAction(
                R.id.action_send_sms,
                R.string.result_action_send_sms
        ));
        actionList.add(new ResultAction(
                R.id.action_call,
                R.string.result_action_call
        ));
        actionList.add(ResultHandlerFactory.CLOSE_ACTION);
    }

    @Override
    public int getBackgroundColor() {
        // Opaque ARGB background colour, also used for the buttons.
        return 0xFF0DD984;
    }

    @Override
    public CharSequence getDisplayText(Context context) {
        SMSParsedResult smsParsedResult =
                (SMSParsedResult) getResult();
        String[] rawNumbers = smsParsedResult.getNumbers();
        // getNumbers must be non-null here, because its length sizes the new array; the two arrays
        // match index for index.
        String[] formattedNumbers = new String[rawNumbers.length];
        for (int i = 0; i < rawNumbers.length; i++) {
            formattedNumbers[i] = PhoneNumberUtils.formatNumber(rawNumbers[i]);
        }

        StringBuilder result = new StringBuilder();
        // maybeAppend puts each non-empty value on its own line, so a missing subject leaves no
        // blank line. Example: one number and body "hi" give the formatted number, a newline, then
        // "hi".
        ParsedResult.maybeAppend(formattedNumbers, result);
        ParsedResult.maybeAppend(smsParsedResult.getSubject(), result);
        ParsedResult.maybeAppend(smsParsedResult.getBody(), result);
        return result.toString();
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_result_sms;
    }

    @Override
    public int getTitleRes() {
        return R.string.result_sms;
    }

    @Override
    public void handleAction(Context context, ResultAction action) {
        SMSParsedResult smsParsedResult = (SMSParsedResult) getResult();
        String[] rawNumbers = smsParsedResult.getNumbers();
        // Read before the switch, so an empty numbers array throws ArrayIndexOutOfBoundsException
        // for every id, share included. Later numbers are never used.
        String firstNumber = rawNumbers[0];
        switch (action.getId()) {
            case R.id.action_send_sms:
                // Only the first number and the body are sent; the subject is not passed.
                ClipboardUtils.sendSms(
                        context,
                        firstNumber,
                        smsParsedResult.getBody()
                );
                break;
            case R.id.action_call:
                // Passes only the first number to ClipboardUtils.copy.
                ClipboardUtils.copy(context, firstNumber);
                break;
            // Reached by the share button too, since CLOSE_ACTION uses this id.
            case R.id.action_share:
                // The subject and body go in the positions where EmailResultHandler passes its
                // subject and body; no recipients are set.
                ClipboardUtils.sendEmail(
                        context,
                        null,
                        null,
                        null,
                        smsParsedResult.getSubject(),
                        smsParsedResult.getBody()
                );
                break;
            default:
                break;
        }
    }
}
