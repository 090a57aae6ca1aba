package com.galtator.qrscanner.barcodegenerator.scan.result.handler;

import android.content.Context;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ExpandedProductParsedResult;
import com.google.zxing.client.result.ProductParsedResult;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.scan.result.util.ClipboardUtils;

/**
 * Product codes. Only the two result types checked in getCodeText are accepted, and the factory
 * sends PRODUCT results here.
 */
public class ProductResultHandler extends ParsedResultHandler {

    public ProductResultHandler(ParsedResult actions, Result barcode) {
        super(actions, barcode);
    }

    /**
     * Any other ParsedResult type throws IllegalArgumentException carrying its class name.
     */
    private String getCodeText(ParsedResult actions) {
        if(actions instanceof ProductParsedResult){
            return ((ProductParsedResult) actions).getNormalizedProductID();

        } else if (actions instanceof ExpandedProductParsedResult){
            return ((ExpandedProductParsedResult) actions).getRawText();
        } else {
            throw new IllegalArgumentException(
                    actions.getClass().toString()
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

        // Resolved before the switch, so an unsupported result type throws for every action,
        // including unknown ids.
        String codeText = getCodeText(actions);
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
