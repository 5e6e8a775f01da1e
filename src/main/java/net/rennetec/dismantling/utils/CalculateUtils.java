/*
 * Each method turns both strings into BigDecimal through toDecimal, computes, and returns
 * toPlainString, so results never use exponent notation. For example, strAdd("1.005", "", 2) gives
 * "1.01", and strDiv("1", "3", 2) gives "0.33".
 */
package net.rennetec.dismantling.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * desc: 字符串金额/重量的精确计算(BigDecimal)
 * 空串、null 或不是数字的输入按 0 计算;带 scale 的结果四舍五入保留 scale 位小数
 */
public class CalculateUtils {

    public static String strAdd(String a, String b) {
        // With no scale the exact sum is kept, so "1.5" + "2.25" gives "3.75".
        return toDecimal(a).add(toDecimal(b)).toPlainString();
    }

    public static String strAdd(String a, String b, int scale) {
        return toDecimal(a).add(toDecimal(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String strSub(String a, String b, int scale) {
        return toDecimal(a).subtract(toDecimal(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static String strMul(String a, String b, int scale) {
        return toDecimal(a).multiply(toDecimal(b)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 除数为 0 时结果为 0
     */
    public static String strDiv(String a, String b, int scale) {
        BigDecimal divisor = toDecimal(b);
        if (divisor.signum() == 0) {
            // The zero is scaled too, so strDiv("5", "0", 2) gives "0.00".
            return BigDecimal.ZERO.setScale(scale, RoundingMode.HALF_UP).toPlainString();
        }
        return toDecimal(a).divide(divisor, scale, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal toDecimal(String value) {
        if (value == null || value.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            // Surrounding spaces are dropped first, so " 2 " is read as 2.
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
