/*
 * Checks Currency.convertTo against exchange rates saved through AppPreferences, and the display
 * text of a chosen default currency. Rates are keyed by lower-case code, and a conversion goes
 * from the source currency to the target through both stored rates.
 */
package com.zalvenix.bermi.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zalvenix.bermi.common.util.AppPreferences;
import com.zalvenix.bermi.retrofit.schema.ExchangeRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {

    private static ExchangeRate rate(double value) {
        ExchangeRate rate = new ExchangeRate();
        rate.value = value;
        return rate;
    }

    @Test
    public void convertsThroughTheStoredRates() {
        Context context = RuntimeEnvironment.getApplication();
        // AppPreferences is pointed at a preferences file of its own, so no rates are stored
        // before the first check.
        AppPreferences.init(context.getSharedPreferences("currency_test", Context.MODE_PRIVATE));
        // No rates stored yet: the amount stays as it is.
        assertEquals(12.5, Currency.US_DOLLAR.convertTo(Currency.BRAZIL_REAL, 12.5), 0);

        Map<String, ExchangeRate> rates = new HashMap<>();
        rates.put("usd", rate(1.0));
        rates.put("brl", rate(5.0));
        AppPreferences.setEthExchangeRates(rates);

        // 10 USD at rate 1 becomes 10 / 1 × 5 = 50 BRL; the other way, 10 / 5 × 1 = 2 USD.
        assertEquals(50.0, Currency.US_DOLLAR.convertTo(Currency.BRAZIL_REAL, 10), 1e-9);
        assertEquals(2.0, Currency.BRAZIL_REAL.convertTo(Currency.US_DOLLAR, 10), 1e-9);
        // A currency without a stored rate gives -1.
        assertEquals(-1, Currency.US_DOLLAR.convertTo(Currency.MEXICAN_PESO, 10), 0);

        AppPreferences.setDefaultCurrency(Currency.BRAZIL_REAL);
        // The display joins the currency's symbol and its upper-case code.
        assertEquals("R$ BRL", AppPreferences.getDefaultCurrencyDisplay());
    }
}
