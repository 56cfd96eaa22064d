/* Replacement for the tanklib library (the maker's own, not to be had): text helpers for checks, money and shortened titles. */
package com.app.tanklib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Replaces every occurrence of find as plain text (not a regular expression); null stays null. */
    public static String replaceAll(String src, String find, String replacement) {
        return src == null ? null : src.replace(find, replacement);
    }

    /** A plain amount with two decimals, e.g. 12.5 gives "12.50"; BasePayActivity sends this text as the amount. */
    public static String formatFee(double fee) {
        return new BigDecimal(Double.toString(fee)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The amount with the yuan sign, e.g. "¥12.50". */
    public static String formatFeeWithLabel(double fee) {
        return "¥" + formatFee(fee);
    }

    /** The quantity with a times sign and no trailing zeros, e.g. 2.0 gives "x2", 1.5 gives "x1.5". */
    public static String formatQuantityWithLabel(double quantity) {
        return "x" + new BigDecimal(Double.toString(quantity)).stripTrailingZeros().toPlainString();
    }

    /** The first maxLength characters followed by "…" when the text is longer. */
    public static String getTextLimit(String str, int maxLength) {
        if (str == null || str.length() <= maxLength) {
            return str;
        }
        return str.substring(0, maxLength) + "…";
    }

    /** A title short enough for the action bar. */
    public static String getBarTitleLimit(String str) {
        return getTextLimit(str, 10);
    }

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isMobilPhoneNumber(String str) {
        return str.matches("1[3-9]\\d{9}");
    }

    /** Only digits and Latin letters, at least one. */
    public static boolean isNumOrLetter(String str) {
        return str.matches("[0-9A-Za-z]+");
    }

    /** Keeps the first 3 and last 4 characters and stars the rest, e.g. "138****5678"; short text and null are returned as they are. */
    public static String mobileReplaceWithStar(String str) {
        if (str == null || str.length() < 8) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.substring(0, 3));
        for (int i = 3; i < str.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(str.substring(str.length() - 4)).toString();
    }
}
