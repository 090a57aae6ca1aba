/*
 * Handles ISBN results with a price lookup button (drawn filled because it is first), a book
 * search button and the shared CLOSE_ACTION button. handleAction sends each id to one
 * ClipboardUtils call, and the display text comes from the base class.
 */
package com.galtator.qrscanner.barcodegenerator.scan.result.handler;

import android.content.Context;

import com.google.zxing.Result;
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.scan.result.util.ClipboardUtils;

/**
 * ISBN results. Both searches and share use the same value from getISBN().
 */
public class IsbnResultHandler extends ParsedResultHandler {

    public IsbnResultHandler(ParsedResult parsedResult, Result barcode) {
        super(parsedResult, barcode);
    }

    @Override
    protected void buildActions() {
        actionList.add(new ResultAction(
                R.id.action_get_price,
                R.string.result_action_get_price
        ));
        actionList.add(new ResultAction(
                R.id.action_book_search,
                R.string.result_action_search_book
        ));
        // The share button carries action_share's id, so tapping it reaches the share branch below.
        actionList.add(ResultHandlerFactory.CLOSE_ACTION);
    }

    @Override
    public int getBackgroundColor() {
        // Opaque ARGB background; the icon is the same drawable that ProductResultHandler uses.
        return 0xFF8097A6;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_result_book;
    }

    @Override
    public int getTitleRes() {
        return R.string.result_isbn;
    }

    @Override
    public void handleAction(
            Context context,
            ResultAction action) {

        ISBNParsedResult isbnParsedResult = (ISBNParsedResult) getResult();
        // No default case: an id outside the three listed does nothing.
        switch (action.getId()) {
            case R.id.action_book_search:
                ClipboardUtils.searchBook(context, isbnParsedResult.getISBN());
                break;
            case R.id.action_get_price:
                // The price lookup uses searchProduct, the same call ProductResultHandler makes
                // for its price button.
                ClipboardUtils.searchProduct(context, isbnParsedResult.getISBN());
                break;
            case R.id.action_share:
                // The ISBN goes in the last argument, the position where EmailResultHandler passes
                // the body; the recipients and the subject are null.
                ClipboardUtils.sendEmail(context, null, null, null, null, isbnParsedResult.getISBN());
                break;
        }
    }
}
