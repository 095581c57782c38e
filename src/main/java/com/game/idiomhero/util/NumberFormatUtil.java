package com.game.idiomhero.util;

import java.math.BigDecimal;

public class NumberFormatUtil {

    /** A discount in percent as the "x折" number: 85 gives "8.5", 80 gives "8". */
    public static String formatDiscount(double discount) {
        return BigDecimal.valueOf(discount).movePointLeft(1).stripTrailingZeros().toPlainString();
    }

    /** Cents as yuan: 10000 gives "100", 150 gives "1.5". */
    public static String formatCentToYuan(long cents) {
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }
}
