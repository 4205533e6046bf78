/*
 * Lists the supported currencies, each with a lowercase code, a display-name string resource and a
 * fixed symbol. Conversion looks up both currencies' codes in a map of ExchangeRate values, either
 * passed in or read from AppPreferences.getEthExchangeRates, and scales the amount through them.
 */
package com.zalvenix.bermi.common;

import android.content.Context;

import com.zalvenix.bermi.R;
import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.retrofit.schema.ExchangeRate;

import java.util.Map;

public enum Currency {

    ARGENTINE_PESO("ars", R.string.currency_ars),
    US_DOLLAR("usd", R.string.currency_usd),
    BRAZIL_REAL("brl", R.string.currency_brl),
    MEXICAN_PESO("mxn", R.string.currency_mxn),
    CHILEAN_PESO("clp", R.string.currency_clp),
    COLOMBIAN_PESO("cop", R.string.currency_cop),
    ETHER("eth", R.string.currency_eth);

    String code;
    int nameRes;

    Currency(String code, int nameRes) {
        this.code = code;
        this.nameRes = nameRes;
    }

    public String getCode() {
        return code;
    }

    public String getSymbol() {
        // Several currencies share "$", so a symbol alone does not identify a currency;
        // ARGENTINE_PESO falls through to US_DOLLAR's case.
        switch (this) {
            case ARGENTINE_PESO:
            case US_DOLLAR:
                return "$";
            case BRAZIL_REAL:
                return "R$";
            case MEXICAN_PESO:
                return "MX$";
            case CHILEAN_PESO:
                return "CLP$";
            case COLOMBIAN_PESO:
                return "$";
            case ETHER:
                return "Ξ";
        }

        // No current constant reaches this, but javac needs a return after a switch that has no
        // default.
        return "";
    }

    public String getDisplayName(Context context) {
        return context.getString(nameRes);
    }

    public double convertWithRates(Currency to, double value, Map<String, ExchangeRate> rates) {
        // -1 marks a failed conversion, whether the map is null or either code is missing from it.
        if (rates == null) return -1;

        ExchangeRate sourceRate = rates.get(code);
        ExchangeRate targetRate = rates.get(to.getCode());

        if (sourceRate == null || targetRate == null) {
            return -1;
        }

        // Each rate is treated as units of that currency per one shared base unit. With a value of
        // 10, a source rate of 2 and a target rate of 5: 10 / 2 = 5 base units, and 5 × 5 = 25.
        // Converting to the same currency returns the value.
        return value / sourceRate.value * targetRate.value;
    }

    public double convertTo(Currency to, double value) {

        Map<String, ExchangeRate> rates = AppPreferences.getEthExchangeRates();
        // Without rates or a target the value comes back unconverted rather than -1; a missing
        // code still yields -1 through convertWithRates.
        if (rates == null || rates.isEmpty() || to == null) {
            return value;
        }

        return convertWithRates(to, value, rates);
    }
}
