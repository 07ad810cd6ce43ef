/*
 * Shows contacts in a RecyclerView, keeping a full list and a filtered visible list that every
 * position-based call reads. setList fills both lists, searchFor narrows the visible one by name,
 * and clearSearch restores it. A row tap hands the contact at that position to the listener. For
 * fast scrolling, getSections groups the visible list by first letter and records where each group
 * starts, so it must run before getPositionForSection.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.SectionIndexer
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.extension.inflate
import com.norvovia.app.data.store.remote.dto.invite.ContactsItem

class ContactsListAdapter(private val context: Context, private val contactsListAdapterListener: ContactsListAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionIndexer {
    /**
     * Every contact from the last setList call; searches filter from here and never change it.
     */
    private var fullList: ArrayList<ContactsItem> = ArrayList()
    /**
     * Contacts currently shown; all positions in this adapter index into this list.
     */
    private var list: ArrayList<ContactsItem> = ArrayList()

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getSectionForPosition(position: Int): Int {
        return 0
    }

    /**
     * Null until getSections runs; holds the start position of each section in the same order as
     * the sections it returns.
     */
    private var mSectionPositions: ArrayList<Int>? = null

    override fun getPositionForSection(sectionIndex: Int): Int {
        return mSectionPositions!![sectionIndex]
    }

    override fun getSections(): Array<Any> {

        val sections = ArrayList<String>(26)
        mSectionPositions = ArrayList(26)

        var i = 0
        val size = list.size

        // Walks the visible list in order and keeps a letter only the first time it appears; if
        // rows 0 and 1 share a letter and row 2 has another, positions become 0 and 2.
        while (i < size) {
            val section = AppConstants.getNameFirstLetter(list[i].name)

            if (!sections.contains(section)) {
                sections.add(section)
                mSectionPositions!!.add(i)
            }
            i++
        }
        return sections.toArray(sections.toTypedArray())
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(viewHolder, list[position])
    }

    private fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder, item: ContactsItem) {
        // Cast holds because onCreateViewHolder only makes ContactsListViewHolder.
        with(viewHolder as ContactsListViewHolder) {

            // Blank values are written explicitly so a recycled row never keeps the previous
            // contact's text.
            if (!item.name.isNullOrEmpty()) {
                playerName?.text = item.name
                initial?.text = AppConstants.getNameInitials(item.name)
            } else {
                playerName?.text = ""
                initial?.text = ""
            }

            if (!item.number.isNullOrEmpty()) {
                playerNumber?.text = item.number
            } else {
                playerNumber?.text = ""
            }
            if (item.isFirstInitial) {
                AlphabeticInitial?.visibility = View.VISIBLE
                AlphabeticInitial?.text = AppConstants.getNameFirstLetter(item.name)
            } else {
                // INVISIBLE rather than GONE keeps the letter's space, so rows stay aligned.
                AlphabeticInitial?.visibility = View.INVISIBLE
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = ContactsListViewHolder(parent.inflate(R.layout.list_item_invite_contacts))
        viewHolder.itemView.setOnClickListener {
            // Position is read at click time because rows can move after binding; NO_POSITION
            // means the row has no current place.
            val position = viewHolder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                contactsListAdapterListener.onItemListClick(list[position])
            }
        }
        return viewHolder
    }

    fun searchFor(value: String) {
        val query = value.toLowerCase()
        list.clear()
        if (query.isEmpty()) {
            list.addAll(fullList)
        } else {
            loop@ for (item in fullList) {
                when {
                    // Case-insensitive substring match on the name only; contacts with a null name
                    // never match.
                    item.name?.toLowerCase()?.contains(query) == true -> {
                        list.add(item)
                        continue@loop
                    }
                }
            }
        }

        notifyDataSetChanged()
    }

    fun clearSearch() {
        list.clear()
        list.addAll(fullList)
        notifyDataSetChanged()
    }

    /**
     * Replaces both lists and drops any active search filter; the adapter copies the items into
     * its own lists.
     */
    fun setList(setListNotification: ArrayList<ContactsItem>) {
        list.clear()
        fullList.clear()
        list.addAll(setListNotification)
        fullList.addAll(setListNotification)
        notifyDataSetChanged()
    }
}
