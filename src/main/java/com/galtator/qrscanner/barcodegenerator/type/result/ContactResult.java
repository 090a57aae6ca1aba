package com.galtator.qrscanner.barcodegenerator.type.result;

public class ContactResult implements ParsedResult
{
    private String name;
    private String phone;

    public ContactResult(String name, String phone)
    {
        this.name = name;
        this.phone = phone;
    }

    /**
     * Create a "MeCard" string from the contents.
     *
     * @param name Name of ther person as a string.
     * @param phone Phone number as a string.
     * @return A contact formatted as a MeCard string.
     */
    private static String buildMeCard(String name,
                                      String phone)
    {
        // Example: name "Ann" with a null phone gives "MECARD:N:Ann;;".
        StringBuilder resultBuilder = new StringBuilder();
        resultBuilder.append("MECARD:");
        // name must be non-null, since replace is called on it. Commas are stripped.
        appendField(resultBuilder, "N", name.replace(",", ""));
        // Only digits and '+' are kept, for example "(555) 123-4567" becomes "5551234567".
        appendField(resultBuilder, "TEL", phone == null ? null : phone.replaceAll("[^0-9+]+", ""));
        resultBuilder.append(';');
        return resultBuilder.toString();
    }

    /**
     * Process and append a specified field to the contents of a result.
     * @param resultBuilder StringBuilder class containing all of the fields added
     * @param fieldName Key label for the value added to result
     * @param value The value being added as an attribute
     */
    private static void appendField(final StringBuilder resultBuilder, final String fieldName, final String value)
    {
        // Null or empty fields are left out entirely, not written as empty.
        if (value == null || value.isEmpty())
        {
            return;
        }
        // Backslash, colon and semicolon get a backslash before them, and newlines are dropped.
        // For example "a;b" becomes "a\;b".
        final String sanitizedValue = value.replaceAll("([\\\\:;])", "\\\\$1").replaceAll("\\n", "");
        resultBuilder.append(fieldName).append(':').append(sanitizedValue).append(';');
    }

    @Override
    public String getDisplayResult()
    {
        // A null phone is displayed as "null".
        return name + " : " + phone;
    }

    @Override
    public String getResult()
    {
        return buildMeCard(name, phone);
    }
}
