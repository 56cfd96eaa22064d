package com.dallavan.hospital.nhfe.util;

/**
 * The app's text helpers. Those that tanklib's StringUtil also has are handed on to it, so both
 * give the same text.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return com.app.tanklib.util.StringUtil.isEmpty(str);
    }

    public static String formatFee(double fee) {
        return com.app.tanklib.util.StringUtil.formatFee(fee);
    }

    public static String formatFeeWithLabel(double fee) {
        return com.app.tanklib.util.StringUtil.formatFeeWithLabel(fee);
    }

    public static String formatQuantityWithLabel(double quantity) {
        return com.app.tanklib.util.StringUtil.formatQuantityWithLabel(quantity);
    }

    /**
     * The text in full-width brackets, e.g. "张三" gives "（张三）"; null or "" gives "" so nothing is
     * added after the text it follows.
     */
    public static String formatBrackets(String str) {
        return isEmpty(str) ? "" : "（" + str + "）";
    }
}
