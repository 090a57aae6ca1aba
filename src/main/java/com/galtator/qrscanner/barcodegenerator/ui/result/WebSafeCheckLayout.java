package com.galtator.qrscanner.barcodegenerator.ui.result;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.result.URIParsedResult;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.log.AppUtils;

/**
 * URL safety strip: the link's host and a verdict, "Safe" or "Caution", in words and colour. The
 * verdict is worked out on this device with ZXing's check for links that may mislead (such as a
 * user name placed before the host, "http://bank.example@evil.example/"), so a rebind in a
 * list costs nothing and needs no network.
 */
public class WebSafeCheckLayout extends LinearLayout {

    private final TextView hostView;
    private final TextView verdictView;

    public WebSafeCheckLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.web_check_bg);
        int padding = AppUtils.dpToPx(context, 4);
        setPadding(2 * padding, padding, 2 * padding, padding);

        hostView = new TextView(context);
        hostView.setTextColor(getResources().getColor(R.color.web_check_host));
        hostView.setSingleLine();
        addView(hostView);

        verdictView = new TextView(context);
        verdictView.setPadding(2 * padding, 0, 0, 0);
        addView(verdictView);
    }

    public void setUrl(String url) {
        String host = Uri.parse(url).getHost();
        hostView.setText(host == null || host.isEmpty() ? url : host);

        boolean caution = new URIParsedResult(url, null).isPossiblyMaliciousURI();
        verdictView.setText(caution ? R.string.web_check_caution : R.string.web_check_safe);
        verdictView.setTextColor(getResources().getColor(
                caution ? R.color.web_check_caution : R.color.web_check_safe));
    }
}
