/*
 * Builds a Wi-Fi network string of the form WIFI:S:ssid;T:type;P:password;H:true;; from the user's
 * network settings. appendField skips null or empty values, so the key order is fixed but an
 * absent field leaves no key at all.
 */
package com.galtator.qrscanner.barcodegenerator.type.result;

public class WifiResult implements ParsedResult
{
    private String ssid;
    private String password;
    private String networkType;
    private boolean hidden;

    public WifiResult(String ssid, String password, String networkType, boolean hidden)
    {
        this.ssid = ssid;
        this.password = password;
        this.networkType = networkType;
        this.hidden = hidden;
    }

    private static void appendField(final StringBuilder resultBuilder,
                                    final String fieldName,
                                    final String value)
    {
        if (value == null || value.isEmpty()) {
            return;
        }
        // Backslash, colon and semicolon are escaped with a backslash before newlines are removed;
        // for example, ab;c becomes ab\;c.
        final String sanitizedValue = value.replaceAll("([\\\\:;])", "\\\\$1").
                replaceAll("\\n", "");
        resultBuilder.append(fieldName).append(':').append(sanitizedValue).append(';');
    }

    @Override
    public String getDisplayResult()
    {
        return ssid + " : " + password + " : " + networkType + " : " + hidden;
    }

    @Override
    public String getResult() throws ResultFormatException
    {
        final StringBuilder resultBuilder = new StringBuilder();
        resultBuilder.append("WIFI:");
        appendField(resultBuilder, "S", ssid);
        appendField(resultBuilder, "T", networkType);
        appendField(resultBuilder, "P", password);
        // The hidden flag is always written, as true or false, because String.valueOf of a boolean
        // is never empty.
        appendField(resultBuilder, "H", String.valueOf(hidden));
        // This final semicolon closes the whole record after the last field's own terminator,
        // giving the double semicolon at the end.
        resultBuilder.append(';');
        return resultBuilder.toString();
    }
}
