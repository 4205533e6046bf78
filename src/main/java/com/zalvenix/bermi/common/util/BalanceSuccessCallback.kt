/*
 * Decorates a balance success callback by copying the user hash and token amount into a Token,
 * handing that Token to the session to sync, and then forwarding the unchanged balance.
 */
package com.zalvenix.bermi.common.util

import com.zalvenix.bermi.common.UserSession as UserHelper
import com.zalvenix.bermi.retrofit.NetworkRequestHelper
import com.zalvenix.bermi.retrofit.schema.Balance
import com.zalvenix.bermi.retrofit.schema.Token

internal class BalanceSuccessCallback(private val callback: NetworkRequestHelper.SuccessCallback<Balance>) :
    NetworkRequestHelper.SuccessCallback<Balance> {

    override fun success(balance: Balance) {

        val token = Token()
        token.userHash = balance.userHash
        token.bermToken = balance.bermToken

        // The sync runs before the wrapped callback, so the caller already sees the updated
        // session.
        UserHelper.getInstance().syncTokenBalance(token)

        callback.success(balance)
    }

}
