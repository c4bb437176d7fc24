/*
 * Checks 18-character resident ID numbers and 11-digit mobile numbers with static methods that
 * keep no state beyond the compiled patterns and the weight table.
 */
package com.obtenia.service.media;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 身份证号、手机号校验
 */
public class IdCardUtil {

    // 前17位的加权因子
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    // 加权和除以11的余数对应的校验码
    private static final String CHECK_CODES = "10X98765432";
    private static final Pattern ID_CARD = Pattern.compile("^[1-9]\\d{16}[\\dXx]$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 18位居民身份证号：格式、出生日期与校验码
     */
    public static boolean isValid(String idCardNo) {
        if (idCardNo == null || !ID_CARD.matcher(idCardNo).matches()) {
            return false;
        }
        // Characters 6 to 13 hold the birth date; with lenient parsing off, an impossible date
        // such as 19900230 throws instead of rolling over into March.
        String birthday = idCardNo.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            if (date.after(new Date()) || birthday.compareTo("19000101") < 0) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Worked example: for 11010119880808001X the weighted sum is 222, and 222 % 11 = 2, so
            // CHECK_CODES gives 'X'; toUpperCase lets a lower-case x pass too.
            sum += (idCardNo.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idCardNo.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }

    /**
     * 大陆手机号：1开头，第二位3-9，共11位
     */
    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
