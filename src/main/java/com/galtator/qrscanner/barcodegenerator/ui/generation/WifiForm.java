/*
 * Collects an SSID, a hidden flag, a security type and a password, and turns them into Wi-Fi QR
 * content. The constructor inflates the layout, sets the hints, fills the security spinner, and
 * builds a popup of saved network names from the system's saved networks. Picking a suggestion
 * fills the SSID and moves the spinner to that network's security position, and the spinner
 * listener hides and clears the password for its last entry. getQRCodeText maps spinner position 0
 * to WPA, 1 to WEP and any other to nopass, checks the required fields and builds a WifiResult.
 */
package com.galtator.qrscanner.barcodegenerator.ui.generation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.type.result.ResultFormatException;
import com.galtator.qrscanner.barcodegenerator.type.result.WifiResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WifiForm extends ScrollView {

    /**
     * Kept for the adapters, the popup and the WifiManager lookup in getAllSSID.
     */
    private final Context context;
    private EditText ssidInput;
    private Switch hiddenSwitch;
    private Spinner securitySpinner;
    private EditText passwordInput;
    private View passwordLayout;

    public WifiForm(Context context) {
        super(context);
        this.context = context;
        View root = ScrollView.inflate(context, R.layout.layout_qr_content_wifi, this);
        ssidInput = root.findViewById(R.id.edit_ssid);
        // Like the password hint below, this hint is the message validate shows when the field is
        // empty.
        ssidInput.setHint(getResources().getString(R.string.msg_empty_input, getResources().getString(R.string.setting_hint_wifi_ssid)));

        hiddenSwitch = root.findViewById(R.id.switch_hidden);
        securitySpinner = root.findViewById(R.id.spinner_security_type);
        passwordLayout = root.findViewById(R.id.layout_input_password);
        passwordInput = root.findViewById(R.id.edit_password);
        passwordInput.setHint(getResources().getString(R.string.msg_empty_input, getResources().getString(R.string.setting_hint_wifi_password)));
        setupSecuritySpinner();
        setupSsidSuggestions();
    }

    /**
     * Lists saved networks with their security type expressed as a spinner position: 0, 1, or 2 by
     * default. The list is empty when there is no WifiManager or no saved-network list.
     */
    private ArrayList<WifiNetwork> getAllSSID() {
        final ArrayList<WifiNetwork> results = new ArrayList<>();
        // The application context is used for the Wi-Fi service lookup.
        final WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configurations = manager != null ? manager.getConfiguredNetworks() : null;
        if (configurations != null) {
            for (WifiConfiguration config : configurations) {
                if (config != null && !TextUtils.isEmpty(config.SSID)) {
                    // Drops the double quotes WifiConfiguration puts around a text SSID, e.g.
                    // "\"Home\"" becomes Home; a hex SSID has none and stays as it is.
                    String ssid = config.SSID.length() > 1 && config.SSID.startsWith("\"") && config.SSID.endsWith("\"")
                            ? config.SSID.substring(1, config.SSID.length() - 1) : config.SSID;
                    final WifiNetwork wifiNetwork = new WifiNetwork();
                    wifiNetwork.ssid = ssid;
                    // Starts at 2, so a network whose key management gives no match, or is null,
                    // counts as having no password.
                    wifiNetwork.securityType = 2;
                    if (config.allowedKeyManagement != null) {
                        // BitSet.length() is the highest set bit plus one, so each check needs a
                        // bit at or above the index before get. WPA_PSK and WPA_EAP give 0 (WPA),
                        // a WEP key gives 1, and anything else keeps 2.
                        if (config.allowedKeyManagement.length() > 1 && config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                            wifiNetwork.securityType = 0;
                        } else if (config.allowedKeyManagement.length() > 2 && config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
                            wifiNetwork.securityType = 0;
                        } else if (config.wepKeys != null && config.wepKeys[0] != null) {
                            wifiNetwork.securityType = 1;
                        }
                    }
                    results.add(wifiNetwork);
                }
            }
        }
        return results;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupSsidSuggestions() {
        final List<WifiNetwork> networks = getAllSSID();
        // With no saved networks there is nothing to suggest, and the else branch removes the
        // field's dropdown drawable.
        if (networks.size() > 0) {
            final List<String> ssidList = new ArrayList<>();
            for (WifiNetwork it : networks) {
                ssidList.add(it.ssid);
            }
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, ssidList);
            final ListPopupWindow popup = new ListPopupWindow(context);
            popup.setAdapter(adapter);
            popup.setAnchorView(ssidInput);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes networks directly because ssidList was filled from it in
                    // the same order.
                    WifiNetwork network = networks.get(position);
                    ssidInput.setText(network.ssid);
                    ssidInput.setSelection(network.ssid.length());
                    // securityType is used as a spinner position, so 0, 1 and 2 must match the
                    // order of wifi_security_types.
                    securitySpinner.setSelection(network.securityType);
                    popup.dismiss();
                }
            });
            ssidInput.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Only a release over the right-hand compound drawable opens the popup; a
                        // touch anywhere else in the field is a normal tap.
                        if (event.getX() < (ssidInput.getWidth() - ssidInput.getCompoundDrawables()[2].getBounds().width())) {
                            //Do normal click action
                        } else {
                            //Do drawable click action
                            popup.show();
                        }
                    }
                    // Returning false lets the EditText handle the touch as usual, so focus and
                    // cursor placement still work.
                    return false;
                }
            });
        } else {
            ssidInput.setCompoundDrawables(null, null, null, null);
        }
    }

    private void setupSecuritySpinner() {
        // The spinner entries come from the wifi_security_types array, and its last entry is
        // treated as the no-password option.
        final List<String> securityTypes = Arrays.asList(getResources().getStringArray(R.array.wifi_security_types));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, securityTypes);
        securitySpinner.setAdapter(adapter);
        securitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // INVISIBLE keeps the layout's space, and the password is cleared so a value typed
                // for another type is not kept.
                if (position == securityTypes.size() - 1) {
                    passwordLayout.setVisibility(INVISIBLE);
                    passwordInput.setText("");
                } else {
                    passwordLayout.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public boolean validate(String content, String title) {
        boolean valid = !TextUtils.isEmpty(content);
        if (!valid) {
            Toast.makeText(getContext(), title, Toast.LENGTH_LONG).show();
        }
        return valid;
    }

    public String getHintText(EditText input) {
        String title = null;
        if (input != null && input.getHint() != null) {
            title = input.getHint().toString();
        }
        return title;
    }

    public String getTextString(EditText input) {
        String text = null;
        if (input != null && input.getText() != null) {
            text = input.getText().toString();
        }
        return text;
    }

    public String[] getQRCodeText() {
        final String ssidText = getTextString(ssidInput);
        final String passwordText = getTextString(passwordInput);
        final String ssidTitle = getHintText(ssidInput);
        final String passwordTitle = getHintText(passwordInput);
        WifiResult result = null;
        // Positions 0 and 1 require both an SSID and a password. Any other position needs only the
        // SSID and passes a null password with "nopass".
        switch (securitySpinner.getSelectedItemPosition()) {
            case 0:
                // The && short-circuits, so an empty SSID produces one toast and the password is
                // not checked.
                if (validate(ssidText, ssidTitle) && validate(passwordText, passwordTitle)) {
                    result = new WifiResult(ssidText, passwordText, "WPA", hiddenSwitch.isChecked());
                }
                break;
            case 1:
                if (validate(ssidText, ssidTitle) && validate(passwordText, passwordTitle)) {
                    result = new WifiResult(ssidText, passwordText, "WEP", hiddenSwitch.isChecked());
                }
                break;
            default:
                if (validate(ssidText, ssidTitle)) {
                    result = new WifiResult(ssidText, null, "nopass", hiddenSwitch.isChecked());
                }
        }
        // result stays null when validation failed, and a ResultFormatException is shown as a
        // toast; both give null.
        if (result != null) {
            try {
                return new String[]{result.getResult(), result.getDisplayResult()};
            } catch (ResultFormatException e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return null;
    }

    /**
     * One saved network as getAllSSID reads it: the unquoted SSID and its spinner position for
     * security.
     */
    public class WifiNetwork {
        public String ssid;
        public int securityType; // 0->WPA, 1->WEP, 2->No password
    }
}
