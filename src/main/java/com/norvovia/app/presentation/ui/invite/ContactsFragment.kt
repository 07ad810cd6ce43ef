/*
 * Shows the device's phone contacts so one can be added to an invite. onActivityCreated titles the
 * host's toolbar, fills the adapter once from the contacts provider, and connects the search field
 * to the adapter's search. On a tap, the contact's name and number go to InvitePlayersActivity,
 * which forwards them to the invite list, and back navigation then pops this step. The host is
 * cast to InvitePlayersActivity without a check, so this fragment has to run inside it.
 */
package com.norvovia.app.presentation.ui.invite

import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.provider.ContactsContract
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norvovia.app.R
import com.norvovia.app.common.extension.requireView
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.store.remote.dto.invite.ContactsItem
import com.norvovia.app.presentation.ui.invite.adapter.ContactsListAdapter
import com.norvovia.app.presentation.ui.invite.adapter.ContactsListAdapterListener

import dagger.android.support.DaggerFragment

import javax.inject.Inject

/**
 * Lists the phone's contacts (READ_CONTACTS is granted before InviteFragment opens this step). A
 * tapped contact joins the invite selection as a guest player, and the step closes.
 */
class ContactsFragment : DaggerFragment(), ContactsListAdapterListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: ContactsViewModel
    private lateinit var contactsListAdapter: ContactsListAdapter

    companion object {
        fun newInstance() = ContactsFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Contacts with a number, sorted by name; the first of each initial is marked for the
     * alphabetic column.
     */
    private fun readContacts(): ArrayList<ContactsItem> {
        val contacts = ArrayList<ContactsItem>()
        // Queries the phone-number table, so a contact with two numbers gives two rows. A null
        // cursor returns the empty list.
        val cursor = requireContext().contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC") ?: return contacts
        // The use block closes the cursor even when reading throws.
        cursor.use {
            var lastInitial: String? = null
            while (it.moveToNext()) {
                // Columns follow the projection order: 0 is the display name and 1 is the number.
                val name = it.getString(0)
                val number = it.getString(1)
                // Rows without a number are skipped and do not move lastInitial.
                if (number.isNullOrEmpty()) continue
                val initial = AppConstants.getNameFirstLetter(name)
                // Example: Alex, Anna, Ben give the flags true, false, true. The flag relies on
                // the query's ascending name order.
                contacts.add(ContactsItem(name, number, initial != lastInitial))
                lastInitial = initial
            }
        }
        return contacts
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.invite_contacts_fragment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ContactsViewModel::class.java)
        (activity as InvitePlayersActivity).setToolbarTitle(getString(R.string.invitePlayersContacts))
        AnalyticsUtils2.sendScreenViewGA(activity, "screen_invite_contacts")

        contactsListAdapter = ContactsListAdapter(requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.contactsList).adapter = contactsListAdapter
        // Contacts are read synchronously, once for each onActivityCreated.
        contactsListAdapter.setList(readContacts())

        requireView().findViewById<AppCompatEditText>(R.id.searchBar).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each edit re-runs the adapter's search with the whole current text.
                contactsListAdapter.searchFor(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onItemListClick(item: ContactsItem) {
        val activity = activity as InvitePlayersActivity
        // A contact without a name is passed under its number. The number is never null here,
        // because readContacts skips every row without one.
        activity.addNewContactPlayerToList(item.name ?: item.number!!, item.number!!)
        // Going back pops this step, and InvitePlayersActivity resets the toolbar title and icon.
        activity.onBackPressed()
    }
}
