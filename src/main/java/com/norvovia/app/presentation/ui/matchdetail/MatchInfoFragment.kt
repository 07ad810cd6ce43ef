/*
 * Shows one match's details on a page of MatchDetailActivity, reading everything from the
 * activity's matchDetails rather than from its own arguments. onActivityCreated builds the view
 * model, wires listeners and observers once, then calls startFragmentPopulation if details are
 * already there. startFragmentPopulation sets the status-driven action button and then fills the
 * date, place, spots, organizer, description and information views. Description edits and the
 * manual-approval switch go through MatchDetailInfoViewModel, and its LiveData results come back
 * through the observers. changeConfirmedPlayers lets outside callers shift one player between the
 * spots and confirmed counts and re-run the progress animation.
 */
package com.norvovia.app.presentation.ui.matchdetail

import android.animation.ObjectAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.widgets.MatchDetailActionButton
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.KeyboardUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.presentation.ui.activity.ChatActivity
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import com.norvovia.app.presentation.ui.activity.TrackMatchActivity
import com.norvovia.app.presentation.ui.ranking.RankingActivity
import dagger.android.support.DaggerFragment
import de.mrapp.android.util.ThreadUtil
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import kotlin.concurrent.timerTask
import kotlinx.android.synthetic.main.fragment_match_detail_info.view.*

class MatchInfoFragment : DaggerFragment() {

    // Created in onActivityCreated, before initView, because setupObservers subscribes to its
    // LiveData and the save button and approval switch call editDescription and
    // toggleManualApprove on it.
    private lateinit var matchDetailInfoViewModel: MatchDetailInfoViewModel

    // Filled by dagger.android when the DaggerFragment attaches; it is passed to
    // ViewModelProviders so the view model is scoped to this fragment.
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    // True when the match is cancelled or its status is 40 or 50. startFragmentPopulation sets it
    // before calling setMatchInformations, which reads it to hide the approval switch, so that
    // order must stay.
    private var matchAlreadyFinishedOrCanceled = false

    // Raised only while setMatchInformations sets the switch's checked state from the details, so
    // the checked-change listener can tell that change apart from a user tap.
    private var settingApprovalSwitch = false

    // Runs once per view; both steps need view to be non-null and the view model to be created.
    private fun initView() {
        setupListeners()
        setupObservers()
    }

    // The description section has a read-only mode and an edit mode, toggled by toggleDescription,
    // and it is editable only for organizers. Each call sets the cancel and save listeners again,
    // which replaces the earlier ones.
    private fun setDescription() {

        // Existing text is kept when the stored description is null or empty, so the field keeps
        // whatever it already held.
        if (!(activity as MatchDetailActivity).matchDetails!!.descriptionMatch.isNullOrEmpty()) {

            view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription).setText(
                (activity as MatchDetailActivity).matchDetails!!.descriptionMatch
            )
        }

        // A null isOrganizer counts as not organizer. Organizers always see the label, divider,
        // field and edit link, even with an empty description, so they can add one.
        if (((activity as MatchDetailActivity).matchDetails!!.isOrganizer != null) && (activity as MatchDetailActivity).matchDetails!!.isOrganizer!!) {

            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsDescriptionLabel).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.matchDetailsDescriptionDivider).visibility = View.VISIBLE
            view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription).visibility = View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsEditDescription).visibility = View.VISIBLE

            // The edit link switches the field into edit mode; toggleDescription decides the
            // direction from the field's enabled state.
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsEditDescription)
                .setOnClickListener {

                    toggleDescription()

                }

        } else {

            // Non-organizers never get the edit link, and the whole section is shown only when
            // there is text to read.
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

        // Cancel drops the typed text: it clears the field, refills it with the stored description
        // if there is one, then returns to read-only mode.
        view!!.findViewById<AppCompatButton>(R.id.matchDetailsDescriptionCancel).setOnClickListener {

            view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription).setText("")
            if (!(activity as MatchDetailActivity).matchDetails!!.descriptionMatch.isNullOrEmpty()) {

                view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription).setText(
                    (activity as MatchDetailActivity).matchDetails!!.descriptionMatch
                )

            }
            toggleDescription()

        }

        // Save sends the current text and the match ID to the view model. matchDetails is updated
        // only when the observer sees SUCCESS, so a failed save leaves the stored description
        // unchanged.
        view!!.findViewById<AppCompatButton>(R.id.matchDetailsDescriptionSave).setOnClickListener {

            matchDetailInfoViewModel.editDescription(view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription).text.toString(), (activity as MatchDetailActivity).matchID)
        }

    }

    // Builds a localized weekday, day and short month label and a start–finish time range from the
    // string fields in matchDetails.
    private fun setMatchDateAndTime() {

        // A null or empty date string clears the date label instead of formatting anything.
        if (!(activity as MatchDetailActivity?)?.matchDetails!!.date.isNullOrEmpty()) {

            // Starts as the current time so that, if parsing fails below, the label shows today's
            // date rather than crashing.
            var date = Date()

            val dateFormat = SimpleDateFormat("EEEE", Locale.getDefault())

            val monthShortNameFormat = SimpleDateFormat("MMM", Locale.getDefault())

            try {

                // Only the yyyy-MM-dd form is accepted; a ParseException is printed and the
                // default from above is kept.
                date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse((activity as MatchDetailActivity?)?.matchDetails!!.date!!)

            } catch (e: ParseException) {
                e.printStackTrace()
            }


            // Calendar supplies the day-of-month number; weekday and month names come from the
            // locale-aware formatters.
            val calendar = Calendar.getInstance()
            calendar.time = date
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val dayName = dateFormat.format(date)
            // The first letter is forced to upper case because some locales give weekday names in
            // lower case.
            val dayNameWithFirstCapitalized = dayName.substring(0, 1).toUpperCase() + dayName.substring(1)

            val shortMonthName = monthShortNameFormat.format(date)

            var dateString = ""
            // Portuguese and Spanish put the day before the month with "de", as in "Sábado, 5 de
            // jan". Other languages put the month first, as in "Saturday, Jan 5".
            if (AppConstants.getCurrentLanguage() == "pt-BR" || AppConstants.getCurrentLanguage() == "es-US") {

                dateString = "$dayNameWithFirstCapitalized, $day de $shortMonthName"

            } else {

                dateString = "$dayNameWithFirstCapitalized, $shortMonthName $day"

            }

            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsDate).text = dateString

        } else {

            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsDate).text = ""

        }


        // The range is shown only when both ends are present; if either is null or empty, a fixed
        // zero range is shown instead.
        if (!(getActivity() as MatchDetailActivity).matchDetails!!.startTime.isNullOrEmpty() && !(getActivity() as MatchDetailActivity).matchDetails!!.finishTime.isNullOrEmpty()) {

            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsTime).text =
                "${
                    (getActivity() as MatchDetailActivity).matchDetails!!.startTime
                } – ${
                    (getActivity() as MatchDetailActivity).matchDetails!!.finishTime
                }"


        } else {

            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsTime).text = "00:00 – 00:00"

        }


    }


    // Fills the match information views (field, configuration, price, intensity, age range
    // and the manual approval switch) from the match details held by the activity.
    private fun setMatchInformations() {

        // The field type code is turned into readable text by AppConstants.getFieldDescription; a
        // missing type shows a dash.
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

        // The match type is shown as stored, with no translation.
        val matchType =
            if ((activity as MatchDetailActivity).matchDetails!!.matchType.isNullOrEmpty()) "—"
            else (activity as MatchDetailActivity).matchDetails!!.matchType

        // Joins type and gender with a trailing period; when both are missing the text is "— —.".
        view!!.findViewById<AppCompatTextView>(R.id.matchDetailsConfig)?.text =
            "$matchType $matchGender."

        // The per-match price is shown with a dollar sign after toInt(), so only the whole-number
        // part appears; null shows a dash.
        if ((activity as MatchDetailActivity).matchDetails!!.price != null) {

            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsSPrice)?.text =
                "$${(activity as MatchDetailActivity).matchDetails!!.price!!.toInt()}"
        } else {
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsSPrice)?.text = "—"
        }


        // A monthly price is shown only when isRecurrent is true. Null or false isRecurrent gives
        // a dash, and a recurrent match with no monthly price gives the dollar sign followed by a
        // dash.
        if ((activity as MatchDetailActivity).matchDetails!!.isRecurrent != null) {

            if ((activity as MatchDetailActivity).matchDetails!!.isRecurrent!!) {

                if ((activity as MatchDetailActivity).matchDetails!!.priceMonthly != null) {
                    view!!.findViewById<AppCompatTextView>(R.id.matchDetailsMPrice)?.text =
                        "$${(activity as MatchDetailActivity).matchDetails!!.priceMonthly!!.toInt()}"
                } else {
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

        // A null, zero or negative bound is replaced by an open end, so a match with neither bound
        // shows the range 10- to 60+ through the infoAgeLabel format.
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

        // A null isManualApproval leaves the switch as it was. The flag is raised around the
        // assignment so the checked-change listener does not send this value back to the server.
        if ((activity as MatchDetailActivity).matchDetails!!.isManualApproval != null) {
            settingApprovalSwitch = true
            view!!.findViewById<SwitchCompat>(R.id.matchDetailsApproveManually)?.isChecked =
                (activity as MatchDetailActivity).matchDetails!!.isManualApproval!!
            settingApprovalSwitch = false
        }

        // Only an organizer of a match that is not cancelled and not in status 40 or 50 sees the
        // switch.
        if ((activity as MatchDetailActivity).matchDetails!!.isOrganizer != null && (activity as MatchDetailActivity).matchDetails!!.isOrganizer!!
            && !matchAlreadyFinishedOrCanceled
        ) {
            view!!.findViewById<SwitchCompat>(R.id.matchDetailsApproveManually)?.visibility = View.VISIBLE
        } else {
            view!!.findViewById<SwitchCompat>(R.id.matchDetailsApproveManually)?.visibility = View.GONE
        }
    }

    // Missing place name or address shows an empty string so values from an earlier population are
    // cleared.
    private fun setMatchPlaceAndAddress() {
        //Place
        if (!(activity as MatchDetailActivity).matchDetails!!.placeName.isNullOrEmpty()) {
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsPlaceName)
                .text = (activity as MatchDetailActivity).matchDetails!!.placeName
        } else
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsPlaceName).text = ""

        //Address
        if (!(activity as MatchDetailActivity).matchDetails!!.address.isNullOrEmpty()) {
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsAddress)
                .text = (activity as MatchDetailActivity).matchDetails!!.address
        } else
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsAddress).text = ""
    }

    // Shows open spots and confirmed players with a progress bar scaled by 100 so the animation
    // can move in steps smaller than one player.
    private fun setMatchSpots() {

        val spots: Int = if ((activity as MatchDetailActivity).matchDetails!!.spots != null)
            (activity as MatchDetailActivity).matchDetails!!.spots!!
        else 0

        // A null confirmed count is written back as 0, so changeConfirmedPlayers can later unwrap
        // it with !! safely.
        val confirmedPlayers: Int = if ((activity as MatchDetailActivity).matchDetails!!.confirmedPlayers != null)
            (activity as MatchDetailActivity).matchDetails!!.confirmedPlayers!!
        else {
            (activity as MatchDetailActivity).matchDetails!!.confirmedPlayers = 0
            0
        }

        // The spots caption is shown only to organizers; a null isOrganizer hides it.
        if ((activity as MatchDetailActivity).matchDetails!!.isOrganizer != null) {
            if ((activity as MatchDetailActivity).matchDetails!!.isOrganizer!!)
                view!!.findViewById<AppCompatTextView>(R.id.matchDetailsSpotsText).visibility =
                    View.VISIBLE
            else
                view!!.findViewById<AppCompatTextView>(R.id.matchDetailsSpotsText).visibility =
                    View.GONE
        } else {
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsSpotsText).visibility =
                View.GONE
        }

        // The bar's full length is confirmed plus open spots: 3 confirmed and 7 open gives 10
        // players, stored as max 1000.
        val totalPlayers = confirmedPlayers + spots

        // The bar is reset only when it does not already show the target. With 3 confirmed and 7
        // open, a bar already at 300 of 1000 is left alone, so filling the page again with the
        // same numbers does not restart the animation.
        if ((view!!.findViewById<ProgressBar>(R.id.matchDetailsSpotsProgress)?.progress != confirmedPlayers * 100) ||
            (view!!.findViewById<ProgressBar>(R.id.matchDetailsSpotsProgress)?.max != totalPlayers * 100)) {
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsAvailableSpots)
                ?.text = String.format(getString(R.string.infoAvailableSpots), spots)
            // Confirmed count starts at zero; the progress animation counts it up
            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsConfirmedPlayers)
                ?.text = String.format(getString(R.string.infoConfirmed), 0)
            // Progress is set to 0 after max so the animation always starts from an empty bar.
            view!!.findViewById<ProgressBar>(R.id.matchDetailsSpotsProgress)?.max =
                (totalPlayers * 100)
            view!!.findViewById<ProgressBar>(R.id.matchDetailsSpotsProgress)?.progress = 0

            // The timer fires on a background thread after 1000 ms, so the animation start is
            // posted back to the UI thread before it touches views (if the page still has them:
            // a screen made again within the second has replaced it).
            val timer = Timer()
            // The timer cancels itself on its only run so its background thread ends.
            timer.schedule(timerTask {
                timer.cancel()
                ThreadUtil.runOnUiThread {
                    if (view != null) startPlayersProgressAnimation(
                        0,
                        confirmedPlayers,
                        true
                    )
                }
            }, 1000)
        }
    }

    // Fills the organizer block: name, phone icon and dial action, top-organizer flag and border,
    // rating text, and picture or initials.
    private fun setOrganizer() {
        view!!.matchDetailsOrganizerName.text =
            if ((activity as MatchDetailActivity).matchDetails!!.organizerName.isNullOrEmpty()) "" else (activity as MatchDetailActivity).matchDetails!!.organizerName

        // Icon choice in order: locked phone gives the blocked icon; otherwise status 50 or an
        // empty phone gives the inactive icon; only the remaining case gets the available icon and
        // a dial listener.
        if ((activity as MatchDetailActivity).matchDetails!!.organizerPhoneLocked != null && (activity as MatchDetailActivity).matchDetails!!.organizerPhoneLocked!!) {
            view!!.matchDetailsOrganizerPhone.setImageResource(R.drawable.ic_organizer_phone_blocked)
        } else {
            // Status 50: the organizer's phone is shown as inactive
            if ((activity as MatchDetailActivity).matchDetails!!.matchStatus != null && (activity as MatchDetailActivity).matchDetails!!.matchStatus!!.toInt() == 50) {
                view!!.matchDetailsOrganizerPhone.setImageResource(R.drawable.ic_organizer_phone_inactive)
            } else {
                if ((activity as MatchDetailActivity).matchDetails!!.phone.isNullOrEmpty()) {
                    view!!.matchDetailsOrganizerPhone.setImageResource(R.drawable.ic_organizer_phone_inactive)
                } else {
                    view!!.matchDetailsOrganizerPhone.setImageResource(R.drawable.ic_organizer_phone_available)
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call by itself.
                    view!!.matchDetailsOrganizerPhone.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(p0: View?) {
                            if (context != null) {
                                val intent = Intent(Intent.ACTION_DIAL)
                                intent.data = Uri.parse("tel:${(activity as MatchDetailActivity).matchDetails!!.phone}")
                                // startActivity throws when no app handles the intent, so the
                                // dialer is opened only if one resolves.
                                if (intent.resolveActivity(context!!.packageManager) != null) {
                                    context!!.startActivity(intent)
                                }
                            }
                        }

                    })
                }
            }
        }

        // A top organizer gets a flag drawable at the end of the label and the filled top border;
        // everyone else has the end drawable removed and the plain border.
        if ((activity as MatchDetailActivity).matchDetails!!.topOrganizer != null && (activity as MatchDetailActivity).matchDetails!!.topOrganizer!!) {
            view!!.matchDetailsOrganizerLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_organizer_flag, 0)
            view!!.matchDetailsOrganizerImageBorder.setImageResource(R.drawable.organizer_border_line_filled_top)
        } else {
            view!!.matchDetailsOrganizerLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            view!!.matchDetailsOrganizerImageBorder.setImageResource(R.drawable.organizer_border_line_filled)
        }

        // A null review count is shown as 0 through the same format string.
        view!!.matchDetailsOrganizerRating.text = if ((activity as MatchDetailActivity).matchDetails!!.organizerReviews != null) String.format(getString(R.string.infoOrganizerRating), (activity as MatchDetailActivity).matchDetails!!.organizerReviews) else String.format(getString(R.string.infoOrganizerRating), 0)

        // A picture is requested only when both a picture hash and an organizer ID exist. The hash
        // is the Glide signature, so a new hash makes Glide skip its cached image for the same
        // URL.
        if (!(activity as MatchDetailActivity).matchDetails!!.pictureHashOrganizer.isNullOrEmpty() && !(activity as MatchDetailActivity).matchDetails!!.organizerId.isNullOrEmpty()) {
            // Initials are hidden before the load; the target built by generateSimpleTarget
            // receives both views and the name.
            view!!.matchDetailsOrganizerInitials.visibility = View.GONE
            Glide.with(this)
                    .asBitmap()
                    .load(AppConstants.generateProfileURL(context, (activity as MatchDetailActivity).matchDetails!!.organizerId))
                    .apply(RequestOptions().signature(ObjectKey((activity as MatchDetailActivity).matchDetails!!.pictureHashOrganizer!!)))
                    .into(AppConstants.generateSimpleTarget(view!!.matchDetailsOrganizerImage, view!!.matchDetailsOrganizerInitials, (activity as MatchDetailActivity).matchDetails!!.organizerName))
        } else {
            // Without a picture hash or ID, initials built from the name replace the image.
            view!!.matchDetailsOrganizerInitials.text = AppConstants.getNameInitials((activity as MatchDetailActivity).matchDetails!!.organizerName)
            view!!.matchDetailsOrganizerInitials.visibility = View.VISIBLE
            view!!.matchDetailsOrganizerImage.visibility = View.GONE
        }
    }

    // Click and change handlers for views whose targets come from matchDetails at click time, so
    // they keep working after the details change.
    private fun setupListeners() {

        // Opens the chat screen with the organizer's ID and the name trimmed by
        // getFirstAndSecondName.
        view!!.findViewById<ImageView>(R.id.matchDetailsOrganizerChat).setOnClickListener {
            val mIntentOrganizer = Intent(context, ChatActivity::class.java)
            val details = (activity as MatchDetailActivity).matchDetails!!
            mIntentOrganizer.putExtra(
                "com.norvovia.app.Utils.PROFILE_ID",
                details.organizerId
            )
            mIntentOrganizer.putExtra(
                "com.norvovia.app.Utils.PROFILE_NAME",
                AppConstants.getFirstAndSecondName(details.organizerName)
            )
            context?.startActivity(mIntentOrganizer)
        }

        // Tapping the organizer name opens that profile by ID.
        view!!.findViewById<AppCompatTextView>(R.id.matchDetailsOrganizerName).setOnClickListener {
            val mIntentOrganizer = Intent(context, DetailProfileActivity::class.java)
            val details = (activity as MatchDetailActivity).matchDetails!!
            mIntentOrganizer.putExtra("com.norvovia.app.Utils.PROFILE_ID", details.organizerId)
            context?.startActivity(mIntentOrganizer)
        }

        // The date row shows the activity's dateBottomSheet with an empty tag.
        view!!.findViewById<View>(R.id.matchDetailsDateClicker)?.setOnClickListener {
            (activity as MatchDetailActivity).dateBottomSheet.show(
                (activity as MatchDetailActivity).supportFragmentManager,
                ""
            )
        }
        view!!.findViewById<View>(R.id.matchDetailsPlaceClicker)?.setOnClickListener {
            val details = (activity as MatchDetailActivity).matchDetails!!
            // Opens the match place in a maps app, only when coordinates and address are known
            if (details.latitude != null && details.longitude != null &&
                !details.address.isNullOrEmpty()
            ) {
                // A geo URI with a q query lets a maps app show the point with the address as the
                // search label.
                val mapIntent = Intent(Intent.ACTION_VIEW)
                // Spaces become '+' and other reserved characters are percent-encoded: 40.4, -3.7
                // and "Calle Mayor 5" give "geo:40.4,-3.7?q=Calle+Mayor+5".
                val uriString = String.format(
                    "geo:%s,%s?q=%s",
                    details.latitude,
                    details.longitude,
                    Uri.encode(details.address, " ").replace(" ", "+")
                )
                mapIntent.data = Uri.parse(uriString)
                // The map intent is sent only when some installed app can handle it, to avoid an
                // exception.
                if (mapIntent.resolveActivity((activity as MatchDetailActivity).packageManager) != null) {
                    startActivity(mapIntent)
                }
            }
        }

        // Fires on every checked change; changes made while the switch is filled from the match
        // details send no request, all others do.
        view!!.findViewById<SwitchCompat>(R.id.matchDetailsApproveManually)
            ?.setOnCheckedChangeListener { _, isChecked ->
                if (!settingApprovalSwitch) matchDetailInfoViewModel.toggleManualApprove(
                    isChecked,
                    (activity as MatchDetailActivity).matchID
                )
            }

        // Opens the organizer rating screen with the match ID and organizer fields; those may be
        // null and are passed through as they are.
        view!!.findViewById<AppCompatTextView>(R.id.matchDetailsOrganizerRating)
            ?.setOnClickListener {
                startActivity(
                    OrganizerRatingActivity.provideOrganizerIntent(
                        context!!,
                        (activity as MatchDetailActivity).matchID,
                        (activity as MatchDetailActivity).matchDetails?.organizerId,
                        (activity as MatchDetailActivity).matchDetails?.organizerName,
                        (activity as MatchDetailActivity).matchDetails?.pictureHashOrganizer,
                        (activity as MatchDetailActivity).matchDetails?.topOrganizer
                    )
                )
            }

        // See players goes to tab 1 and more info to tab 2 of the activity's pager.
        view!!.findViewById<AppCompatTextView>(R.id.matchDetailsSeePlayers).setOnClickListener {
            (activity as MatchDetailActivity).moveToTab(1)
        }
        view!!.findViewById<AppCompatTextView>(R.id.matchDetailsMoreInfo).setOnClickListener {
            (activity as MatchDetailActivity).moveToTab(2)
        }
    }

    // Both observers act only when contentIfNotHandled yields a value, and use the fragment as
    // lifecycle owner.
    private fun setupObservers() {
        matchDetailInfoViewModel.descriptionLiveData.observe(this, Observer {
            it?.contentIfNotHandled?.run {
                when (status) {
                    // While the save is running, a loading dialog blocks the screen and the
                    // keyboard is closed.
                    Resource.Status.LOADING -> {
                        (activity as MatchDetailActivity).showLoadingDialog(true)
                        KeyboardUtils.hideKeyboard(activity)
                    }
                    // On success the saved text is copied into matchDetails so cancel and later
                    // population restore it, and the section returns to read-only mode.
                    Resource.Status.SUCCESS -> {
                        (activity as MatchDetailActivity).showLoadingDialog(false)
                        (activity as MatchDetailActivity).matchDetails!!.descriptionMatch =
                            view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription)
                                ?.text.toString()
                        toggleDescription()
                    }
                    // On error the dialog closes, the section stays in edit mode, and the message
                    // is shown if there is one.
                    Resource.Status.ERROR -> {
                        (activity as MatchDetailActivity).showLoadingDialog(false)
                        error?.let {
                            val mToast = Toast.makeText(activity, it, Toast.LENGTH_SHORT)
                            mToast.show()
                        }
                    }
                }
            }
        })

        // Only errors are shown for the approval switch; loading and success change nothing on
        // screen.
        matchDetailInfoViewModel.manualApproveLiveData.observe(this, Observer {
            it?.contentIfNotHandled?.run {
                when (status) {
                    Resource.Status.LOADING -> {
                    }
                    Resource.Status.SUCCESS -> {
                    }
                    Resource.Status.ERROR -> {
                        error?.let {
                            val mToast = Toast.makeText(activity, it, Toast.LENGTH_SHORT)
                            mToast.show()
                        }
                    }
                }
            }
        })
    }

    // Animates the spots bar from progressValue (already scaled, null taken as 0) to max scaled by
    // 100; here max is a confirmed-player count, not the bar's length. With onlyText the confirmed
    // label counts up as well.
    private fun startPlayersProgressAnimation(progressValue: Int?, max: Int, onlyText : Boolean = false) {

        // Uses the animator returned by AppConstants.animateProgressBar; a null result means no
        // update listener and no start.
        val animator = AppConstants.animateProgressBar(this.view!!.findViewById(R.id.matchDetailsSpotsProgress),
                progressValue ?: 0, max * 100, 1200)

        // The value is worked out from the fraction toward the target, not from the start value.
        // With 5 confirmed it runs 0 to 500 and the label counts 0 to 5 by integer division.
        animator?.addUpdateListener { animation ->
            val animatedValue = ((max * 100).toFloat() * animation.animatedFraction).toInt()
            if(onlyText){
                this.view?.findViewById<AppCompatTextView>(R.id.matchDetailsConfirmedPlayers)?.run {
                    text =  String.format(getString(R.string.infoConfirmed),animatedValue/100)
                }
            }
            // Stops the update once the fragment has no context, since getDrawable below needs
            // one.
            context ?: return@addUpdateListener

            // Red below 300 (three players), green above
            this.view?.findViewById<ProgressBar>(R.id.matchDetailsSpotsProgress)?.run {
                progressDrawable = ContextCompat.getDrawable(
                        this@MatchInfoFragment.context!!,
                        if (animatedValue <= 300) R.drawable.horizontal_progress_spots_red_gradient
                        else R.drawable.horizontal_progress_spots_green_gradient
                )
            }
        }
        animator?.start()
    }

    // The field's enabled state is the mode flag: enabled means edit mode. Views are looked up
    // again in each delayed step with ?., so steps that fire after the view is gone do nothing.
    private fun toggleDescription(){

        // Leaving edit mode: editing stops and cancel hides at once; save hides 100 ms later and
        // the edit link returns 100 ms after that.
        if(this.view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription).isEnabled){
            this.view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription).isEnabled = false
            this.view!!.findViewById<AppCompatButton>(R.id.matchDetailsDescriptionCancel).visibility = View.GONE

            // Hide the save button, then show the edit button again, one step after the other
            val hideTimer = Timer()
            // Each TimerTask runs on the timer's own thread, so view changes are posted to the UI
            // thread and the timer cancels itself to end that thread.
            hideTimer.schedule(object : TimerTask() {
                override fun run() {
                    hideTimer.cancel()
                    ThreadUtil.runOnUiThread {
                        this@MatchInfoFragment.view?.findViewById<AppCompatButton>(R.id.matchDetailsDescriptionSave)?.visibility = View.GONE
                        val showTimer = Timer()
                        showTimer.schedule(object : TimerTask() {
                            override fun run() {
                                showTimer.cancel()
                                ThreadUtil.runOnUiThread {
                                    this@MatchInfoFragment.view?.findViewById<AppCompatTextView>(R.id.matchDetailsEditDescription)?.visibility = View.VISIBLE
                                }
                            }
                        }, 100)
                    }
                }
            },100)
        }
        else{

            // Entering edit mode: INVISIBLE keeps the edit link's space so the layout does not
            // jump while scrolling.
            this.view!!.findViewById<AppCompatTextView>(R.id.matchDetailsEditDescription).visibility = View.INVISIBLE
            // Scrolls the page over 500 ms so the description field comes to the top.
            ObjectAnimator.ofInt(this.view!!.findViewById<NestedScrollView>(R.id.nestedScrollView), "scrollY",  this.view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription).top).setDuration(500).start()

            // After the scroll, enable editing and open the keyboard
            val editTimer = Timer()
            // After 400 ms the field becomes editable and save and cancel appear; the keyboard
            // opens 100 ms later so the field is already enabled when it gets focus.
            editTimer.schedule(object : TimerTask() {
                override fun run() {
                    editTimer.cancel()
                    ThreadUtil.runOnUiThread {
                        this@MatchInfoFragment.view?.findViewById<AppCompatEditText>(R.id.matchDetailsDescription)?.isEnabled = true
                        this@MatchInfoFragment.view?.findViewById<AppCompatButton>(R.id.matchDetailsDescriptionSave)?.visibility = View.VISIBLE
                        this@MatchInfoFragment.view?.findViewById<AppCompatButton>(R.id.matchDetailsDescriptionCancel)?.visibility = View.VISIBLE

                        val keyboardTimer = Timer()
                        keyboardTimer.schedule(object : TimerTask() {
                            override fun run() {
                                keyboardTimer.cancel()
                                ThreadUtil.runOnUiThread{
                                    this@MatchInfoFragment.view?.let {
                                        AppConstants.openKeyboard(this@MatchInfoFragment.context, it.findViewById<AppCompatEditText>(R.id.matchDetailsDescription))
                                    }
                                }
                            }
                        }, 100)
                    }
                }
            },400)


        }


    }

    // Moves players between open spots and confirmed: add 1 turns 4 confirmed with 6 open into 5
    // and 5. The sum stays the same, so the bar's max set by setMatchSpots still fits. It requires
    // confirmedPlayers to be non-null, which setMatchSpots ensures.
    fun changeConfirmedPlayers(add: Int){
        val matchDetails = (activity as MatchDetailActivity).matchDetails!!
        matchDetails.confirmedPlayers = matchDetails.confirmedPlayers!! + add
        // A null spots count is taken as 0, so adding one player to it gives -1.
        matchDetails.spots = (matchDetails.spots ?: 0) + (add * -1)

        this.view!!.findViewById<AppCompatTextView>(R.id.matchDetailsAvailableSpots)?.run {
            text = String.format(getString(R.string.infoAvailableSpots), if(matchDetails.spots == 0)
                0 else matchDetails.spots)
        }
        this.view!!.findViewById<AppCompatTextView>(R.id.matchDetailsConfirmedPlayers)?.run {
            text = String.format(getString(R.string.infoConfirmed), if(matchDetails.confirmedPlayers == 0)
                0 else matchDetails.confirmedPlayers)
        }

        // Animates from the bar's current progress to the new count without the label count-up,
        // because both labels were already set above.
        startPlayersProgressAnimation(this.view!!.findViewById<ProgressBar>(R.id.matchDetailsSpotsProgress)?.progress, matchDetails.confirmedPlayers!!,false)
    }


    // Called after onCreateView, so view exists for initView. The view model must be created first
    // because initView subscribes to it.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.matchDetailInfoViewModel = ViewModelProviders.of(this, viewModelFactory).get(MatchDetailInfoViewModel::class.java)
        initView()
        // Details that came before the pager attached this page (or that were restored) fill it now.
        if ((activity as MatchDetailActivity).matchDetails != null) startFragmentPopulation()
    }


    // The view is not attached here; the container only supplies layout parameters.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_match_detail_info, container, false)
    }

    // Closes any keyboard left open by the description editor when the fragment is destroyed.
    override fun onDestroy() {
        KeyboardUtils.hideKeyboard(activity)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    // Public so it can be called again whenever matchDetails changes. It does nothing without an
    // attached activity and assumes matchDetails is non-null.
    fun startFragmentPopulation() {
        activity?.let {

            // Because && binds tighter than ||, this reads as (cancelled is true) or status 40 or
            // status 50, and a null cancelled counts as not cancelled.
            matchAlreadyFinishedOrCanceled = (activity as MatchDetailActivity).matchDetails!!.cancelled != null &&
                    (activity as MatchDetailActivity).matchDetails!!.cancelled!! ||
                    (activity as MatchDetailActivity).matchDetails!!.matchStatus == 40 ||
                    (activity as MatchDetailActivity).matchDetails!!.matchStatus == 50


            // The action area is shown only when cancelled is non-null and false and a status
            // exists. It starts visible and branches below hide it; a status not listed in the
            // when keeps it visible with its label unchanged.
            if ((activity as MatchDetailActivity).matchDetails!!.cancelled != null && !(activity as MatchDetailActivity).matchDetails!!.cancelled!! &&
                    (activity as MatchDetailActivity).matchDetails!!.matchStatus != null) {
                view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).visibility = View.VISIBLE
                view!!.findViewById<AppCompatTextView>(R.id.matchDetailsMoreInfo).visibility = View.VISIBLE
                view!!.findViewById<View>(R.id.actionButtonDivider).visibility = View.VISIBLE

                when((activity as MatchDetailActivity).matchDetails!!.matchStatus) {
                    // Status 20: organizers see a countdown, participants with myState "X" see the
                    // about-to-start label, and everyone else gets no action area.
                    20 -> {
                        if ((activity as MatchDetailActivity).matchDetails!!.isOrganizer != null && (activity as MatchDetailActivity).matchDetails!!.isOrganizer!!) {
                            if(!(activity as MatchDetailActivity).matchDetails!!.timeToStart.isNullOrEmpty()){

                                // timeToStart is read as hours before the colon and minutes after:
                                // "02:15" shows the hours text with "02", while "00:45" falls to
                                // the minutes text with "45". A missing value shows the hours text
                                // with 0.
                                val timeToStart = (activity as MatchDetailActivity).matchDetails!!.timeToStart!!.split(":")

                                if(timeToStart[0].toInt() > 0){
                                    view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).refreshLayout(String.format(getString(R.string.actionTimeToTrackMatch),timeToStart[0]),R.drawable.background_matchdetail_action_border)
                                }else{
                                    view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).refreshLayout(String.format(getString(R.string.actionTimeToTrackMatchMinutes),timeToStart[1]),R.drawable.background_matchdetail_action_border)
                                }

                            }else{
                                view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).refreshLayout(String.format(getString(R.string.actionTimeToTrackMatch),"0"),R.drawable.background_matchdetail_action_border)
                            }

                        } else if ((activity as MatchDetailActivity).matchDetails!!.myState == "X") {
                            view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton)
                                    .refreshLayout(getString(R.string.actionAboutStart),
                                            R.drawable.background_matchdetail_action_border)
                        } else {
                            view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).visibility = View.GONE
                            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsMoreInfo).visibility = View.GONE
                            view!!.findViewById<View>(R.id.actionButtonDivider).visibility = View.GONE
                        }

                        // For both statuses 20 and 30, myState "I" with a known inviter shows who
                        // sent the invitation. The label is only ever shown here, never hidden.
                        if ((activity as MatchDetailActivity).matchDetails!!.myState != null && (activity as MatchDetailActivity).matchDetails!!.myState == "I" && !(activity as MatchDetailActivity).matchDetails!!.invitorNickname.isNullOrEmpty()) {
                            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsInvitelabel).text = String.format(
                                    getString(R.string.infoInvitedBy), (activity as MatchDetailActivity).matchDetails!!.invitorNickname)
                            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsInvitelabel).visibility = View.VISIBLE
                        }
                    }
                    // Status 30: organizers get a filled button that records an analytics event
                    // and opens match tracking with the match's ID, start, finish and date.
                    30 -> {
                        if ((activity as MatchDetailActivity).matchDetails!!.isOrganizer != null &&
                                (activity as MatchDetailActivity).matchDetails!!.isOrganizer!! ) {
                            view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton)
                                    .refreshLayout(getString(R.string.actionTrackMatch),
                                            R.drawable.background_matchdetail_action)
                            view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).setOnCLickListener(object : MatchDetailActionButton.OnClickListener{
                                override fun onItemClicked() {
                                    AnalyticsUtils2.matchTrack(context, activity, (activity as MatchDetailActivity).matchID)

                                    val intent = Intent(context, TrackMatchActivity::class.java)
                                    intent.putExtra(
                                        "com.norvovia.app.Utils.MATCH_ID",
                                        (activity as MatchDetailActivity).matchID
                                    )
                                    intent.putExtra(
                                        "com.norvovia.app.Utils.MATCH_START_TIME",
                                        (activity as MatchDetailActivity).matchDetails?.startTime
                                    )
                                    intent.putExtra(
                                        "com.norvovia.app.Utils.MATCH_FINISH_TIME",
                                        (activity as MatchDetailActivity).matchDetails?.finishTime
                                    )
                                    intent.putExtra(
                                        "com.norvovia.app.Utils.MATCH_DATE",
                                        (activity as MatchDetailActivity).matchDetails?.date
                                    )
                                    startActivity(intent)
                                }
                            })

                        } else {

                            // Non-organizers in status 30 get the same about-to-start label as in
                            // status 20, and only with myState "X".
                            if((activity as MatchDetailActivity).matchDetails!!.myState == "X"){
                                 view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton)
                                        .refreshLayout(getString(R.string.actionAboutStart),
                                                R.drawable.background_matchdetail_action_border)
                            }else{
                                view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).visibility = View.GONE
                                view!!.findViewById<AppCompatTextView>(R.id.matchDetailsMoreInfo).visibility = View.GONE
                                view!!.findViewById<View>(R.id.actionButtonDivider).visibility = View.GONE
                            }
                        }

                        if ((activity as MatchDetailActivity).matchDetails!!.myState != null && (activity as MatchDetailActivity).matchDetails!!.myState == "I"
                                && !(activity as MatchDetailActivity).matchDetails!!.invitorNickname.isNullOrEmpty()) {
                            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsInvitelabel).text = String.format(
                                    getString(R.string.infoInvitedBy), (activity as MatchDetailActivity).matchDetails!!.invitorNickname)
                            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsInvitelabel).visibility = View.VISIBLE
                        }
                    }
                    // Statuses 40, 45 and 50 share this branch, but the organizer path below
                    // leaves out 50, so in status 50 organizers are handled like other players.
                    40, 45, 50 -> {
                        if ((activity as MatchDetailActivity).matchDetails!!.matchStatus != 50 &&
                                (activity as MatchDetailActivity).matchDetails!!.isOrganizer != null && (activity as MatchDetailActivity).matchDetails!!.isOrganizer!!) {

                            if ((activity as MatchDetailActivity).matchDetails!!.matchStatus == 40) {
                                // A null rankingComplete counts as not complete, so the rank
                                // button shows until the server reports true.
                                if ((activity as MatchDetailActivity).matchDetails!!.myState == "X" &&
                                        !((activity as MatchDetailActivity).matchDetails!!.rankingComplete != null &&
                                        (activity as MatchDetailActivity).matchDetails!!.rankingComplete!!)) {
                                    view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).refreshLayout(getString(R.string.actionRankPlayers),
                                            R.drawable.background_matchdetail_action)
                                    view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).setOnCLickListener(object : MatchDetailActionButton.OnClickListener{
                                        override fun onItemClicked() {
                                            // The ranking screen opens at the first step not yet
                                            // done: step one false gives 0, else step two false
                                            // gives 1, else 2. A null step counts as done, so step
                                            // one true with step two null gives 2.
                                            if ((activity as MatchDetailActivity).matchDetails!!.rankingStepOne != null && !(activity as MatchDetailActivity).matchDetails!!.rankingStepOne!!) {
                                                startActivity(RankingActivity.provideRankingIntent(context!!, (activity as MatchDetailActivity).matchID!!, 0, (activity as MatchDetailActivity).matchDetails?.isOrganizer!!))
                                            } else if ((activity as MatchDetailActivity).matchDetails!!.rankingStepTwo != null && !(activity as MatchDetailActivity).matchDetails!!.rankingStepTwo!!) {
                                                startActivity(RankingActivity.provideRankingIntent(context!!, (activity as MatchDetailActivity).matchID!!, 1, (activity as MatchDetailActivity).matchDetails?.isOrganizer!!))
                                            } else {
                                                startActivity(RankingActivity.provideRankingIntent(context!!, (activity as MatchDetailActivity).matchID!!, 2, (activity as MatchDetailActivity).matchDetails?.isOrganizer!!))
                                            }
                                        }

                                    })
                                } else {
                                    // Once the organizer has ranked, the rest of the approval
                                    // window is shown with the same hours-then-minutes rule as
                                    // timeToStart; finishRanking is unwrapped with !! here.
                                    val finishRanking = (activity as MatchDetailActivity).matchDetails!!.finishRanking!!.split(":")

                                    if(finishRanking[0].toInt() > 0){
                                        view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).refreshLayout(String.format(getString(R.string.actionTimeToApproveRank),finishRanking[0]),R.drawable.background_matchdetail_action_border)
                                    }else{
                                        view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).refreshLayout(String.format(getString(R.string.actionTimeToApproveRankMinutes),finishRanking[1]),R.drawable.background_matchdetail_action_border)
                                    }
                                }
                            } else {
                                // Status 45 organizers get an approve-rankings button that only
                                // switches to tab 2.
                                view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton)
                                        .refreshLayout(getString(R.string.actionApproveRank),
                                                R.drawable.background_matchdetail_action)
                                view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).setOnCLickListener(object : MatchDetailActionButton.OnClickListener{
                                    override fun onItemClicked() {
                                        (activity as MatchDetailActivity).moveToTab(2)
                                    }

                                })
                            }

                        } else if ((activity as MatchDetailActivity).matchDetails!!.myState == "X" &&
                                !((activity as MatchDetailActivity).matchDetails!!.rankingComplete != null &&
                                (activity as MatchDetailActivity).matchDetails!!.rankingComplete!!)) {
                            // Players who still have to rank, and everyone once the match is finished
                            view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).refreshLayout(getString(R.string.actionRankPlayers),
                                    R.drawable.background_matchdetail_action)
                            // Uses the same step order as the organizer listener, but passes
                            // isOrganizer == true, so a null isOrganizer goes through as false.
                            view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).setOnCLickListener(object : MatchDetailActionButton.OnClickListener{
                                override fun onItemClicked() {
                                    if ((activity as MatchDetailActivity).matchDetails!!.rankingStepOne != null && !(activity as MatchDetailActivity).matchDetails!!.rankingStepOne!!) {
                                        startActivity(RankingActivity.provideRankingIntent(context!!, (activity as MatchDetailActivity).matchID!!, 0, (activity as MatchDetailActivity).matchDetails?.isOrganizer == true))
                                    } else if ((activity as MatchDetailActivity).matchDetails!!.rankingStepTwo != null && !(activity as MatchDetailActivity).matchDetails!!.rankingStepTwo!!) {
                                        startActivity(RankingActivity.provideRankingIntent(context!!, (activity as MatchDetailActivity).matchID!!, 1, (activity as MatchDetailActivity).matchDetails?.isOrganizer == true))
                                    } else {
                                        startActivity(RankingActivity.provideRankingIntent(context!!, (activity as MatchDetailActivity).matchID!!, 2, (activity as MatchDetailActivity).matchDetails?.isOrganizer == true))
                                    }
                                }
                                })
                        }else {
                            view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).visibility = View.GONE
                            view!!.findViewById<AppCompatTextView>(R.id.matchDetailsMoreInfo).visibility = View.GONE
                            view!!.findViewById<View>(R.id.actionButtonDivider).visibility = View.GONE

                        }
                    }
                }

            } else {
                // Cancelled matches, a null cancelled flag or a null status hide the button, the
                // more-info link and the divider.
                view!!.findViewById<MatchDetailActionButton>(R.id.matchDetailsActionButton).visibility = View.GONE
                view!!.findViewById<AppCompatTextView>(R.id.matchDetailsMoreInfo).visibility = View.GONE
                view!!.findViewById<View>(R.id.actionButtonDivider).visibility = View.GONE
            }

            // Runs after matchAlreadyFinishedOrCanceled is set above, because setMatchInformations
            // reads it.
            setMatchDateAndTime()
            setMatchPlaceAndAddress()
            setMatchSpots()
            setOrganizer()
            setDescription()
            setMatchInformations()
        }
    }

companion object {
        private const val MULTIPLIER = 100

        /**
         * Gives the fragment an empty arguments bundle; all content comes from the hosting
         * activity.
         */
        fun newInstance()
        :MatchInfoFragment{
            val fragment =
                MatchInfoFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
