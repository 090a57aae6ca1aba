/*
 * Carries free text unchanged: both the displayed and encoded forms are the stored string, with no
 * validation.
 */
package com.galtator.qrscanner.barcodegenerator.type.result;

public class TextResult implements ParsedResult
{
    private String text;

    public TextResult(String text)
    {
        this.text = text;
    }

    @Override
    public String getDisplayResult()
    {
        return text;
    }

    @Override
    public String getResult()
    {
        return text;
    }
}
