/*
 * Abstraction for reading device content; its one member streams the contact list.
 */
package com.zalvenix.bermi.mvvm.model.datasource

import com.zalvenix.bermi.mvvm.model.schema.Contact

import io.reactivex.Observable

interface IDeviceContentDataSource {
    fun fetchContacts(): Observable<List<Contact>>
}
