/*
 * Requests the current user's balance using the session's user hash. The caller's success callback
 * is wrapped so that the session's token balance is synced before the caller is notified, while
 * failures go straight to the caller's failure callback.
 */
package com.zalvenix.bermi.common.util

import com.zalvenix.bermi.BermiApplication
import com.zalvenix.bermi.common.UserSession as UserHelper
import com.zalvenix.bermi.retrofit.NetworkRequestHelper
import com.zalvenix.bermi.retrofit.request.UserHashRequest
import com.zalvenix.bermi.retrofit.schema.Balance

object BalanceFetcher {

    @JvmStatic
    fun fetchBalance(successCallback: NetworkRequestHelper.SuccessCallback<Balance>,
                     failureCallback: NetworkRequestHelper.FailureCallback) {
        val userHash = UserHelper.getInstance().userHash
        val request = UserHashRequest(userHash)

        val requestHelper = NetworkRequestHelper()
        val service = BermiApplication.getApp().serviceApi.getBalance(request)
        requestHelper.run(service, BalanceSuccessCallback(successCallback), failureCallback)
    }
}
