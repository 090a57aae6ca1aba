package com.galtator.qrscanner.barcodegenerator.scan.result.handler;

import android.content.Context;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.scan.result.util.ClipboardUtils;

/**
 * Web addresses. Open-in-browser is first, so it is the primary button. The subtitle is the URI,
 * which makes the dialog and the history list show the URL safety strip.
 */
public class UriResultHandler extends ParsedResultHandler {

    public UriResultHandler(ParsedResult parsedResult, Result barcode) {
        super(parsedResult, barcode);
    }

    @Override
    protected void buildActions() {
        actionList.add(new ResultAction(
                R.id.action_open_url,
                R.string.result_action_open_url
        ));
        actionList.add(new ResultAction(
                R.id.action_copy,
                R.string.result_action_copy
        ));
        actionList.add(ResultHandlerFactory.CLOSE_ACTION);
    }

    @Override
    public int getBackgroundColor() {
        return 0xFF5C6BC0;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_result_url;
    }

    @Override
    public int getTitleRes() {
        return R.string.result_uri;
    }

    @Override
    public String getSubtitle() {
        return ((URIParsedResult) getResult()).getURI();
    }

    @Override
    public void handleAction(
            Context context,
            ResultAction action) {

        URIParsedResult uriParsedResult = (URIParsedResult) getResult();
        switch (action.getId()) {
            case R.id.action_open_url:
                ClipboardUtils.openUrl(context, uriParsedResult.getURI());
                break;
            case R.id.action_copy:
                ClipboardUtils.copy(context, uriParsedResult.getURI());
                break;
            // CLOSE_ACTION's id: the share button sends the link by mail, as in the siblings.
            case R.id.action_share:
                ClipboardUtils.sendEmail(context, null, null, null,
                        uriParsedResult.getTitle(), uriParsedResult.getURI());
                break;
            default:
                break;
        }
    }
}
