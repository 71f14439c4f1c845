/*
 * Formats prices for display. changeToCurrency groups digits in threes with commas after a leading
 * space, so 1234567 gives " 1,234,567". readNumber spells a price in words after integer division
 * by ten, so 12345 is read as 1234, followed by a unit word.
 */
package ir.pelletia.kipo.view.widgets;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class CurrencyMask {

    public static String changeToCurrency(long price) {
        DecimalFormatSymbols othersymbols = new DecimalFormatSymbols();
        othersymbols.setGroupingSeparator(',');
        othersymbols.setDecimalSeparator(',');
        return new DecimalFormat(" #,###", othersymbols)
                .format(price);
    }

    public static String readNumber(int price) {
        int tmpPrice = 0;
        try {
            tmpPrice = price / 10;
        } catch (Exception e) {

        }
        return NumberToWordsConverter.convert(tmpPrice) + " تومان";
    }
}
