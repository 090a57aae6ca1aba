package com.galtator.qrscanner.barcodegenerator.type.result;

/**
 * Exception thrown when some validation step fails.
 */
public final class ResultFormatException extends Exception
{
    /**
     * Package-private, so only the validators and results here create it.
     */
    ResultFormatException(String message)
    {
        super(message);
    }
}
