/*
 * Offers Wi-Fi results an optional copy-password button plus the shared CLOSE_ACTION, and runs the
 * chosen one. buildActions reads the password from the parsedResult field and handleAction reads
 * it through getResult(); both cast to WifiParsedResult, so this handler needs that result type or
 * the cast throws ClassCastException. Copy goes to the clipboard with a toast; share mails the
 * SSID and the display text through ClipboardUtils.
 */
package com.galtator.qrscanner.barcodegenerator.scan.result.handler;

import android.content.Context;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.scan.result.util.ClipboardUtils;

/**
 * Wi-Fi networks. Copy-password is offered only when the network has a password.
 */
public class WifiResultHandler extends ParsedResultHandler {

    public WifiResultHandler(ParsedResult parsedResult, Result barcode) {
        super(parsedResult, barcode);
    }

    @Override
    protected void buildActions() {
        String password = ((WifiParsedResult) this.parsedResult).getPassword();
        // Null and empty both count as no password, so a network without one gets only
        // CLOSE_ACTION.
        if (password != null && !password.isEmpty()) {
            actionList.add(new ResultAction(
                    R.id.action_copy_password,
                    R.string.result_action_copy_password
            ));
        }
        actionList.add(ResultHandlerFactory.CLOSE_ACTION);
    }

    @Override
    public int getBackgroundColor() {
        return 0xFF26A69A;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_result_wifi;
    }

    @Override
    public int getTitleRes() {
        return R.string.result_wifi;
    }

    @Override
    public void handleAction(
            Context context,
            ResultAction action) {

        WifiParsedResult wifiParsedResult = (WifiParsedResult) getResult();
        switch (action.getId()) {
            case R.id.action_copy_password:
                ClipboardUtils.copy(context, wifiParsedResult.getPassword());
                break;
            // Also reached by the share button (CLOSE_ACTION), which carries this id.
            case R.id.action_share:
                // The SSID becomes the subject, which sendEmail leaves out when it is null or
                // empty; the display text is the body.
                ClipboardUtils.sendEmail(context, null, null, null,
                        wifiParsedResult.getSsid(), getDisplayText(context).toString());
                break;
            default:
                break;
        }
    }
}
