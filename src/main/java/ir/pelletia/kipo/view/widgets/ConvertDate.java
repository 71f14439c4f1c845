package ir.pelletia.kipo.view.widgets;

import java.util.Locale;

/**
 * Gregorian to Persian (Jalali) dates. GregorianToPersian(2024, 3, 20) makes toString() give
 * "1403/01/01".
 */
public class ConvertDate {

    private static final int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    private int year, month, day;

    public void GregorianToPersian(int gy, int gm, int gd) {
        // Days since a fixed epoch, counting the Gregorian leap years up to this date; then whole
        // 33-year and 4-year Jalali cycles, then the year, and the month in the year (six 31-day
        // months, then 30-day ones).
        int gy2 = (gm > 2) ? (gy + 1) : gy;
        long days = 355666 + (365L * gy) + ((gy2 + 3) / 4) - ((gy2 + 99) / 100) + ((gy2 + 399) / 400) + gd + daysBeforeMonth[gm - 1];
        long jy = -1595 + (33 * (days / 12053));
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        if (days < 186) {
            month = (int) (1 + days / 31);
            day = (int) (1 + (days % 31));
        } else {
            month = (int) (7 + (days - 186) / 30);
            day = (int) (1 + ((days - 186) % 30));
        }
        year = (int) jy;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d/%02d/%02d", year, month, day);
    }
}
