/*
 * An int type in the arguments, set by build, decides in onCreateView which options of one layout
 * are visible. Each option has its own optional listener field, set separately. Tapping an option
 * dismisses the sheet first and then calls its listener, so an option without a listener only
 * closes the sheet. The listeners live only in fields, not in the arguments, so a sheet the system
 * recreates has none until they are set again.
 */
package com.norvovia.app.common.ui.widgets

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norvovia.app.R

/**
 * The match screen's option sheets. Type 0: edit, add an admin, create a group and report (an
 * organizer's match without a group); 1: the same without creating a group; 2: report only; 3: add
 * to the calendar. Each option calls its listener and closes the sheet.
 */
class BottomSheetFragment : BottomSheetDialogFragment() {

    interface OnEditMatchClickListener { fun onEditMatchClicked() }
    interface OnAddAdminClickListener { fun onAddAdminClicked() }
    interface OnCreateGroupClickListener { fun onCreateGroupClicked() }
    interface OnAddToCalendarClickListener { fun onAddToCalendarClicked() }
    interface OnReportMatchClickListener { fun onReportMatchClicked() }

    private var onEditMatch: OnEditMatchClickListener? = null
    private var onAddAdmin: OnAddAdminClickListener? = null
    private var onCreateGroup: OnCreateGroupClickListener? = null
    private var onAddToCalendar: OnAddToCalendarClickListener? = null
    private var onReportMatch: OnReportMatchClickListener? = null

    fun setOnEditMatchClickListener(listener: OnEditMatchClickListener) { onEditMatch = listener }
    fun setOnAddAdminClickListener(listener: OnAddAdminClickListener) { onAddAdmin = listener }
    fun setOnCreateGroupClickListener(listener: OnCreateGroupClickListener) { onCreateGroup = listener }
    fun setOnAddToCalendarClickListener(listener: OnAddToCalendarClickListener) { onAddToCalendar = listener }
    fun setOnReportMatchClickListener(listener: OnReportMatchClickListener) { onReportMatch = listener }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_match_options, container, false)
        // With no arguments at all the sheet is report-only. Arguments without the key give
        // Bundle's default of 0, which is the organizer type.
        val type = arguments?.getInt(TYPE) ?: TYPE_REPORT
        // Types 0 and 1 share edit and add admin. Only type 0 adds create group. Every type but 3
        // offers report, and only type 3 offers the calendar. Type 1, for example, shows edit, add
        // admin and report.
        option(view, R.id.editMatch, type == TYPE_ORGANIZER || type == TYPE_ORGANIZER_WITH_GROUP) { onEditMatch?.onEditMatchClicked() }
        option(view, R.id.addAdmin, type == TYPE_ORGANIZER || type == TYPE_ORGANIZER_WITH_GROUP) { onAddAdmin?.onAddAdminClicked() }
        option(view, R.id.createGroup, type == TYPE_ORGANIZER) { onCreateGroup?.onCreateGroupClicked() }
        option(view, R.id.reportMatch, type != TYPE_CALENDAR) { onReportMatch?.onReportMatchClicked() }
        option(view, R.id.addToCalendar, type == TYPE_CALENDAR) { onAddToCalendar?.onAddToCalendarClicked() }
        return view
    }

    /**
     * Shows or hides one option and wires its click. Each id passed here must exist in
     * bottom_sheet_match_options.
     */
    private fun option(root: View, id: Int, shown: Boolean, action: () -> Unit) {
        val view = root.findViewById<View>(id)
        view.visibility = if (shown) View.VISIBLE else View.GONE
        view.setOnClickListener {
            // The sheet closes before the action runs, so the listener acts with the sheet already
            // dismissed.
            dismiss()
            action()
        }
    }

    companion object {
        private const val TYPE = "type"
        private const val TYPE_ORGANIZER = 0
        private const val TYPE_ORGANIZER_WITH_GROUP = 1
        private const val TYPE_REPORT = 2
        private const val TYPE_CALENDAR = 3

        /**
         * Each option compares the type exactly, so a value outside 0..3 shows report alone.
         */
        fun build(type: Int): BottomSheetFragment = BottomSheetFragment().apply {
            arguments = Bundle().apply { putInt(TYPE, type) }
        }
    }
}
