package com.zalvenix.bermi.common.util

import b.l.b.b_2

/**
 * Forwards success and any error to BasicController; the throwable itself is not passed on.
 */
class ResultCallback internal constructor() :
    b_2.d_2() {
    override fun a() {
        BasicController.handleSuccess()
    }

    override fun a(e: Throwable?) {
        BasicController.handleError()
    }
}
