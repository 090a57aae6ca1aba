package com.galtator.qrscanner.barcodegenerator.type.result;

public class EmailResult implements ParsedResult
{
    private final String address;
    private final String body;

    public EmailResult(final String address, final String body)
    {
        this.address = address;
        this.body = body;
    }

    /**
     * Create a "MatMSG" string from the contents.
     *
     * @param to Email address.
     * @param body Body of the email.
     * @return An email formatted as a MatMSG string.
     */
    private String buildMatmsg(final String to,
                               final String body)
    {
        StringBuilder resultBuilder = new StringBuilder();
        resultBuilder.append("MATMSG:");
        appendField(resultBuilder, "TO", to);
        appendField(resultBuilder, "BODY", body);
        resultBuilder.append(';');
        return resultBuilder.toString();
    }

    /**
     * Process and append a specified field to the contents of a result.
     * @param resultBuilder StringBuilder class containing all of the fields added
     * @param fieldName Key label for the value added to result
     * @param value The value being added as an attribute
     */
    private void appendField(final StringBuilder resultBuilder,
                             final String fieldName,
                             final String value)
    {
        // An empty body is simply omitted, because only the address is required.
        if (value == null || value.isEmpty())
        {
            return;
        }
        // Unlike the other builders, newlines are kept in the value.
        final String sanitizedValue = value.replaceAll("([\\\\:;])", "\\\\$1");
        resultBuilder.append(fieldName).append(':').append(sanitizedValue).append(';');
    }

    @Override
    public String getDisplayResult()
    {
        return address + " : " + body;
    }

    @Override
    public String getResult() throws ResultFormatException
    {
        // This check runs before validateEmail, which calls matches on the address and needs it to
        // be non-null.
        if (address == null || address.isEmpty())
        {
            throw new ResultFormatException("Email must be present.");
        }

        // Throws before anything is built, so an invalid address never produces a string.
        ResultValidator.validateEmail(address);
        return buildMatmsg(address, body);
    }
}
