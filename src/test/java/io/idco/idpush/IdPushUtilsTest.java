/*
 * Pins the string rules of IdPushUtils: isEmpty treats null and whitespace-only text as empty, and
 * capitalizeModelPhone returns "" for such input and otherwise uppercases only the first
 * character.
 */
package io.idco.idpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import io.idco.idpush.tools.IdPushUtils;

public class IdPushUtilsTest {

    @Test
    public void isEmptyTakesNullAndWhitespaceAsEmpty() {
        assertTrue(IdPushUtils.isEmpty(null));
        assertTrue(IdPushUtils.isEmpty(""));
        // Tabs and newlines count as whitespace, so this is empty, while one letter between spaces
        // is not.
        assertTrue(IdPushUtils.isEmpty(" \t\n "));
        assertFalse(IdPushUtils.isEmpty(" a "));
        assertFalse(IdPushUtils.isEmpty("Pixel 7"));
    }

    @Test
    public void capitalizeModelPhoneUppercasesOnlyTheFirstCharacter() {
        assertEquals("", IdPushUtils.capitalizeModelPhone(null));
        assertEquals("", IdPushUtils.capitalizeModelPhone("   "));
        assertEquals("Samsung", IdPushUtils.capitalizeModelPhone("samsung"));
        assertEquals("SM-G960F", IdPushUtils.capitalizeModelPhone("SM-G960F"));
        // Only index 0 changes: "hTC" becomes "HTC" because the rest was already uppercase, and
        // the later word stays lowercase.
        assertEquals("HTC one", IdPushUtils.capitalizeModelPhone("hTC one"));
        assertEquals("Xiaomi redmi", IdPushUtils.capitalizeModelPhone("xiaomi redmi"));
        // A leading digit has no uppercase form, so the text comes back unchanged.
        assertEquals("1plus", IdPushUtils.capitalizeModelPhone("1plus"));
    }
}
