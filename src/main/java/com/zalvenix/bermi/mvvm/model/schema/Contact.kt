/*
 * Mutable contact entry whose identity rests only on the phone number. Two entries with the same
 * number are equal even if their names or photos differ.
 */
package com.zalvenix.bermi.mvvm.model.schema

import android.net.Uri

data class Contact(
    var photoUri: Uri = Uri.EMPTY,
    var name: String = "",
    var phoneNumber: String = "",
    var firstLetter: String = "",
    var isInvited: Boolean = false) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact runtime classes, so a subclass instance never equals a Contact.
        if (other?.javaClass != javaClass) return false

        other as Contact

        if (phoneNumber != other.phoneNumber) return false

        return true
    }

    /**
     * phoneNumber is a var, so changing it while the contact sits in a hash set or serves as a map
     * key leaves it filed under its old hash.
     */
    override fun hashCode(): Int {
        return phoneNumber.hashCode()
    }

    override fun toString(): String {
        return "Contact(photoUri=$photoUri, name=$name, phoneNumber=$phoneNumber, firstLetter=$firstLetter, isInvited=$isInvited)"
    }


}
