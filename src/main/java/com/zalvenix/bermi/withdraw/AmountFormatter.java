/*
 * Turns double amounts into locale-formatted strings for the withdraw screens: at most three
 * fraction digits for general amounts, six for ether and exactly two for zero. Each method builds
 * a fresh NumberFormat for the default locale, so grouping and decimal separators follow the
 * device settings and no formatter state is shared between calls.
 */
package com.zalvenix.bermi.withdraw;

import com.zalvenix.bermi.common.Currency;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class AmountFormatter {

    public static String formatAmount(double amount) {
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(3);
        // FLOOR rounds toward negative infinity instead of half up, so 12.3459 shows as 12.345 and
        // -1.2341 shows as -1.235.
        format.setRoundingMode(RoundingMode.FLOOR);
        return format.format(amount);
    }

    public static String formatCeilingWithCurrency(double amount, Currency currency) {
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(3);
        // CEILING rounds up instead, so a positive 0.0001 shows as 0.001 and the shown value is
        // never below the real one.
        format.setRoundingMode(RoundingMode.CEILING);
        return format.format(amount) + " " + currency.getCode().toUpperCase(Locale.getDefault());
    }

    public static String formatWithCurrency(double amount, Currency currency) {
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(3);
        format.setRoundingMode(RoundingMode.FLOOR);
        return format.format(amount) + " " + currency.getCode().toUpperCase(Locale.getDefault());
    }

    public static String formatEth(double amount) {
        NumberFormat format = NumberFormat.getInstance();
        // No rounding mode is set, so the NumberFormat default of HALF_EVEN applies at the sixth
        // digit.
        format.setMaximumFractionDigits(6);
        return format.format(amount) + " ETH";
    }

    public static String formatZero() {
        NumberFormat format = NumberFormat.getInstance();
        // Minimum and maximum are both two, so zero always shows two fraction digits, such as 0.00
        // in an English locale.
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);
        return format.format(0);
    }
}
