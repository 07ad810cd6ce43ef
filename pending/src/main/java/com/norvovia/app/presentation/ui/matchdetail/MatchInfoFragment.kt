package com.norvovia.app.presentation.ui.matchdetail

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.arch.lifecycle.ViewModelProvider
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import dagger.android.support.DaggerFragment
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class MatchInfoFragment : DaggerFragment() {

    private lateinit var matchDetailInfoViewModel: MatchDetailInfoViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var matchAlreadyFinishedOrCanceled = false

    private fun initView() {
        setupListeners()
        setupObservers()
    }

    private fun setDescription() {

        if (!(activity as MatchDetailActivity).matchDetails!!.descriptionMatch.isNullOrEmpty()) {

            view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription).setText(
                (activity as MatchDetailActivity).matchDetails!!.descriptionMatch
            )
        }

        // A null isOrganizer counts as not the organizer, which hides the edit control.
        if (((activity as MatchDetailActivity).matchDetails!!.isOrganizer != null) && (activity as MatchDetailActivity).matchDetails!!.isOrganizer!!) {

            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsDescriptionLabel).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.matchDetailsDescriptionDivider).visibility = View.VISIBLE
            view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription).visibility = View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsEditDescription).visibility = View.VISIBLE

            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsEditDescription)
                .setOnClickListener {

                    toggleDescription()

                }

        } else {

            // Non-organizers see the description block only when there is text to show.
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsEditDescription).visibility = View.GONE

            if (!(activity as MatchDetailActivity).matchDetails!!.descriptionMatch.isNullOrEmpty()) {

                view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription).visibility = View.VISIBLE
                view!!.findViewById<AppCompatTextView>(R.id.matchDetailsDescriptionLabel).visibility = View.VISIBLE
                view!!.findViewById<View>(R.id.matchDetailsDescriptionDivider).visibility = View.VISIBLE

            } else {

                view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription).visibility = View.GONE
                view!!.findViewById<AppCompatTextView>(R.id.matchDetailsDescriptionLabel).visibility = View.GONE
                view!!.findViewById<View>(R.id.matchDetailsDescriptionDivider).visibility = View.GONE

            }

        }

        view!!.findViewById<AppCompatButton>(R.id.matchDetailsDescriptionCancel).setOnClickListener {

            view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription).setText("")
            // The field is cleared first so that, with no saved description, cancelling leaves it
            // blank rather than keeping the edited text.
            if (!(activity as MatchDetailActivity).matchDetails!!.descriptionMatch.isNullOrEmpty()) {

                view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription).setText(
                    (activity as MatchDetailActivity).matchDetails!!.descriptionMatch
                )

            }
            toggleDescription()

        }

        view!!.findViewById<AppCompatButton>(R.id.matchDetailsDescriptionSave).setOnClickListener {

            // Sends the field text as typed, which may be empty, together with matchID.
            // matchDetails is not updated here.
            matchDetailInfoViewModel.editDescription(view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription).text.toString(), (activity as MatchDetailActivity).matchID)
        }

    }

    private fun setMatchDateAndTime() {

        // Requires the host activity's matchDetails to be set; the !! throws otherwise.
        if (!(activity as MatchDetailActivity?)?.matchDetails!!.date.isNullOrEmpty()) {

            var date = Date()

            val dateFormat = SimpleDateFormat("EEEE", Locale.getDefault())

            val monthShortNameFormat = SimpleDateFormat("MMM", Locale.getDefault())

            try {

                // If parsing fails, date keeps the current time from its initializer, so the view
                // shows today's day and month.
                date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse((activity as MatchDetailActivity?)?.matchDetails!!.date!!)

            } catch (e: ParseException) {
                e.printStackTrace()
            }


            val calendar = Calendar.getInstance()
            calendar.time = date
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val dayName = dateFormat.format(date)
            // Capitalizes only the first character, using the default locale; for example,
            // "segunda-feira" becomes "Segunda-feira".
            val dayNameWithFirstCapitalized = dayName.substring(0, 1).toUpperCase() + dayName.substring(1)

            val shortMonthName = monthShortNameFormat.format(date)

            // Spanish leaves the date view untouched
            if (AppConstants.getCurrentLanguage() != "es-US") {

                var dateString = ""
                // Portuguese puts the day before the month with "de", as in "Sábado, 5 de jan".
                // Other languages put the month first, as in "Saturday, Jan 5".
                if (AppConstants.getCurrentLanguage() == "pt-BR") {

                    dateString = "$dayNameWithFirstCapitalized, $day de $shortMonthName"

                } else {

                    dateString = "$dayNameWithFirstCapitalized, $shortMonthName $day"

                }

                view!!.findViewById<AppCompatTextView>(R.id.matchDetailsDate).text = dateString

            }

        } else {

            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsDate).text = ""

        }


        // A time range is shown only when both the start and finish times are present.
        if (!(getActivity() as MatchDetailActivity).matchDetails!!.startTime.isNullOrEmpty() && !(getActivity() as MatchDetailActivity).matchDetails!!.finishTime.isNullOrEmpty()) {

            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsTime).text =
                "${
                    (getActivity() as MatchDetailActivity).matchDetails!!.startTime
                } – ${
                    (getActivity() as MatchDetailActivity).matchDetails!!.finishTime
                }"


        } else {

            // Shown when either time is missing.
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsTime).text = "00:00 – 00:00"

        }


    }

companion object {
        private const val MULTIPLIER = 100

        fun newInstance()
        :MatchInfoFragment{
            val fragment =
                MatchInfoFragment()
            // Attaches an empty Bundle so that arguments is never null for this fragment.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
