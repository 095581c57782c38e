package com.game.baseutil.withdraw;

import java.math.BigDecimal;

public class AmountFormatter {
    /**
     * Cents as yuan text without trailing zeros: 30 gives "0.3", 150 gives "1.5", 10000 gives "100".
     */
    public static String format(int cents) {
        return BigDecimal.valueOf(cents).movePointLeft(2).stripTrailingZeros().toPlainString();
    }
}
