/*
 * Holds a web address that is shown as given and returned unchanged by getResult only after
 * passing URL validation.
 */
package com.galtator.qrscanner.barcodegenerator.type.result;

public class UriResult implements ParsedResult
{
    public String uri;

    public UriResult(String uri)
    {
        this.uri = uri;
    }

    @Override
    public String getDisplayResult()
    {
        return uri;
    }

    @Override
    public String getResult() throws ResultFormatException
    {
        // Throws ResultFormatException for null input, input containing a space or newline, or
        // input with neither a suitable dot nor a colon.
        ResultValidator.validateUrl(uri);
        return uri;
    }
}
