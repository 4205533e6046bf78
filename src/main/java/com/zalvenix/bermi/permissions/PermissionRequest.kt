/*
 * Pairs a request code with the permission names asked for under it.
 */
package com.zalvenix.bermi.permissions

import java.util.Arrays

class PermissionRequest(val reqCode: Int = 0, val permissions: Array<String> = arrayOf()) {
    override fun hashCode(): Int {
        return reqCode
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PermissionRequest

        // Only reqCode decides equality, which matches hashCode, so requests that share a code but
        // list different permissions are equal.
        if (reqCode != other.reqCode) return false

        return true
    }

    override fun toString(): String {
        return "PermissionRequest(reqCode=$reqCode, permissions=${Arrays.toString(permissions)})"
    }

}
