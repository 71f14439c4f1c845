/*
 * Tests ConvertNumber's three conversions against literal strings. It swaps Persian and Latin
 * digits in either direction, turns a local mobile number into the +98 international form, and
 * turns any written form back into the local form that starts with 0. Because each result is
 * compared as an exact string, separators, spacing and the null case are all part of the check.
 */
package ir.pelletia.kipo.view.widgets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The digit and phone-number forms the screens type, show and send. */
@RunWith(RobolectricTestRunner.class)
public class ConvertNumberTest {

    @Test
    public void persianAndLatinDigitsSwapBothWaysLeavingOtherText() {
        assertEquals("0123456789", ConvertNumber.ChangeFAtoEN("۰۱۲۳۴۵۶۷۸۹"));
        assertEquals("۰۱۲۳۴۵۶۷۸۹", ConvertNumber.ChangeENtoFA("0123456789"));
        // Only the digits change: the Persian words, the comma and the spaces pass through
        // untouched.
        assertEquals("مبلغ 1,250 ریال", ConvertNumber.ChangeFAtoEN("مبلغ ۱,۲۵۰ ریال"));
        // A round trip from Latin to Persian and back gives the same date text, with the slashes
        // kept.
        assertEquals("1403/01/01", ConvertNumber.ChangeFAtoEN(ConvertNumber.ChangeENtoFA("1403/01/01")));
        // Null input gives null back instead of throwing.
        assertNull(ConvertNumber.ChangeFAtoEN(null));
    }

    @Test
    public void standardPhoneNumberGivesTheInternationalForm() {
        assertEquals("+989121234567", ConvertNumber.StandardPhoneNumber("09121234567"));
        // Persian digits are accepted, and the result uses Latin digits.
        assertEquals("+989121234567", ConvertNumber.StandardPhoneNumber("۰۹۱۲۱۲۳۴۵۶۷"));
        // Inner and trailing zeros stay; only the leading 0 is replaced by +98.
        assertEquals("+989351000000", ConvertNumber.StandardPhoneNumber("09351000000"));
        // already international: its zero digits stay
        assertEquals("+989121230567", ConvertNumber.StandardPhoneNumber("+989121230567"));
    }

    @Test
    public void switchNumberGivesTheLocalFormFromAnyWrittenForm() {
        assertEquals("09121234567", ConvertNumber.SwitchNumber("+989121234567"));
        assertEquals("09121234567", ConvertNumber.SwitchNumber("989121234567"));
        // Spaces and dashes are dropped along with the +98 prefix.
        assertEquals("09121234567", ConvertNumber.SwitchNumber("+98 912-123 4567"));
        assertEquals("09121234567", ConvertNumber.SwitchNumber("09121234567"));
        // a 98 inside a number already in local form is part of the number
        assertEquals("09129812345", ConvertNumber.SwitchNumber("09129812345"));
        // Running SwitchNumber twice gives the same result as running it once, and the 98 right
        // after 091 survives the second pass.
        assertEquals("09198123456", ConvertNumber.SwitchNumber(ConvertNumber.SwitchNumber("+989198123456")));
    }
}
