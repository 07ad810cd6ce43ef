/*
 * The host activity must be a RankingActivity: its matchID drives both requests, and its loading
 * dialog and toolbar are used throughout. onActivityCreated sets up listeners and observers, then
 * asks RankingPlaceViewModel for the place details. A successful answer fills the name, address
 * and photo and is kept in placeDetail. The star bar sets the label and enables the continue
 * button, whose click sends the match id, the stored place id and the rating to rankPlace. Both
 * responses hide the loading dialog and show any error text in a toast.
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
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.data.model.PlaceRanking
import com.norvovia.app.data.model.PlaceToRankingModel
import com.norvovia.app.presentation.ui.register.utils.FragmentControllerCallBack
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

import dagger.android.support.DaggerFragment

import kotlinx.android.synthetic.main.fragment_rank_place.*

import javax.inject.Inject

/**
 * First ranking step of the organizer: rates the place of the match with stars. A successful vote
 * moves on to RankStatisticsFragment.
 */
class RankPlaceFragment : DaggerFragment() {

    private lateinit var rankingPlaceViewModel: RankingPlaceViewModel
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var containerActivity: RankingActivity

    /**
     * Stays null when the host doesn't implement FragmentControllerCallBack; in that case a
     * successful vote doesn't move on.
     */
    private var fragmentCallBack: FragmentControllerCallBack? = null

    /**
     * Set only by a successful details response. A click before that sends a null place id.
     */
    private var placeDetail: PlaceToRankingModel? = null

    companion object {

        /**
         * The bundle is empty because the match id comes from the host activity, not from
         * arguments.
         */
        fun newInstance(): RankPlaceFragment {
            val args = Bundle()
            val fragment = RankPlaceFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (activity is FragmentControllerCallBack)
            fragmentCallBack = activity as FragmentControllerCallBack

        rankingPlaceViewModel = ViewModelProviders.of(this, viewModelFactory).get(RankingPlaceViewModel::class.java)

        // The host must be a RankingActivity; any other host fails this cast with a
        // ClassCastException.
        containerActivity = activity as RankingActivity
        containerActivity.setToolbarTitle(getString(R.string.rankingPlaceToolbar))

        // initView runs before the request, so the button starts disabled and the observers are
        // attached by the time the details arrive.
        initView()

        rankingPlaceViewModel.getPlaceDetails(containerActivity.matchID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_rank_place, container, false)
    }

    private fun initView() {
        // Continue stays disabled until some stars are given.
        enableButton(false)
        setupListeners()
        setupObservers()
    }

    private fun setupListeners() {
        // Example: a rating of 2.5 is above 2 and at most 3, so the label reads rankGood in upper
        // case. A rating of 0 restores the prompt and disables the button, and anything over 4
        // gives rankExcelent.
        stars.setOnRatingChangeListener { _, rating ->
            labelStars.text = when {
                rating == 0f -> getString(R.string.giveYourRating)
                rating <= 1.0f -> getString(R.string.rankBad).toUpperCase()
                rating <= 2.0f -> getString(R.string.rankNotBad).toUpperCase()
                rating <= 3.0f -> getString(R.string.rankGood).toUpperCase()
                rating <= 4.0f -> getString(R.string.rankVGood).toUpperCase()
                else -> getString(R.string.rankExcelent).toUpperCase()
            }
            enableButton(rating > 0)
        }

        continueToNextRanking.setOnClickListener {
            rankingPlaceViewModel.rankPlace(PlaceRanking(containerActivity.matchID, placeDetail?.id, stars.rating))
        }
    }

    private fun setupObservers() {
        rankingPlaceViewModel.placeDetailLiveData.observe(this, Observer { event ->
            event?.contentIfNotHandled?.let {
                when (it.status) {
                    Resource.Status.LOADING -> containerActivity.showLoadingDialog(true)
                    Resource.Status.SUCCESS -> {
                        containerActivity.showLoadingDialog(false)
                        it.data?.let { place ->
                            placeDetail = place
                            placeName?.text = place.name
                            placeAddress?.text = place.address
                            // The remote photo needs both a picture hash and a place id. Without
                            // either one, the grass drawable is shown and no request is made.
                            if (place.pictureHash.isNullOrEmpty() || place.id.isNullOrEmpty()) {
                                placePhoto?.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.match_image_grass))
                            } else {
                                // The hash is Glide's cache signature, so a new hash for the same
                                // establishment URL loads a fresh picture instead of the cached
                                // one. A failed load falls back to the grass drawable.
                                val requestOptions = RequestOptions().error(R.drawable.match_image_grass).signature(ObjectKey(place.pictureHash!!))
                                Glide.with(this).asBitmap().load(AppConstants.generateEstablishmentURL(context, place.id)).apply(requestOptions).into(placePhoto)
                            }
                        }
                    }
                    Resource.Status.ERROR -> {
                        containerActivity.showLoadingDialog(false)
                        // The dialog is hidden even when the error has no text; only non-null
                        // error text makes a toast.
                        it.error?.let { error ->
                            Toast.makeText(activity, error, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        })

        rankingPlaceViewModel.rankPlaceLiveData.observe(this, Observer { event ->
            event?.contentIfNotHandled?.let {
                when (it.status) {
                    Resource.Status.LOADING -> containerActivity.showLoadingDialog(true)
                    Resource.Status.SUCCESS -> {
                        containerActivity.showLoadingDialog(false)
                        // Navigation runs only on success. After an error the user stays here with
                        // the stars unchanged and can press continue again.
                        fragmentCallBack?.moveToFragment(RankStatisticsFragment.newInstance())
                    }
                    Resource.Status.ERROR -> {
                        containerActivity.showLoadingDialog(false)
                        it.error?.let { error ->
                            Toast.makeText(activity, error, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        })
    }

    /**
     * Both the enabled state and the background are set, because the disabled look comes from a
     * separate drawable. The ?. calls skip both if the view isn't there.
     */
    private fun enableButton(enable: Boolean) {
        continueToNextRanking?.isEnabled = enable
        continueToNextRanking?.setBackgroundResource(
                if (enable) R.drawable.background_button_corner_black else R.drawable.background_button_corner_black_disabled)
    }
}
