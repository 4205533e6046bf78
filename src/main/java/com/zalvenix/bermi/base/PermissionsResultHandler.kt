/*
 * Turns permission-request events into a requestPermissions2 call on the owner's host activity,
 * passing the request code and permission list.
 */
package com.zalvenix.bermi.base

import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.permissions.PermissionRequest

class PermissionsResultHandler(private val owner: BasePresenterFragment<*, *, *>) : (Event<PermissionRequest>) -> Unit {

    override fun invoke(p1: Event<PermissionRequest>) {
        onPermissionsResult(p1)
    }

    fun onPermissionsResult(event: Event<PermissionRequest>) {
        // Already handled events and a missing host activity both end without effect.
        val permReq = event.getContentIfNotHandled() ?: return
        val requester = owner.hostActivity ?: return
        requester.requestPermissions2(permReq.reqCode, *permReq.permissions)
    }
}
