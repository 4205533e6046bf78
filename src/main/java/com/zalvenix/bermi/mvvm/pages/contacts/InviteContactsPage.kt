/*
 * Lists the device contacts with a search box and sends SMS invites from the rows.
 * ContactsViewModel also serves as the adapter's listener, so button styling and invite taps go
 * straight to it. Typed text goes to setQuery. The view model answers through LiveData: the
 * filtered list, loading events, the position of a contact to redraw after an invite, and the SMS
 * to send. bindViewModelObservers attaches every observer before it asks for the contacts
 * permission, which comes last.
 */
package com.zalvenix.bermi.mvvm.pages.contacts

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.telephony.SmsManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.base.BasePresenterFragment
import com.zalvenix.bermi.base.model.PermissionRequester
import com.zalvenix.bermi.mvvm.model.schema.SmsMessage
import com.zalvenix.bermi.mvvm.pages.AppBarView

/**
 * The invite-contacts page (AppBarActivity, EXTRA_PAGE): asks for the contacts, lists them with a
 * search filter and sends an SMS invite from a row's button.
 */
class InviteContactsPage : BasePresenterFragment<PermissionRequester, AppBarView, ContactsViewModel>() {

    /**
     * Lazy, so the view model is fetched on first use in bindViewModelObservers rather than when
     * the fragment is constructed.
     */
    private val contactsAdapter by lazy { ContactsAdapter(requireViewModel()) }

    override fun getLayoutResId(): Int = R.layout.fragment_invite_contacts

    override fun createViewModel(): ContactsViewModel = obtainViewModel(ContactsViewModel::class.java)

    override fun onViewReady(layout: View) {
        super.onViewReady(layout)
        hostActivity?.getAppBar()
            ?.setTitleRes(R.string.invite_contacts)
            ?.clearRightActions()
            ?.setBackEnabled(true)
            ?.setLeftIconClickListener { goBack() }
    }

    override fun bindViewModelObservers() {
        super.bindViewModelObservers()
        val listView = requireView().findViewById<RecyclerView>(ViewIds.listView)
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = contactsAdapter
        requireView().findViewById<EditText>(ViewIds.searchBar).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes an empty string, so clearing the box sends "" as the
                // query.
                requireViewModel().setQuery(s?.toString().orEmpty())
            }
        })
        observe(requireViewModel().getContacts()) { contactsAdapter.setContacts(it) }
        observe(requireViewModel().contactsLoading) { event ->
            event.getContentIfNotHandled()?.let {
                requireView().findViewById<View>(ViewIds.loading).visibility = if (it) View.VISIBLE else View.GONE
            }
        }
        // Any emission of the contacts value hides the spinner, whatever the last contactsLoading
        // event said.
        observe(requireViewModel().contacts) {
            requireView().findViewById<View>(ViewIds.loading).visibility = View.GONE
        }
        // Only that one row is rebound, so its button takes the new label, colour and background
        // from the listener.
        observe(requireViewModel().invitedPosition) { event ->
            event.getContentIfNotHandled()?.let { contactsAdapter.notifyItemChanged(it) }
        }
        // An event's content is handed out once, so observing it again does not send the same SMS
        // a second time.
        observe(requireViewModel().smsMessage) { event ->
            event.getContentIfNotHandled()?.let { sendSms(it) }
        }
        requireViewModel().requestContactsPermission()
    }

    /**
     * With SEND_SMS granted the invite goes straight out; otherwise the SMS app opens on it.
     */
    private fun sendSms(message: SmsMessage) {
        // messageArgs are spread as the format arguments of the messageRes string.
        val text = getString(message.messageRes, *message.messageArgs)
        val granted = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.SEND_SMS) ==
                PackageManager.PERMISSION_GRANTED
        // Direct sending needs both shareApp and the granted permission; with shareApp false, the
        // SMS app opens even when SEND_SMS is granted.
        if (message.shareApp && granted) {
            // The sent and delivery intents are null, so no report of success or failure comes
            // back.
            SmsManager.getDefault().sendTextMessage(message.phoneNumber, null, text, null, null)
        } else {
            // The smsto: URI addresses the number, and sms_body fills in the text for the user to
            // send.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + message.phoneNumber))
            intent.putExtra("sms_body", text)
            // When no app handles ACTION_SENDTO, nothing is started and the invite is not sent.
            if (intent.resolveActivity(requireContext().packageManager) != null) startActivity(intent)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(extras: Bundle?): InviteContactsPage = InviteContactsPage().apply { arguments = extras }
    }
}
