/*
 * Describes an SMS to send: a phone number, an Int message reference (-1 by default) with string
 * arguments, and a share flag.
 */
package com.zalvenix.bermi.mvvm.model.schema

data class SmsMessage(
    var phoneNumber: String = "",
    var messageRes: Int = -1,
    var messageArgs: Array<String> = emptyArray(),
    var shareApp: Boolean = false
) {
    /**
     * Overridden because data-class equality would compare the array by reference; contentEquals
     * compares its elements instead.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != SmsMessage::class.java) return false

        other as SmsMessage

        if (phoneNumber != other.phoneNumber) return false
        if (messageRes != other.messageRes) return false
        if (!messageArgs.contentEquals(other.messageArgs)) return false
        if (shareApp != other.shareApp) return false

        return true
    }

    /**
     * Content hashing keeps arrays with equal elements hashing alike; leaving out shareApp still
     * agrees with equals.
     */
    override fun hashCode(): Int {
        var result = phoneNumber.hashCode()
        result = 31 * result + messageRes
        result = 31 * result + messageArgs.contentHashCode()
        return result
    }
}
