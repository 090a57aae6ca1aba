/*
 * Handles product barcode results with a price lookup button, drawn filled, and a web search
 * button, and adds no share button. Both actions work on one code string chosen by the result's
 * class: the normalized product ID for ProductParsedResult, or the raw text for
 * ExpandedProductParsedResult. The display text comes from the base class.
 */
package com.galtator.qrscanner.barcodegenerator.scan.result.handler;

import android.content.Context;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ExpandedProductParsedResult;
import com.google.zxing.client.result.ProductParsedResult;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.scan.result.util.ClipboardUtils;

public class ProductResultHandler extends ParsedResultHandler {

    public ProductResultHandler(ParsedResult parsedResult, Result barcode) {
        super(parsedResult, barcode);
    }

    /**
     * Any other result class throws an IllegalArgumentException that carries the class name.
     */
    private String getCodeText(ParsedResult parsedResult) {
        if(parsedResult instanceof ProductParsedResult){
            return ((ProductParsedResult) parsedResult).getNormalizedProductID();

        } else if (parsedResult instanceof ExpandedProductParsedResult){
            return ((ExpandedProductParsedResult) parsedResult).getRawText();
        } else {
            throw new IllegalArgumentException(
                    parsedResult.getClass().toString()
            );
        }
    }

    @Override
    protected void buildActions() {
        actionList.add(new ResultAction(
                R.id.action_get_price,
                R.string.result_action_get_price
        ));
        actionList.add(new ResultAction(
                R.id.action_search_with_google,
                R.string.result_action_search_with_google
        ));
    }

    @Override
    public int getBackgroundColor() {
        // Opaque ARGB background, the same value CalendarResultHandler uses.
        return 0xFF7B8996;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_result_book;
    }

    @Override
    public int getTitleRes() {
        return R.string.result_product;

    }

    @Override
    public void handleAction(
            Context context,
            ResultAction action) {

        // Computed before the switch, so even an unhandled id throws when the result belongs to
        // neither product class.
        String codeText = getCodeText(parsedResult);
        switch (action.getId()) {

            case R.id.action_get_price:
                ClipboardUtils.searchProduct(context, codeText);
                break;

            case R.id.action_search_with_google:
                ClipboardUtils.webSearch(context, codeText);
                break;

            default:
                break;
        }
    }
}
