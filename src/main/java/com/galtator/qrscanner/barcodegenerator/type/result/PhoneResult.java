/*
 * Holds a phone number that is shown as typed and encoded as a tel: URI, with no validation or
 * cleanup of the number.
 */
package com.galtator.qrscanner.barcodegenerator.type.result;

public class PhoneResult implements ParsedResult
{
    private final String number;

    public PhoneResult(String number)
    {
        this.number = number;
    }

    @Override
    public String getDisplayResult()
    {
        return number;
    }

    @Override
    public String getResult()
    {
        return "tel:" + number;
    }
}
