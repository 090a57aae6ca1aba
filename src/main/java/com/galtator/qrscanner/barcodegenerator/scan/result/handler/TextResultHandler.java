/*
 * Gives plain text results three buttons, copy, web search and the shared
 * ResultHandlerFactory.CLOSE_ACTION, and runs them on the handler's display text. buildActions
 * fills the inherited actionList in the order the buttons appear; handleAction switches on the
 * clicked action's id and passes the text to ClipboardUtils.
 */
package com.galtator.qrscanner.barcodegenerator.scan.result.handler;

import android.content.Context;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.scan.result.util.ClipboardUtils;

/**
 * Plain text, and every type without a handler of its own (the factory's default). Copy is
 * first, so it is the primary button.
 */
public class TextResultHandler extends ParsedResultHandler {

    public TextResultHandler(ParsedResult parsedResult, Result barcode) {
        super(parsedResult, barcode);
    }

    @Override
    protected void buildActions() {
        actionList.add(new ResultAction(
                R.id.action_copy,
                R.string.result_action_copy
        ));
        actionList.add(new ResultAction(
                R.id.action_web_search,
                R.string.result_action_web_search
        ));
        actionList.add(ResultHandlerFactory.CLOSE_ACTION);
    }

    @Override
    public int getBackgroundColor() {
        // ARGB with 0xFF as the top byte, so the colour is fully opaque.
        return 0xFF8D6E63;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_result_text;
    }

    @Override
    public int getTitleRes() {
        return R.string.result_text;
    }

    @Override
    public void handleAction(
            Context context,
            ResultAction action) {

        // The text is read once before the switch, so every branch works on the same string;
        // toString turns the display value into the String that ClipboardUtils takes.
        String text = getDisplayText(context).toString();
        switch (action.getId()) {
            case R.id.action_copy:
                ClipboardUtils.copy(context, text);
                break;
            case R.id.action_web_search:
                ClipboardUtils.webSearch(context, text);
                break;
            // Also reached by the share button (CLOSE_ACTION), which carries this id.
            case R.id.action_share:
                // With no recipients and no subject, sendEmail opens a bare "mailto:" composer
                // with only the text as body.
                ClipboardUtils.sendEmail(context, null, null, null, null, text);
                break;
            // An id not listed here does nothing.
            default:
                break;
        }
    }
}
