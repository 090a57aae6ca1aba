/*
 * Base for every result handler. It holds the parsed zxing result and the raw barcode, builds the
 * action list once in its constructor through buildActions, and supplies a default display text
 * and subtitle. Subclasses supply the colour, icon, title and the behaviour for each action id,
 * and ResultDialog reads all of this to build its views.
 */
package com.galtator.qrscanner.barcodegenerator.scan.result.handler;

import android.content.Context;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

import java.util.ArrayList;

public abstract class ParsedResultHandler {

    /**
     * Filled once during construction. getActions returns this same list, so a change made by a
     * caller changes the handler's actions.
     */
    protected final ArrayList<ResultAction> actionList = new ArrayList<>();
    protected final ParsedResult parsedResult;
    protected final Result barcode;

    public ParsedResultHandler(
            ParsedResult parsedResult,
            Result barcode) {

        this.parsedResult = parsedResult;
        this.barcode = barcode;
        // Runs inside the base constructor, before subclass fields are initialised. buildActions
        // may use only parsedResult, barcode and actionList.
        buildActions();
    }

    public ArrayList<ResultAction> getActions() {
        return actionList;
    }

    protected abstract void buildActions();

    public abstract int getBackgroundColor();

    public abstract int getIconRes();

    public abstract int getTitleRes();

    public abstract void handleAction(
            Context context,
            ResultAction action);

    public CharSequence getDisplayText(Context context) {
        // Strips carriage returns, so "a\r\nb" is shown as "a\nb".
        return parsedResult.getDisplayResult().replace("\r", "");
    }

    public String getSubtitle(){
        // Null means that ResultDialog hides its safe-check layout.
        return null;
    }

    public Result getBarcode() {
        return barcode;
    }

    public ParsedResult getResult() {
        return parsedResult;
    }
}
