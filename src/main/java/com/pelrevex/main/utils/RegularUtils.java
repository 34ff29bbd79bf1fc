/*
 * Validates 18-character ID card numbers in three steps: the layout, a plausible birth date in
 * characters 7 to 14, and a weighted check character.
 */
package com.pelrevex.main.utils;

/**
 * 格式校验
 */
public class RegularUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 18位身份证号：格式、出生日期和校验位
     */
    public static boolean isIDCard18(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")
                || !idCard.substring(6, 14).matches("(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by its weight, and the sum modulo 11
            // indexes CHECK_CODES. A remainder of 2 requires X, and a remainder of 0 requires 1.
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // toUpperCase lets a lowercase x pass.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }
}
