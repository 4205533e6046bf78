/*
 * Three stateless singletons serve as callbacks. TokenCompleteListener takes the result of a
 * push-token fetch task and passes a non-null token to FirebaseTokenHelper.uploadFirebaseToken.
 * TokenSuccessConsumer and TokenErrorConsumer are RxJava consumers for a BaseResponse<String>
 * stream that send a refusal or a thrown error to CrashLogger. Failures are only logged and
 * nothing is retried.
 */
package com.zalvenix.bermi.common.util

import com.zalvenix.bermi.exception.FirebaseTokenException
import com.zalvenix.bermi.retrofit.baseresponse.BaseResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult
import io.reactivex.functions.Consumer

/**
 * Hands a fetched push token on to the server.
 */
internal object TokenCompleteListener : OnCompleteListener<InstanceIdResult> {
    override fun onComplete(task: Task<InstanceIdResult>) {
        // A failed task is logged with its exception and ends here, and task.result is not read,
        // because reading the result of a failed Task throws.
        if (!task.isSuccessful) {
            CrashLogger.logException(FirebaseTokenException("Cannot fetch the push token: ${task.exception}"))
            return
        }
        // A successful task with a null result or a null token uploads nothing and logs nothing.
        task.result?.token?.let { FirebaseTokenHelper.uploadFirebaseToken(it) }
    }
}

/**
 * A refused token is logged.
 */
internal object TokenSuccessConsumer : Consumer<BaseResponse<String>> {
    override fun accept(response: BaseResponse<String>) {
        // Only status false is logged; if the error is missing, the message reads
        // "add_firebase_token: null".
        if (!response.status) {
            CrashLogger.logException(FirebaseTokenException("add_firebase_token: ${response.error?.errMsg}"))
        }
    }
}

internal object TokenErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // The throwable goes to CrashLogger as it is, without the FirebaseTokenException wrapping
        // the other callbacks add.
        CrashLogger.logException(error)
    }
}
