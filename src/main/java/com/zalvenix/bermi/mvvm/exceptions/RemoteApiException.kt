/*
 * Exception for remote API failures, built either from a parsed ApiError or from an explicit code.
 * Only the ApiError constructor fills userMessage, and it always sets code to 500.
 */
package com.zalvenix.bermi.mvvm.exceptions

import com.zalvenix.bermi.common.util.CommonUtils
import com.zalvenix.bermi.retrofit.schema.ApiError

class RemoteApiException : Exception {

    val apiError: ApiError?
    val code: Int
    val details: Map<String, Any?>
    val userMessage: String?

    constructor(error: ApiError) : super(error.errMsg) {
        apiError = error
        code = 500
        details = error.details
        userMessage = CommonUtils.extractErrorMessage(error)
    }

    /**
     * This constructor always leaves userMessage null, and details defaults to a new empty mutable
     * map.
     */
    constructor(
        code: Int,
        apiError: ApiError? = null,
        message: String? = null,
        details: Map<String, Any?> = mutableMapOf(),
        throwable: Throwable? = null
    ) : super(
        message, throwable
    ) {
        this.apiError = apiError
        this.code = code
        this.details = details
        userMessage = null
    }

    companion object
}
