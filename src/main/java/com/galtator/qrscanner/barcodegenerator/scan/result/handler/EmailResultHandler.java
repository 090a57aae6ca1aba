/*
 * Handles email-address results with compose and send buttons plus the shared CLOSE_ACTION button.
 * Compose comes first, so ResultDialog draws it filled. Compose and share open the email composer
 * with all recipient, subject and body fields, while send passes only the To addresses to
 * ClipboardUtils.copyAll.
 */
package com.galtator.qrscanner.barcodegenerator.scan.result.handler;

import android.content.Context;

import com.google.zxing.Result;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.scan.result.util.ClipboardUtils;

public class EmailResultHandler extends ParsedResultHandler {

    public EmailResultHandler(ParsedResult parsedResult, Result barcode) {

        super(parsedResult, barcode);
    }

    @Override
    protected void buildActions() {
        // Added first, so it is the primary button in ResultDialog.
        actionList.add(new ResultAction(
                R.id.action_compose_email,
                R.string.result_action_compose_email
        ));
        actionList.add(new ResultAction(
                R.id.action_send_email,
                R.string.result_action_send_email
        ));
        actionList.add(ResultHandlerFactory.CLOSE_ACTION);
    }

    @Override
    public int getBackgroundColor() {
        // Opaque ARGB background colour, also used for the buttons.
        return 0xFFE05CB0;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_result_email;
    }

    @Override
    public int getTitleRes() {
        return R.string.result_email_address;
    }

    @Override
    public void handleAction(
            Context context,
            ResultAction action) {

        EmailAddressParsedResult emailParsedResult =
                (EmailAddressParsedResult) this.parsedResult;
        // There is no default case, so other ids do nothing.
        switch (action.getId()) {
            case R.id.action_send_email:
                // Only the To list reaches ClipboardUtils.copyAll; the CCs, BCCs, subject and body
                // are not used here.
                ClipboardUtils.copyAll(context, emailParsedResult.getTos());
                break;
            case R.id.action_compose_email:
            // action_share is CLOSE_ACTION's id, so tapping share also opens the composer with the
            // same fields.
            case R.id.action_share:
                // The fields go in the order To, CC, BCC, subject, body; the other handlers'
                // sendEmail calls use these same positions.
                ClipboardUtils.sendEmail(
                        context,
                        emailParsedResult.getTos(),
                        emailParsedResult.getCCs(),
                        emailParsedResult.getBCCs(),
                        emailParsedResult.getSubject(),
                        emailParsedResult.getBody()
                );
        }

    }
}
