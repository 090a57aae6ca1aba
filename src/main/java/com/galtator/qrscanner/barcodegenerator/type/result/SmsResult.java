/*
 * Holds a phone number and message text, encoded as SMSTO:number:body with neither value checked
 * nor escaped.
 */
package com.galtator.qrscanner.barcodegenerator.type.result;

public class SmsResult implements ParsedResult
{
    private final String number;
    private final String body;

    public SmsResult(String number,
                     String body)
    {
        this.number = number;
        this.body = body;
    }

    @Override
    public String getDisplayResult()
    {
        return number + " : " + body;
    }

    @Override
    public String getResult()
    {
        // For example, number 555 and body hi give SMSTO:555:hi, and a null field becomes the text
        // null.
        return "SMSTO:" + number + ":" + body;
    }
}
