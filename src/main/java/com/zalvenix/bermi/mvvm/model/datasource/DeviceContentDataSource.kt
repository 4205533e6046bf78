/*
 * Reads the device address book into Contact objects through a lazily created, process-wide
 * instance. fetchContacts walks raw contacts ordered by phonebook_label, skips any row missing an
 * id, name or label, and calls readPhoneData to fill in each contact's photo and number from the
 * phone table. Contacts that end up with no number are dropped, and the result is emitted once as
 * a single list before completing. Querying the contacts provider needs the Android contacts read
 * permission; an exception thrown inside Observable.create reaches subscribers as onError.
 */
package com.zalvenix.bermi.mvvm.model.datasource

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import android.text.TextUtils

import com.zalvenix.bermi.mvvm.model.schema.Contact

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class DeviceContentDataSource(private val context: Context) : IDeviceContentDataSource {

    companion object {
        /**
         * Holds only the application context, taken in getInstance, so no Activity outlives its
         * lifecycle through this static field.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: DeviceContentDataSource? = null

        @JvmStatic
        fun getInstance(context: Context): DeviceContentDataSource {
            var source = instance
            // Double-checked locking: the second read inside synchronized stops two threads from
            // each creating an instance.
            if(source == null) {
                synchronized(this) {
                    source = instance
                    if(source == null) {
                        val applicationContext = context.applicationContext
                        source = DeviceContentDataSource(applicationContext)
                        instance = source
                    }
                }
            }

            // Non-null here because both branches above assign source before reaching this line.
            return source!!
        }
    }


    override fun fetchContacts(): Observable<List<Contact>> {
        return Observable.create<List<Contact>> { e ->
            val contacts = mutableListOf<Contact>()
            val projection = arrayOf(
                ContactsContract.RawContacts._ID,
                ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY,
                "phonebook_label"
            )
            val cursor = context.contentResolver.query(
                ContactsContract.RawContacts.CONTENT_URI,
                projection,
                null,
                null,
                "phonebook_label"
            )

            cursor?.use {
                while (it.moveToNext()) {
                    val rawContactId = it.getString(it.getColumnIndex(ContactsContract.RawContacts._ID))
                    val name = it.getString(it.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY))
                    val firstCharacter = it.getString(it.getColumnIndex("phonebook_label"))
                    // Rows missing any of the three columns are ignored entirely, so each kept
                    // contact has a section label for grouping.
                    if(TextUtils.isEmpty(rawContactId).not()
                        && TextUtils.isEmpty(name).not()
                        && TextUtils.isEmpty(firstCharacter).not()) {
                        // Starts with an empty photo URI and an empty phone number, which
                        // readPhoneData overwrites in place.
                        val contact = Contact(Uri.EMPTY, name, "", firstCharacter, false)
                        readPhoneData(rawContactId, contact)
                        // Only contacts for which readPhoneData found a phone number are returned.
                        if(TextUtils.isEmpty(contact.phoneNumber).not()) {
                            contacts.add(contact)
                        }
                    }
                }
            }

            e.onNext(contacts)
            e.onComplete()
        }.observeOn(Schedulers.io())
    }

    private fun readPhoneData(rawContactId: String, contact: Contact) {

        val phoneProjection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
            ContactsContract.CommonDataKinds.Phone.NUMBER
        )
        // Restricts phone rows to this raw contact through a bound selection argument.
        val phoneCursor = context.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            phoneProjection,
            "${ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID}=?",
            arrayOf(rawContactId),
            null
        )

        phoneCursor?.use {
            // Each row overwrites the previous values, and null values are skipped. For example,
            // with numbers A then B, the contact keeps B.
            while (it.moveToNext()) {
                val photoUri = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI))
                photoUri?.let {
                    val uri = Uri.parse(photoUri)
                    contact.photoUri = uri
                }

                val phoneNumber = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                phoneNumber?.let {
                    contact.phoneNumber = phoneNumber
                }
            }
        }
    }
}
