package com.galtator.qrscanner.barcodegenerator.scan.result.handler;

/**
 * One button of the result dialog: the id a handler switches on and the label's string resource.
 * Immutable, so one instance (CLOSE_ACTION) can sit in several handlers' lists.
 */
public class ResultAction {

    private final int id;
    private final int textRes;

    public ResultAction(int id, int textRes) {
        this.id = id;
        this.textRes = textRes;
    }

    public int getId() {
        return id;
    }

    public int getTextRes() {
        return textRes;
    }
}
