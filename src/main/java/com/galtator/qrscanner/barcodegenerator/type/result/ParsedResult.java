package com.galtator.qrscanner.barcodegenerator.type.result;

/**
 * Content that can be displayed and encoded into a code.
 */
public interface ParsedResult
{
    /**
     * Displayable result on the result screen.
     *
     * @return Displayable result.
     */
    String getDisplayResult();

    /**
     * Get the user input converted into the string to encode.
     *
     * @return Encoded string.
     */
    String getResult() throws ResultFormatException;
}
