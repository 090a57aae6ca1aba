/*
 * Handles geographic-location results with a map button, drawn filled because it comes first, and
 * a navigate button. The display text comes from the base class. Map hands the result's geo URI to
 * ClipboardUtils.openGeoUri, and navigate hands the latitude and longitude to
 * ClipboardUtils.openMap.
 */
package com.galtator.qrscanner.barcodegenerator.scan.result.handler;

import android.content.Context;

import com.google.zxing.Result;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.scan.result.util.ClipboardUtils;

/**
 * Locations. Both actions open external map views, and no share button (CLOSE_ACTION) is added.
 */
public class GeoResultHandler extends ParsedResultHandler {

    public GeoResultHandler(ParsedResult parsedResult, Result barcode) {
        super(parsedResult, barcode);
    }

    @Override
    protected void buildActions() {
        // First in the list, so ResultDialog draws it as the primary button.
        actionList.add(new ResultAction(
                R.id.action_map,
                R.string.result_action_map
        ));
        actionList.add(new ResultAction(
                R.id.action_navigate,
                R.string.result_action_navigate
        ));
    }

    @Override
    public int getBackgroundColor() {
        // Opaque ARGB background, the same value TelResultHandler uses.
        return 0xFF42A1F5;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_result_location;
    }

    @Override
    public int getTitleRes() {
        return R.string.result_location;
    }

    @Override
    public void handleAction(
            Context context,
            ResultAction action) {

        GeoParsedResult geoParsedResult = (GeoParsedResult) getResult();
        switch (action.getId()) {
            // Navigate passes the two values from getLatitude() and getLongitude(). Map passes the single value from
            // getGeoURI().
            case R.id.action_navigate:
                ClipboardUtils.openMap(
                        context,
                        geoParsedResult.getLatitude(),
                        geoParsedResult.getLongitude()
                );
                break;
            case R.id.action_map:
                ClipboardUtils.openGeoUri(context, geoParsedResult.getGeoURI());
                break;
            // Every other id, action_share included, ends here and does nothing; this handler
            // never adds a share button.
            default:
                break;
        }
    }
}
