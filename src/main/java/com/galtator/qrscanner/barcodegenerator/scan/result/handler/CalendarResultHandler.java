/*
 * Handles calendar-event results with a single add-event button, which ResultDialog draws as the
 * filled primary button. The display text is the base class's: the raw display result without
 * carriage returns. Adding the event collects the summary, start and end times, the all-day flag,
 * the location, the attendees and a description merged with the organizer, and hands them to
 * ClipboardUtils.addCalendarEvent.
 */
package com.galtator.qrscanner.barcodegenerator.scan.result.handler;

import android.content.Context;

import com.google.zxing.Result;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.scan.result.util.ClipboardUtils;

/**
 * Calendar events. The only action is add-event, and no share button (CLOSE_ACTION) is added.
 */
public class CalendarResultHandler extends ParsedResultHandler {

    public CalendarResultHandler(ParsedResult parsedResult, Result barcode) {
        super(parsedResult, barcode);
    }

    @Override
    protected void buildActions() {
        actionList.add(new ResultAction(
                R.id.action_add_event,
                R.string.result_action_add_calendar
        ));
    }

    @Override
    public int getBackgroundColor() {
        // Opaque ARGB background, the same value ProductResultHandler uses.
        return 0xFF7B8996;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_result_calendar;
    }

    @Override
    public int getTitleRes() {
        return R.string.result_calendar;
    }

    @Override
    public void handleAction(
            Context context,
            ResultAction action) {

        CalendarParsedResult calendarParsedResult = (CalendarParsedResult) getResult();
        // Only add-event has a case; any other id does nothing.
        switch (action.getId()) {
            case R.id.action_add_event:
                // Both texts are joined by a line break when both are present.
                String description = calendarParsedResult.getDescription();
                String organizer = calendarParsedResult.getOrganizer();
                // Example: description "Lunch" and organizer "x@y" give "Lunch\nx@y". A null
                // description gives just the organizer, and a null organizer leaves the
                // description as it was, possibly null.
                if (organizer != null) {
                    if (description == null) {
                        description = organizer;
                    } else {
                        description += '\n' + organizer;
                    }
                }
                ClipboardUtils.addCalendarEvent(
                        context,
                        calendarParsedResult.getSummary(),
                        calendarParsedResult.getStartTimestamp(),
                        calendarParsedResult.isStartAllDay(),
                        calendarParsedResult.getEndTimestamp(),
                        calendarParsedResult.getLocation(),
                        description,
                        calendarParsedResult.getAttendees()
                );
        }
    }
}
