/*
 * Contract for asking the host to request permissions under a request code.
 */
package com.zalvenix.bermi.base.model

interface PermissionRequester {

    fun requestPermissions2(requestCode: Int, vararg permissions: String)
}
