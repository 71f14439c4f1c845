/*
 * Converts an int to Persian words by splitting it into three-digit groups and wording each group
 * from fixed tables. The groups are then joined with the conjunction and their scale words.
 */
package ir.pelletia.kipo.view.widgets;

/**
 * Writes a number in Persian words, e.g. 2500 is "دو هزار و پانصد". Callers append the currency.
 */
public class NumberToWordsConverter {

    private static final String[] ones = {"", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه"};
    private static final String[] teens = {"ده", "یازده", "دوازده", "سیزده", "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده"};
    private static final String[] tens = {"", "", "بیست", "سی", "چهل", "پنجاه", "شصت", "هفتاد", "هشتاد", "نود"};
    private static final String[] hundreds = {"", "صد", "دویست", "سیصد", "چهارصد", "پانصد", "ششصد", "هفتصد", "هشتصد", "نهصد"};
    private static final String[] scales = {"", " هزار", " میلیون", " میلیارد"};
    private static final String and = " و ";

    public static String convert(int number) {
        if (number == 0)
            return "صفر";
        // Widening to long before negating lets Integer.MIN_VALUE be negated without overflow:
        // -(-2147483648) is 2147483648 as a long.
        long n = number;
        if (n < 0)
            return "منفی " + convert(-n);
        return convert(n);
    }

    private static String convert(long n) {
        String words = "";
        // Groups of three digits from the lowest; each non-zero group gets its scale word.
        for (int scale = 0; n > 0; scale++, n /= 1000) {
            int group = (int) (n % 1000);
            if (group != 0) {
                String groupWords = threeDigits(group) + scales[scale];
                // Groups are read lowest first, so each higher group goes in front. For 2500,
                // group 500 is taken at scale 0, then group 2 at scale 1 is placed before it with
                // the conjunction.
                words = words.isEmpty() ? groupWords : groupWords + and + words;
            }
        }
        return words;
    }

    private static String threeDigits(int n) {
        String words = hundreds[n / 100];
        int rest = n % 100;
        String restWords;
        if (rest == 0)
            return words;
        else if (rest < 10)
            restWords = ones[rest];
        else if (rest < 20)
            restWords = teens[rest - 10];
        else
            restWords = tens[rest / 10] + (rest % 10 != 0 ? and + ones[rest % 10] : "");
        // For 215, hundreds[2] and teens[5] are joined with the conjunction; 15 alone has no
        // hundreds word and returns only the teen word.
        return words.isEmpty() ? restWords : words + and + restWords;
    }
}
