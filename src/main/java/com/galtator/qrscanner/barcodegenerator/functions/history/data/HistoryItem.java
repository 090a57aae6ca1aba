/*
 * Wraps one stored history row: the decoded Result, its database row id, an optional display label
 * and detail, a ParsedResultHandler built once at construction, and a mutable selection flag that
 * the list adapter toggles and reads.
 */
package com.galtator.qrscanner.barcodegenerator.functions.history.data;

import com.google.zxing.Result;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.ParsedResultHandler;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.ResultHandlerFactory;

public class HistoryItem {
    private final Result result;
    private final int rowId;
    private final String display;
    private final String detail;
    private final ParsedResultHandler info;
    private boolean selected = false;

    public HistoryItem(int rowId, Result result, String display, String detail) {
        this.rowId = rowId;
        this.result = result;
        this.display = display;
        this.detail = detail;
        this.info = ResultHandlerFactory.create(result);
    }

    public String getDetail() {
        return detail;
    }

    public String getDisplayText() {
        StringBuilder sb = new StringBuilder();
        // Uses the display label when it is non-null and non-empty, otherwise the raw result text;
        // a non-empty detail is appended after " : ", so text "abc" with detail "x" gives "abc :
        // x".
        sb.append((display!=null && !display.isEmpty()) ? display : result.getText());
        if (detail!=null && !detail.isEmpty()) {
            sb.append(" : ");
            sb.append(detail);
        }

        return sb.toString();
    }

    public int getRowId() {
        return rowId;
    }

    public Result getResult() {
        return result;
    }

    public ParsedResultHandler getInfo() {
        return info;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
