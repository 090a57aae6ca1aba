/*
 * Plain JUnit checks, with no Android runtime, of the exact strings the generator's result types
 * build in getResult and of the errors they throw for bad input.
 */
package com.galtator.qrscanner.barcodegenerator.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galtator.qrscanner.barcodegenerator.type.result.ContactResult;
import com.galtator.qrscanner.barcodegenerator.type.result.EmailResult;
import com.galtator.qrscanner.barcodegenerator.type.result.ParsedResult;
import com.galtator.qrscanner.barcodegenerator.type.result.ResultFormatException;
import com.galtator.qrscanner.barcodegenerator.type.result.UriResult;
import com.galtator.qrscanner.barcodegenerator.type.result.WifiResult;

import org.junit.Test;

/**
 * The encoding rules of the generator's type.result classes.
 */
public class EncodingRulesTest {

    /**
     * Passes only when getResult throws ResultFormatException with exactly this message. A
     * returned value fails the test, and the failure names the display text.
     */
    private static void rejects(ParsedResult result, String message) {
        try {
            result.getResult();
            fail("accepted " + result.getDisplayResult());
        } catch (ResultFormatException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void fieldsAreEscapedAndEmptyOnesLeftOut() throws Exception {
        // MeCard: commas leave the name, the phone keeps digits and '+', \ : ; are escaped.
        assertEquals("MECARD:N:Ann\\;Lee\\:x;TEL:+155501099;;", new ContactResult("Ann;Lee:x,", "+1 (555) 010-99").getResult());
        // A null phone leaves out the TEL field.
        assertEquals("MECARD:N:Ann;;", new ContactResult("Ann", null).getResult());
        // MATMSG keeps newlines and drops an empty body.
        assertEquals("MATMSG:TO:a@b.co;BODY:x\\\\y\nz;;", new EmailResult("a@b.co", "x\\y\nz").getResult());
        assertEquals("MATMSG:TO:a@b.co;;", new EmailResult("a@b.co", "").getResult());
        // Wi-Fi drops newlines and a null password; H is always written.
        assertEquals("WIFI:S:Home\\;Net;T:nopass;H:true;;", new WifiResult("Home;Net\n", null, "nopass", true).getResult());
    }

    @Test
    public void urlWithoutSchemeOrGeoIsAcceptedAndEmailMustBePresent() throws Exception {
        // A bare host with no scheme is kept as it is rather than rejected.
        assertEquals("example.com", new UriResult("example.com").getResult());
        assertEquals("geo:1,2", new UriResult("geo:1,2").getResult());
        rejects(new EmailResult("", "body"), "Email must be present.");
    }
}
