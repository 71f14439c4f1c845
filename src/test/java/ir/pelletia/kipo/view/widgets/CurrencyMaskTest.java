/*
 * Checks CurrencyMask against literal strings. changeToCurrency groups thousands with commas
 * behind a leading space. readNumber reads whole tomans in Persian words, a toman being a tenth of
 * the rial amount with any fraction dropped.
 */
package ir.pelletia.kipo.view.widgets;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Rial amounts with grouping commas, and their toman reading in words. */
public class CurrencyMaskTest {

    @Test
    public void changeToCurrencyGroupsThousandsAfterALeadingSpace() {
        assertEquals(" 1,234,567", CurrencyMask.changeToCurrency(1234567));
        assertEquals(" 999", CurrencyMask.changeToCurrency(999));
        assertEquals(" 1,000", CurrencyMask.changeToCurrency(1000));
        assertEquals(" 0", CurrencyMask.changeToCurrency(0));
        assertEquals(" 9,000,000,000", CurrencyMask.changeToCurrency(9000000000L));
    }

    @Test
    public void readNumberReadsRialsAsWholeTomans() {
        // 25005 rials is 2500.5 tomans, and the half is dropped.
        assertEquals("دو هزار و پانصد تومان", CurrencyMask.readNumber(25005));
        assertEquals("صفر تومان", CurrencyMask.readNumber(9));
        assertEquals("یک میلیون تومان", CurrencyMask.readNumber(10000000));
    }
}
