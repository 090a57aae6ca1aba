package com.galtator.qrscanner.barcodegenerator.type.result;

final class ResultValidator
{
    /**
     * Determine if the URL typed by the user has the correct format.
     *
     * @param uri Web address attached to the QRCode/Barcode.
     * @return True is the URL follows the correct format.
     */
    private static boolean looksLikeUrl(String uri)
    {
        // Any space or newline rejects the input outright.
        if (uri == null || uri.indexOf(' ') >= 0 || uri.indexOf('\n') >= 0)
        {
            return false;
        }
        // Example: "example.com" has its dot at 7, and 7 < 9, so it passes. "abc.d" fails because
        // 3 is not < 3. "a:b" passes with no dot, since -1 < 1 and a colon is present.
        int dotIndex = uri.indexOf('.');
        // The first dot must come before the last two characters;
        // without any dot a colon is required instead.
        return dotIndex < uri.length() - 2 && (dotIndex >= 0 || uri.indexOf(':') >= 0);
    }

    /**
     * Regular expression to validate the typed email.
     *
     * @param email Email write by the user.
     * @throws ResultFormatException if the email is not valid
     */
    static void validateEmail(String email) throws ResultFormatException
    {
        if (!email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$"))
        {
            throw new ResultFormatException("Email is not valid.");
        }
    }

    /**
     * Checks that the text looks like a URL.
     *
     * @param url Web address written by the user.
     * @throws ResultFormatException if the url is not valid.
     */
    static void validateUrl(String url) throws ResultFormatException
    {
        if (!looksLikeUrl(url))
        {
            throw new ResultFormatException("URL is not valid.");
        }
    }
}
