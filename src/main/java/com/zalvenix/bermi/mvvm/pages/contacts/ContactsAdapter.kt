/*
 * Binds a list of contacts to rows that show a name, a number and an invite button. The adapter
 * holds only the current list, which setContacts replaces as a whole. It asks the listener, per
 * contact, for the button's label, text colour and background, and reports button taps back to the
 * listener by adapter position.
 */
package com.zalvenix.bermi.mvvm.pages.contacts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalvenix.bermi.R
import com.zalvenix.bermi.ViewIds
import com.zalvenix.bermi.mvvm.model.schema.Contact

/**
 * The rows of the invite-contacts page: name, number and an invite button whose label, colour and
 * background the listener picks from the contact's invited state.
 */
class ContactsAdapter(private val listener: ContactsAdapterListener) :
    RecyclerView.Adapter<ContactsAdapter.ContactViewHolder>() {

    /**
     * Each styling method returns a resource id: a string for setText, a colour resource that
     * ContextCompat resolves against the row's context, and a drawable for setBackgroundResource.
     */
    interface ContactsAdapterListener {
        fun inviteLabel(contact: Contact): Int
        fun inviteTextColor(contact: Contact): Int
        fun inviteBackground(contact: Contact): Int
        fun onInviteClick(position: Int)
    }

    private var contacts: List<Contact> = emptyList()

    fun setContacts(list: List<Contact>) {
        contacts = list
        // Nothing compares the old and new lists, so every visible row is rebound on each call.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = contacts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false)
        return ContactViewHolder(view)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contact = contacts[position]
        holder.name.text = contact.name
        holder.phoneNumber.text = contact.phoneNumber
        holder.invite.setText(listener.inviteLabel(contact))
        holder.invite.setTextColor(ContextCompat.getColor(holder.itemView.context, listener.inviteTextColor(contact)))
        holder.invite.setBackgroundResource(listener.inviteBackground(contact))
        // The position is read when the tap happens, not when the row was bound, so a row that has
        // since moved reports where it is now; RecyclerView gives NO_POSITION (-1) for a row that
        // is being removed.
        holder.invite.setOnClickListener { listener.onInviteClick(holder.adapterPosition) }
    }

    class ContactViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(ViewIds.name)
        val phoneNumber: TextView = view.findViewById(ViewIds.phoneNumberView)
        val invite: TextView = view.findViewById(ViewIds.invite)
    }
}
