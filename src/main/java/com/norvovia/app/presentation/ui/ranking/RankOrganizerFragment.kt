/*
 * Shows one organizer's match details in a ranking flow and lets the user rate the organizer
 * thumbs up or down, with a comment. On activity creation it builds a location-based request and
 * asks RankingOrganizerViewModel for the details. An observer on organizerDetailLiveData fills the
 * screen and keeps the result in organizerDetail. The thumb buttons set votePositive and enable
 * the continue button, whose click sends an OrganizerRanking built from the stored details. A
 * second observer shows errors or, on success, asks the host to move to RankStatisticsFragment.
 */
package com.norvovia.app.presentation.ui.ranking

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.tools.GPSTracker
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.data.model.GetOrganizerPost
import com.norvovia.app.data.model.OrganizerRanking
import com.norvovia.app.data.store.remote.dto.ranking.OrganizerDetailsDTO
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

import dagger.android.support.DaggerFragment

import kotlinx.android.synthetic.main.fragment_rank_organizer.*

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import javax.inject.Inject

/**
 * Needs a host activity that is a RankingActivity, which supplies matchID, the toolbar title and
 * the loading dialog, and a ViewModelProvider.Factory and GPSTracker injected through
 * DaggerFragment.
 */
class RankOrganizerFragment : DaggerFragment() {

    private lateinit var rankingOrganizerViewModel: RankingOrganizerViewModel
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Assigned by a cast in onActivityCreated, which throws if the host is not a RankingActivity.
     */
    private lateinit var containerActivity: RankingActivity

    /**
     * Stays null when the host does not implement FragmentControllerCallBack, in which case a
     * successful ranking moves nowhere.
     */
    private var fragmentCallBack: FragmentControllerCallBack? = null

    /**
     * Null until a thumb button is tapped; changeButtons sets it to true for up and false for
     * down.
     */
    private var votePositive: Boolean? = null

    @Inject
    lateinit var gpsTracker: GPSTracker

    /**
     * Only set by a successful details response, so the continue click checks isInitialized before
     * reading it.
     */
    private lateinit var organizerDetail: OrganizerDetailsDTO

    companion object {

        /**
         * The arguments bundle is empty; all inputs come from the host activity and the view
         * model.
         */
        fun newInstance(): RankOrganizerFragment {
            val args = Bundle()
            val fragment = RankOrganizerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Order matters here: the view model and containerActivity must be assigned before initView,
     * because the observers registered there call into both.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (activity is FragmentControllerCallBack)
            fragmentCallBack = activity as FragmentControllerCallBack

        rankingOrganizerViewModel = ViewModelProviders.of(this, viewModelFactory).get(RankingOrganizerViewModel::class.java)

        containerActivity = activity as RankingActivity
        containerActivity.setToolbarTitle(getString(R.string.rankingPlaceToolbar))

        initView()

        // With location available, each coordinate falls back separately to the AppConstants
        // default when the tracker returns no location; without it, only the defaults are sent,
        // along with the host's matchID.
        val organizerPost = if(AppConstants.hasLocationPermissionAndLocationIsEnabled(context)) {
            val tracker = gpsTracker.deviceLocation
            GetOrganizerPost((tracker?.latitude ?: AppConstants.CURRENT_LATITUDE_DOUBLE).toString(), (tracker?.longitude ?: AppConstants.CURRENT_LONGITUDE_DOUBLE).toString(), containerActivity.matchID)
        }else {
            GetOrganizerPost(AppConstants.CURRENT_LATITUDE_DOUBLE.toString(), AppConstants.CURRENT_LONGITUDE_DOUBLE.toString(), containerActivity.matchID)
        }
        rankingOrganizerViewModel?.getOrganizerDetails(organizerPost)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_rank_organizer, container, false)
    }

    /**
     * The continue button starts disabled, so a ranking cannot be sent before a vote is chosen.
     */
    private fun initView() {
        enableButton(false)
        setupListeners()
        setupObservers()
    }

    private fun setupListeners() {
        thumbUp.setOnClickListener {
            changeButtons(true)
        }

        thumbDown.setOnClickListener {
            changeButtons(false)
        }

        // A click before the details arrive does nothing. The comment text is sent as typed, even
        // when empty.
        continueToNextRanking.setOnClickListener {
            if (::organizerDetail.isInitialized)
                rankingOrganizerViewModel?.rankOrganizer(OrganizerRanking(containerActivity.matchID, organizerDetail.id, votePositive, comment.text.toString()))
        }
    }

    private fun setupObservers() {
        // Each emission is handled only when contentIfNotHandled yields content; LOADING shows the
        // host's loading dialog, and SUCCESS and ERROR hide it.
        rankingOrganizerViewModel.organizerDetailLiveData.observe(this, Observer { event ->
            event?.contentIfNotHandled?.let {
                when (it.status) {
                    Resource.Status.LOADING -> {
                        containerActivity.showLoadingDialog(true)
                    }
                    Resource.Status.SUCCESS -> {
                        containerActivity.showLoadingDialog(false)
                        it.data?.let {organizerDTO ->
                            organizerDetail = organizerDTO
                            //Display organizer name
                            organizerName?.text = organizerDetail.fullName
                            //Display match name
                            matchName?.text = organizerDetail.matchName
                            //Display match date
                            if(!organizerDetail.date.isNullOrEmpty()){
                                // If the date fails to parse, the error is only printed and date
                                // keeps its initial value, the current time, so today's day and
                                // month are shown. A valid yyyy-MM-dd value with day 7 shows "07"
                                // and the month abbreviation in the default locale.
                                val cal = Calendar.getInstance()
                                var date = Date()
                                val monthDf = SimpleDateFormat("MMM", Locale.getDefault())
                                try {
                                    date= SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(organizerDetail.date)
                                } catch (e: ParseException) {
                                    e.printStackTrace()
                                }
                                cal.time = date
                                val dayOfMonth = cal.get(Calendar.DAY_OF_MONTH)
                                val monthName = monthDf.format(date)
                                matchDay?.text = String.format("%02d", dayOfMonth)
                                matchMonth?.text = monthName
                            }
                            //Display match placeName
                            val placeName = if(!organizerDetail.placeName.isNullOrEmpty()) organizerDetail.placeName else ""
                            // Distance is appended only when present, not -1, and location is on.
                            // For example, 1500 becomes "1.5 km" and 2000 becomes "2.0 km".
                            // Exactly 1000 is not above the threshold, so it stays "1000 m".
                            // String.format uses the default locale, so the decimal separator can
                            // differ.
                            if(organizerDetail.distance != null && organizerDetail.distance != -1 && AppConstants.hasLocationPermissionAndLocationIsEnabled(context)) {
                                val distance: String = if (organizerDetail.distance!!> 1000) {
                                    if (organizerDetail.distance!! / 1000.0 % 1.0 != 0.0) {
                                        "${String.format("%.1f", organizerDetail.distance!! / 1000.0)} km"
                                    } else {
                                        "${(organizerDetail.distance!! / 1000.0)} km"
                                    }
                                } else if (organizerDetail.distance!!% 1.0 != 0.0) {
                                    "${String.format("%.1f", organizerDetail.distance!!.toDouble())} m"
                                } else {
                                    "${organizerDetail.distance} m"
                                }
                                // Place and distance are joined with a bullet; if placeName is
                                // empty the text starts with the separator.
                                matchAddress?.text = "$placeName • $distance"
                            } else {
                                matchAddress?.text = placeName
                            }
                            //Display match image
                            if(organizerDetail.matchPictureHash == null || organizerDetail.matchPictureHash?.trim { c -> c <= ' ' }.isNullOrEmpty() || containerActivity.matchID.isNullOrEmpty()){
                                matchPhoto?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.match_image_grass))
                            } else {
                                // Using the hash as the Glide signature makes a changed hash load
                                // a fresh image instead of a cached one; load errors show the
                                // grass drawable.
                                val requestOptions = RequestOptions().error(R.drawable.match_image_grass).signature(ObjectKey(organizerDetail.matchPictureHash!!))
                                Glide.with(requireContext()).asBitmap().load(AppConstants.generateMatchURL(context, containerActivity.matchID)).apply(requestOptions).into(matchPhoto)
                            }
                            //Display organizer photo
                            if(organizerDetail.pictureHash.isNullOrEmpty() || organizerDetail.id.isNullOrEmpty()) {
                                AppConstants.setImageInitials(organizerPhoto, organizerInitials, organizerDetail.fullName)
                            } else {
                                // Initials are hidden before loading; the target from
                                // generateSimpleTarget also receives them and fullName.
                                organizerInitials?.visibility = View.GONE
                                Glide.with(this).asBitmap().load(AppConstants.generateProfileURL(context, organizerDetail.id))
                                    .apply(RequestOptions().signature(ObjectKey(organizerDetail.pictureHash!!)))
                                    .into(AppConstants.generateSimpleTarget(organizerPhoto, organizerInitials, organizerDetail.fullName))
                            }
                        }
                    }
                    // The error text from the Resource is shown as a long toast; a null error only
                    // hides the dialog.
                    Resource.Status.ERROR -> {
                        containerActivity.showLoadingDialog(false)
                        it.error?.let {error ->
                            Toast.makeText(activity, error, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        })

        // Same event handling as the details observer, but SUCCESS hands control to the statistics
        // screen through fragmentCallBack.
        rankingOrganizerViewModel.rankOrganizerLiveData.observe(this, Observer { event ->
            event?.contentIfNotHandled?.let {
                when (it.status) {
                    Resource.Status.LOADING -> {
                        containerActivity.showLoadingDialog(true)
                    }
                    Resource.Status.SUCCESS -> {
                        containerActivity.showLoadingDialog(false)
                        fragmentCallBack?.moveToFragment(RankStatisticsFragment.newInstance())
                    }
                    Resource.Status.ERROR -> {
                        containerActivity.showLoadingDialog(false)
                        it.error?.let {error ->
                            Toast.makeText(activity, error, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        })
    }

    /**
     * The chosen button gets white text and icon, the selected background and full opacity. The
     * other gets black text and icon, the unselected background and half opacity. Tapping either
     * again just reapplies this, so the last tap decides the vote.
     */
    private fun changeButtons(isUp: Boolean) {
        if (isUp) {
            thumbUpText.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            thumbUpText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ranking_tu_white, 0)
            thumbUp.setBackgroundResource(R.drawable.background_button_rank_selected)
            thumbUp.alpha = 1.0f

            thumbDownText.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBlack))
            thumbDownText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ranking_td_black, 0)
            thumbDown.setBackgroundResource(R.drawable.background_button_rank_unselected)
            thumbDown.alpha = 0.5f
        } else {
            thumbUpText.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBlack))
            thumbUpText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ranking_tu_black, 0)
            thumbUp.setBackgroundResource(R.drawable.background_button_rank_unselected)
            thumbUp.alpha = 0.5f

            thumbDownText.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            thumbDownText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ranking_td_white, 0)
            thumbDown.setBackgroundResource(R.drawable.background_button_rank_selected)
            thumbDown.alpha = 1.0f
        }
        votePositive = isUp
        enableButton(true)
    }

    /**
     * Safe calls are used because the synthetic view can be null when the layout is not present.
     */
    private fun enableButton(enable: Boolean) {
        if (enable) {
            continueToNextRanking?.isEnabled = true
            continueToNextRanking?.setBackgroundResource(R.drawable.background_button_corner_black)
        } else if (!enable) {
            continueToNextRanking?.isEnabled = false
            continueToNextRanking?.setBackgroundResource(R.drawable.background_button_corner_black_disabled)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
