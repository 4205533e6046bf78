/*
 * Backs a contacts invite page by loading the contact list and keeping a filtered copy that
 * follows the search query. The fetch runs only after read-contacts permission is granted. A
 * MediatorLiveData watches both the query and the loaded list, so setQuery and a successful fetch
 * both end in filterContacts, and the page reads the result through getContacts. Tapping invite
 * looks up the row in the filtered list and fetches the current user. It then posts an SMS message
 * to send, marks the contact invited and saves it. Loading state, invite state, the invited row
 * position and the SMS message are posted as Event values.
 */
package com.zalvenix.bermi.mvvm.pages.contacts

import android.Manifest
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.zalvenix.bermi.R
import com.zalvenix.bermi.common.util.CrashLogger
import com.zalvenix.bermi.adapters.Event
import com.zalvenix.bermi.base2.BasePageViewModel
import com.zalvenix.bermi.mvvm.viewmodel.analytics.EventTracker
import com.zalvenix.bermi.base.resource.ResourceProvider
import com.zalvenix.bermi.schedulers.SchedulerProvider
import com.zalvenix.bermi.mvvm.model.IRepository
import com.zalvenix.bermi.mvvm.model.IUser
import com.zalvenix.bermi.mvvm.model.schema.Contact
import com.zalvenix.bermi.mvvm.model.schema.SmsMessage
import io.reactivex.functions.Consumer

class ContactsViewModel(
    repository: IRepository,
    resource: ResourceProvider,
    tracker: EventTracker,
    schedulerProvider: SchedulerProvider
) : BasePageViewModel(repository, resource, tracker, schedulerProvider), ContactsAdapter.ContactsAdapterListener {

    private val permissionRequestCode = 100
    /**
     * Set the first time an invite runs without SEND_SMS, so the permission is requested only once
     * per view model. Later invites still build a message, but with shareApp false and no new
     * request.
     */
    private var smsPermissionRequested = false
    internal val query = MutableLiveData<String>()
    internal val contacts = MutableLiveData<List<Contact>>()
    private val filteredContacts = MediatorLiveData<List<Contact>>()
    /**
     * TextUtils.isEmpty treats null as empty, so a null query counts as empty in both of these
     * derived values.
     */
    val queryEmpty: LiveData<Boolean> = Transformations.map(query, TextUtils::isEmpty)
    val queryNotEmpty: LiveData<Boolean> = Transformations.map(query) { s -> !TextUtils.isEmpty(s) }
    private val smsMessageData = MutableLiveData<Event<SmsMessage>>()
    private val invitedPositionData = MutableLiveData<Event<Int>>()
    private val contactsLoadingData = MutableLiveData<Event<Boolean>>()
    private val inviteStatusData = MutableLiveData<Event<Int>>()
    private val inviteStateData = MutableLiveData<Event<Boolean>>()

    init {
        // Each observer passes only the value that changed, and filterContacts takes the other
        // from its field. Either update therefore re-filters against the latest of both. For
        // example, a query of "ann" set before contacts load yields an empty list, and the filter
        // reruns with "ann" when the contacts arrive.
        filteredContacts.addSource(query, QueryObserver(this))
        filteredContacts.addSource(contacts, ContactsObserver(this))
    }

    val smsMessage: LiveData<Event<SmsMessage>>
        get() = smsMessageData
    val inviteState: LiveData<Event<Boolean>>
        get() = inviteStateData
    val inviteStatus: LiveData<Event<Int>>
        get() = inviteStatusData
    val contactsLoading: LiveData<Event<Boolean>>
        get() = contactsLoadingData

    val invitedPosition: LiveData<Event<Int>>
        get() = invitedPositionData

    /**
     * Returns the filtered list, not the raw contacts, so adapter positions refer to this list.
     */
    fun getContacts(): LiveData<List<Contact>> {
        return filteredContacts
    }

    fun requestContactsPermission() {
        requestPermissions(permissionRequestCode, Manifest.permission.READ_CONTACTS)
    }

    fun setQuery(query: String) {
        this.query.postOrSetValue(query)
    }

    fun getNextPageLoadedMap() {
        // The result is observed on the main thread. ContactsSuccess writes contacts, which
        // triggers re-filtering through the mediator, and errors go to handleThrowable. The
        // subscription is held in compositeDisposable.
        compositeDisposable.add(repository.fetchContacts()
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe(ContactsSuccess(this), ContactsError(this))
        )
    }

    override fun onPermissionsRationale(requestCode: Int, permissions: Array<out String>) {
        super.onPermissionsRationale(requestCode, permissions)
        // If request 100 is answered with a rationale or a denial, the loading flag is cleared so
        // the page does not stay in a loading state.
        if (requestCode == permissionRequestCode) {
            postResult(contactsLoadingData, false)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, permissions: Array<out String>) {
        super.onPermissionsDenied(requestCode, permissions)
        if (requestCode == permissionRequestCode) {
            postResult(contactsLoadingData, false)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, permissions: Array<out String>) {
        super.onPermissionsGranted(requestCode, permissions)
        if (requestCode == permissionRequestCode) {
            // A null list means nothing has been loaded yet. This keeps the fetch (and its loading
            // flag) from running again once a list exists.
            if (contacts.value == null) {
                postResult(contactsLoadingData, true)
                getNextPageLoadedMap()
            }
        }
    }

    /**
     * This and the color and background callbacks choose resources from isInvited alone. Setting
     * it in markInvited therefore changes all three together once the row rebinds.
     */
    override fun inviteLabel(contact: Contact): Int {
        return if (contact.isInvited) R.string.invited else R.string.invite
    }

    private fun inviteContact(contact: Contact, position: Int) {
        // If fetching the user fails, the error is only logged, and the contact is neither
        // messaged nor marked invited.
        compositeDisposable.add(repository.getUser()
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe(
                InviteSuccess(this, contact, position),
                Consumer { CrashLogger.logException(it) })
        )
    }

    override fun inviteTextColor(contact: Contact): Int {
        return if (contact.isInvited) R.color.primaryColorPink else R.color.white
    }

    override fun onInviteClick(position: Int) {
        // The position indexes the filtered list. An out-of-range position or a missing list does
        // nothing; for example, position 3 with 2 filtered contacts gives null.
        val contacts = filteredContacts.value
        val contact = if (position in 0 until (contacts?.size ?: 0)) {
            contacts?.get(position)
        } else {
            null
        }
        contact?.let {
            inviteContact(it, position)
            // This posts isInvited before the asynchronous user fetch completes, so it reports the
            // state from before the invite.
            postResult(inviteStateData, it.isInvited)
        }
    }

    override fun inviteBackground(contact: Contact): Int {
        return if (contact.isInvited) R.drawable.bg_primary_pink_hollow else R.drawable.bg_primary_pink_filled
    }

    // Keeps the contacts whose name or phone number contains the query, ignoring case.
    private fun filterContacts(query: String? = this.query.value, contacts: List<Contact>? = this.contacts.value) {
        // A null or empty query becomes "", and contains("") is true for every string, so an empty
        // query keeps every contact. A null contact list yields an empty result.
        val filteringQuery = if (TextUtils.isEmpty(query)) "" else query!!
        val filteredList = (contacts ?: arrayListOf()).filter {
            it.name.contains(filteringQuery, true)
                    || it.phoneNumber.contains(filteringQuery, true)
        }.toList()
        filteredContacts.postOrSetValue(filteredList)
    }

    private fun markInvited(contact: Contact, position: Int) {
        // The early return makes repeated taps on an already invited contact skip re-posting the
        // position and saving again. The flag is changed on the Contact object itself, which
        // filter shares with the raw list.
        if (contact.isInvited) return
        contact.isInvited = true
        postResult(invitedPositionData, position)
        // The save result is ignored by InviteDone, and failures are only logged.
        compositeDisposable.add(repository.saveInvitedContact(contact)
            .subscribe(
                InviteDone,
                Consumer { CrashLogger.logException(it) })
        )
    }

    private class QueryObserver(val queryViewModel: ContactsViewModel) : Observer<String> {
        override fun onChanged(query: String?) {
            queryViewModel.filterContacts(query = query)
        }
    }

    private class ContactsObserver(val queryViewModel: ContactsViewModel) : Observer<List<Contact>> {

        override fun onChanged(t: List<Contact>?) {
            queryViewModel.filterContacts(contacts = t)
        }
    }

    private class ContactsSuccess(val queryViewModel: ContactsViewModel) : Consumer<List<Contact>> {

        override fun accept(t: List<Contact>) {
            with(queryViewModel) { contacts.postOrSetValue(t) }
        }
    }

    private class InviteSuccess(
        val queryViewModel: ContactsViewModel,
        val contact: Contact,
        val position: Int
    ) : Consumer<IUser> {

        override fun accept(t: IUser) {
            // shareApp is true only when SEND_SMS is already held. Otherwise the permission is
            // requested with code 101, at most once, and the message is still built.
            var shareApp = false
            if (queryViewModel.resource.hasPermissions(arrayOf(Manifest.permission.SEND_SMS))) {
                shareApp = true
            } else if (!queryViewModel.smsPermissionRequested
            ) {
                queryViewModel.smsPermissionRequested = true
                queryViewModel.requestPermissions(101, Manifest.permission.SEND_SMS)
            }
            // The user name, or an empty string when it is null, is the single format argument for
            // invite_message.
            val smsMessage = SmsMessage(
                contact.phoneNumber,
                R.string.invite_message,
                arrayOf(t.getUserName().orEmpty()),
                shareApp
            )
            queryViewModel.tracker.allDataTrack("invite", mapOf("action" to "start"))
            // The order is: send the SMS, mark the contact invited (which posts the row position),
            // then post the checked icon as the invite status.
            queryViewModel.postResult(queryViewModel.smsMessageData, smsMessage)
            queryViewModel.markInvited(contact, position)
            queryViewModel.postResult(queryViewModel.inviteStatusData, R.drawable.ic_btn_check_pink)
        }
    }

    /**
     * A no-op consumer for the save result, so that only errors are acted on.
     */
    private object InviteDone : Consumer<Boolean> {

        override fun accept(t: Boolean) {
        }
    }

    private class ContactsError(val queryViewModel: ContactsViewModel) : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            queryViewModel.handleThrowable(t)
        }
    }
}
