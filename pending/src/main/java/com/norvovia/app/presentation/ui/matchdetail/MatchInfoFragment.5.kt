package com.norvovia.app.presentation.ui.matchdetail

import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.KeyboardUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.presentation.ui.activity.ChatActivity
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import dagger.android.support.DaggerFragment

/**
 * Every handler casts the host to MatchDetailActivity and reads its matchDetails and matchID, so
 * this fragment only works inside that activity; any other host throws ClassCastException on the
 * first tap or update.
 */
class MatchInfoFragment : DaggerFragment() {

    companion object {
        fun newInstance(): MatchInfoFragment {
            val args = Bundle()

            val fragment = MatchInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var matchDetailInfoViewModel: MatchDetailInfoViewModel

    /**
     * Uses view!!, so it must run only after the view has been created.
     */
    private fun setupListeners() {

        view!!.findViewById<ImageView>(R.id.matchDetailsOrganizerChat).setOnClickListener {
            val mIntentOrganizer = Intent(context, ChatActivity::class.java)
            // Throws if the chat icon is tapped before the match details have loaded.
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

        view!!.findViewById<AppCompatTextView>(R.id.matchDetailsOrganizerName).setOnClickListener {
            val mIntentOrganizer = Intent(context, DetailProfileActivity::class.java)
            val details = (activity as MatchDetailActivity).matchDetails!!
            mIntentOrganizer.putExtra("com.norvovia.app.Utils.PROFILE_ID", details.organizerId)
            context?.startActivity(mIntentOrganizer)
        }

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
                val mapIntent = Intent(Intent.ACTION_VIEW)
                // Only spaces are replaced: 40.4, -3.7 and "Calle Mayor 5" give
                // "geo:40.4,-3.7?q=Calle+Mayor+5".
                val uriString = String.format(
                    "geo:%s,%s?q=%s",
                    details.latitude,
                    details.longitude,
                    details.address?.replace(" ", "+")
                )
                mapIntent.data = Uri.parse(uriString)
                // Without this check, a device with no app for geo: URIs would throw
                // ActivityNotFoundException.
                if (mapIntent.resolveActivity((activity as MatchDetailActivity).packageManager) != null) {
                    startActivity(mapIntent)
                }
            }
        }

        // Fires on every checked change, including programmatic setChecked calls made after this
        // listener is attached, and each one sends a request.
        view!!.findViewById<SwitchCompat>(R.id.matchDetailsApproveManually)
            ?.setOnCheckedChangeListener { _, isChecked ->
                matchDetailInfoViewModel.toggleManualApprove(
                    isChecked,
                    (activity as MatchDetailActivity).matchID
                )
            }

        view!!.findViewById<AppCompatTextView>(R.id.matchDetailsOrganizerRating)
            ?.setOnClickListener {
                // Passes nullable organizer fields, so this opens even before details load, unlike
                // the chat and profile taps.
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

        view!!.findViewById<AppCompatTextView>(R.id.matchDetailsSeePlayers).setOnClickListener {
            (activity as MatchDetailActivity).moveToTab(1)
        }
        view!!.findViewById<AppCompatTextView>(R.id.matchDetailsMoreInfo).setOnClickListener {
            (activity as MatchDetailActivity).moveToTab(2)
        }
    }

    private fun setupObservers() {
        matchDetailInfoViewModel.descriptionLiveData.observe(this, Observer {
            it?.contentIfNotHandled?.run {
                when (status) {
                    // The keyboard is hidden while the description is being saved.
                    Resource.Status.LOADING -> {
                        (activity as MatchDetailActivity).showLoadingDialog(true)
                        KeyboardUtils.hideKeyboard(activity)
                    }
                    // The saved description is copied from the edit text, not from the response,
                    // so the activity's copy matches what the user typed before the view leaves
                    // edit mode.
                    Resource.Status.SUCCESS -> {
                        (activity as MatchDetailActivity).showLoadingDialog(false)
                        (activity as MatchDetailActivity).matchDetails!!.descriptionMatch =
                            view!!.findViewById<AppCompatEditText>(R.id.matchDetailsDescription)
                                ?.text.toString()
                        toggleDescription()
                    }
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

        matchDetailInfoViewModel.manualApproveLiveData.observe(this, Observer {
            it?.contentIfNotHandled?.run {
                when (status) {
                    Resource.Status.LOADING -> {
                    }
                    Resource.Status.SUCCESS -> {
                    }
                    // Only failures reach the user; loading and success show nothing.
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
}
