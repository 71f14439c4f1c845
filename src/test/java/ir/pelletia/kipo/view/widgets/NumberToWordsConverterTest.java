/*
 * Checks NumberToWordsConverter.convert against exact Persian phrases, first for numbers below a
 * thousand and then for larger ones read in groups of three digits. The expected strings show the
 * rules. Parts are joined with و, and a group of zeros adds nothing. Groups above the units take
 * the scale word هزار, میلیون or میلیارد, and a negative number is written as منفی followed by the
 * words for its absolute value.
 */
package ir.pelletia.kipo.view.widgets;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Amounts in words, as the amount fields show them under the digits. */
public class NumberToWordsConverterTest {

    @Test
    public void unitsTeensTensAndHundredsJoinWithVa() {
        assertEquals("صفر", NumberToWordsConverter.convert(0));
        assertEquals("نه", NumberToWordsConverter.convert(9));
        assertEquals("ده", NumberToWordsConverter.convert(10));
        assertEquals("نوزده", NumberToWordsConverter.convert(19));
        assertEquals("بیست", NumberToWordsConverter.convert(20));
        assertEquals("بیست و یک", NumberToWordsConverter.convert(21));
        assertEquals("صد", NumberToWordsConverter.convert(100));
        assertEquals("صد و پنج", NumberToWordsConverter.convert(105));
        assertEquals("نهصد و نود و نه", NumberToWordsConverter.convert(999));
    }

    @Test
    public void groupsOfThreeTakeTheirScaleAndEmptyGroupsAreSkipped() {
        assertEquals("دو هزار و پانصد", NumberToWordsConverter.convert(2500));
        // In 1001 the zero hundreds and tens add nothing, leaving یک هزار و یک.
        assertEquals("یک هزار و یک", NumberToWordsConverter.convert(1001));
        assertEquals("یک میلیون", NumberToWordsConverter.convert(1000000));
        assertEquals("یک میلیون و یک", NumberToWordsConverter.convert(1000001));
        assertEquals("دو میلیارد و صد و چهل و هفت میلیون و چهارصد و هشتاد و سه هزار و ششصد و چهل و هفت",
                NumberToWordsConverter.convert(Integer.MAX_VALUE));
        assertEquals("منفی پنج هزار", NumberToWordsConverter.convert(-5000));
        // Integer.MIN_VALUE has no positive int counterpart, yet its words correctly end in هشت,
        // one more than for MAX_VALUE.
        assertEquals("منفی دو میلیارد و صد و چهل و هفت میلیون و چهارصد و هشتاد و سه هزار و ششصد و چهل و هشت",
                NumberToWordsConverter.convert(Integer.MIN_VALUE));
    }
}
