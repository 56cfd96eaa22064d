/* Replacement for the tanklib library (the maker's own, not to be had): checks a Chinese resident ID number and reads its birth date. */
package com.app.tanklib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IDCard {
    /** Weights of the first 17 digits for the ISO 7064 MOD 11-2 check digit. */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** The check character for each remainder 0 to 10. */
    private static final String CHECK_CODES = "10X98765432";
    /** Province-level codes that the first two digits may take. */
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,";

    /**
     * Returns "" when the number is a valid 15- or 18-digit resident ID number, else a text saying
     * what is wrong. The check character X may be upper or lower case.
     */
    public static String IDCardValidate(String idCard) {
        int length = idCard.length();
        if (length != 15 && length != 18) {
            return "身份证号码应为15位或18位";
        }
        if (!idCard.matches(length == 15 ? "\\d{15}" : "\\d{17}[0-9Xx]")) {
            return "身份证号码除18位的最后一位可为X外都应为数字";
        }
        if (!PROVINCES.contains("," + idCard.substring(0, 2) + ",")) {
            return "身份证号码的地区编码错误";
        }
        if (!isBirthDayValid(getBirthDay(idCard))) {
            return "身份证号码的出生日期无效";
        }
        if (length == 18 && Character.toUpperCase(idCard.charAt(17)) != getCheckCode(idCard)) {
            return "身份证号码的校验位错误";
        }
        return "";
    }

    /** The birth date as "yyyy-MM-dd"; a 15-digit number has a two-digit year of the 1900s. */
    public static String getBirthDay(String idCard) {
        String date = idCard.length() == 15 ? "19" + idCard.substring(6, 12) : idCard.substring(6, 14);
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    private static boolean isBirthDayValid(String birthDay) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        try {
            Date date = format.parse(birthDay);
            return Integer.parseInt(birthDay.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    private static char getCheckCode(String idCard) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11);
    }
}
