package com.zalvenix.bermi.common.util

import com.zalvenix.bermi.BermiApplication
import com.zalvenix.bermi.retrofit.NetworkRequestHelper

/**
 * Fetches the exchange rates, stores them for Currency conversions and then runs the given task,
 * also when the fetch fails.
 */
object ExchangeRateLoader {

    @JvmStatic
    fun load(onDone: Runnable) {
        NetworkRequestHelper().run(BermiApplication.getInstance().serviceApi.fetchExchangeRates(),
            { rates ->
                AppPreferences.setEthExchangeRates(rates)
                onDone.run()
            },
            { error ->
                CrashLogger.logException(IllegalStateException("Fail to fetch exchange rates: ${error?.errMsg}"))
                onDone.run()
            })
    }
}
