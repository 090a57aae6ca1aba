/*
 * Parses a raw zxing Result with ResultParser and picks the handler subclass by the parsed type.
 * Any type without its own case, such as plain text, goes to TextResultHandler. Each call returns
 * a new handler whose action list is already built.
 */
package com.galtator.qrscanner.barcodegenerator.scan.result.handler;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.galtator.qrscanner.barcodegenerator.R;

public class ResultHandlerFactory {
    /**
     * The share button: one shared instance is added to several handlers' lists. It carries
     * action_share's id, so each handler's action_share branch runs when it is tapped.
     */
    public static final ResultAction CLOSE_ACTION =
            new ResultAction(R.id.action_share,R.string.result_close);

    public static ParsedResultHandler create(Result barcode) {
        ParsedResult parsedResult = parseResult(barcode);
        // The switch is on zxing's ParsedResultType; PRODUCT covers both product result classes
        // that ProductResultHandler accepts.
        switch (parsedResult.getType()) {
            case ADDRESSBOOK:
                return new AddressBookResultHandler(parsedResult, barcode);
            case EMAIL_ADDRESS:
                return new EmailResultHandler(parsedResult, barcode);
            case PRODUCT:
                return new ProductResultHandler(parsedResult, barcode);
            case URI:
                return new UriResultHandler(parsedResult, barcode);
            case WIFI:
                return new WifiResultHandler(parsedResult, barcode);
            case GEO:
                return new GeoResultHandler(parsedResult, barcode);
            case TEL:
                return new TelResultHandler(parsedResult, barcode);
            case SMS:
                return new SmsResultHandler(parsedResult, barcode);
            case CALENDAR:
                return new CalendarResultHandler(parsedResult, barcode);
            case ISBN:
                return new IsbnResultHandler(parsedResult, barcode);
            default:
                return new TextResultHandler(parsedResult, barcode);
        }
    }

    private static ParsedResult parseResult(Result rawResult){
        return ResultParser.parseResult(rawResult);
    }
}
