package com.norvovia.app.presentation.ui.matchdetail

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.SwitchCompat
import android.view.View

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants

import dagger.android.support.DaggerFragment

class MatchInfoFragment : DaggerFragment() {

    private var matchAlreadyFinishedOrCanceled: Boolean = false

    // Fills the match information views (field, configuration, price, intensity, age range
    // and the manual approval switch) from the match details held by the activity.
    private fun setMatchInformations() {

        // Precondition: the fragment's view must exist, the host must be MatchDetailActivity, and
        // matchDetails must be set. Otherwise a `!!` or the cast throws.
        if ((activity as MatchDetailActivity).matchDetails!!.fieldType.isNullOrEmpty()) {
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsField)?.text = "—"
        } else {
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsField)?.text =
                AppConstants.getFieldDescription(
                    context, (activity as MatchDetailActivity).matchDetails!!.fieldType
                )
        }

        val matchGender =
            if ((activity as MatchDetailActivity).matchDetails!!.gender.isNullOrEmpty()) "—"
            else AppConstants.getGenderDescriptionCompact(
                context, (activity as MatchDetailActivity).matchDetails!!.gender
            )

        val matchType =
            if ((activity as MatchDetailActivity).matchDetails!!.matchType.isNullOrEmpty()) "—"
            else (activity as MatchDetailActivity).matchDetails!!.matchType

        // With both values missing this reads "— —.".
        view!!.findViewById<AppCompatTextView>(R.id.matchDetailsConfig)?.text =
            "$matchType $matchGender."

        if ((activity as MatchDetailActivity).matchDetails!!.price != null) {

            // The first "$" is a literal currency sign. toInt() truncates toward zero, so a price
            // of 149.9 shows as "$149".
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsSPrice)?.text =
                "$${(activity as MatchDetailActivity).matchDetails!!.price!!.toInt()}"
        } else {
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsSPrice)?.text = "—"
        }


        if ((activity as MatchDetailActivity).matchDetails!!.isRecurrent != null) {

            if ((activity as MatchDetailActivity).matchDetails!!.isRecurrent!!) {

                if ((activity as MatchDetailActivity).matchDetails!!.priceMonthly != null) {
                    view!!.findViewById<AppCompatTextView>(R.id.matchDetailsMPrice)?.text =
                        "$${(activity as MatchDetailActivity).matchDetails!!.priceMonthly!!.toInt()}"
                } else {
                    // A recurrent match with no monthly price keeps the currency sign and shows
                    // "$—". Non-recurrent matches, or those with an unknown recurrence, show a
                    // plain "—".
                    view!!.findViewById<AppCompatTextView>(R.id.matchDetailsMPrice)?.text =
                        "$—"
                }
            } else {
                view!!.findViewById<AppCompatTextView>(R.id.matchDetailsMPrice)?.text = "—"
            }
        } else {
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsMPrice)?.text = "—"
        }

        if ((activity as MatchDetailActivity).matchDetails!!.intensity.isNullOrEmpty()) {
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsIntensity)?.text = "—"
        } else {
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsIntensity)?.text =
                AppConstants.getIntensity(context, (activity as MatchDetailActivity).matchDetails!!.intensity)
        }

        // A null or non-positive age counts as unbounded and shows open-ended labels. For example,
        // min 0 and max 35 gives "10-" and "35".
        val minAge =
            if ((activity as MatchDetailActivity).matchDetails!!.minAge != null && (activity as MatchDetailActivity).matchDetails!!.minAge!! > 0)
                (activity as MatchDetailActivity).matchDetails!!.minAge.toString()
            else "10-"
        val maxAge =
            if ((activity as MatchDetailActivity).matchDetails!!.maxAge != null && (activity as MatchDetailActivity).matchDetails!!.maxAge!! > 0)
                (activity as MatchDetailActivity).matchDetails!!.maxAge.toString()
            else "60+"
        view!!.findViewById<AppCompatTextView>(R.id.matchDetailsAge)?.text =
            String.format(getString(R.string.infoAgeLabel), minAge, maxAge)

        // When the value is null, the switch keeps whatever checked state it already had.
        if ((activity as MatchDetailActivity).matchDetails!!.isManualApproval != null) {
            view!!.findViewById<SwitchCompat>(R.id.matchDetailsApproveManually)?.isChecked =
                (activity as MatchDetailActivity).matchDetails!!.isManualApproval!!
        }

        // A null isOrganizer counts as false. Only an organizer of a match that is neither
        // finished nor canceled sees the switch.
        if ((activity as MatchDetailActivity).matchDetails!!.isOrganizer != null && (activity as MatchDetailActivity).matchDetails!!.isOrganizer!!
            && !matchAlreadyFinishedOrCanceled
        ) {
            view!!.findViewById<SwitchCompat>(R.id.matchDetailsApproveManually)?.visibility = View.VISIBLE
        } else {
            view!!.findViewById<SwitchCompat>(R.id.matchDetailsApproveManually)?.visibility = View.GONE
        }
    }
}
