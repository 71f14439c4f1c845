/*
 * Checks ConvertDate's Gregorian-to-Persian conversion through its zero-padded year/month/day
 * text. The cases sit around year starts, a leap Esfand and the point where 31-day months give way
 * to 30-day ones.
 */
package ir.pelletia.kipo.view.widgets;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Statement and points rows show their Gregorian dates in the Persian calendar. */
public class ConvertDateTest {

    private static String persian(int y, int m, int d) {
        ConvertDate date = new ConvertDate();
        date.GregorianToPersian(y, m, d);
        return date.toString();
    }

    @Test
    public void yearsStartAtNowruzAndMonthsTurnFrom31To30Days() {
        // 20 March 2024 opens 1403, so the day before is the last day of 1402, whose Esfand has 29
        // days.
        assertEquals("1403/01/01", persian(2024, 3, 20));
        assertEquals("1402/12/29", persian(2024, 3, 19));
        assertEquals("1402/01/01", persian(2023, 3, 21));
        assertEquals("1404/01/01", persian(2025, 3, 21));
        // 1403 is a leap year: Esfand has 30 days
        assertEquals("1403/12/30", persian(2025, 3, 20));
        assertEquals("1403/06/31", persian(2024, 9, 21));
        // Shahrivar, month 6, ends on its 31st, and Mehr, month 7, starts the next day.
        assertEquals("1403/07/01", persian(2024, 9, 22));
        assertEquals("1402/12/10", persian(2024, 2, 29));
        assertEquals("1403/10/11", persian(2024, 12, 31));
        assertEquals("1378/10/11", persian(2000, 1, 1));
    }
}
