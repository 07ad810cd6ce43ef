package com.norvovia.app.presentation.ui.matchdetail

import android.content.Intent
import android.net.Uri
import android.view.View
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import dagger.android.support.DaggerFragment
import kotlinx.android.synthetic.main.fragment_match_info.view.*

class MatchInfoFragment : DaggerFragment() {

    // Requires the host to be MatchDetailActivity with non-null matchDetails and the fragment view
    // created. Otherwise the casts and !! throw.
    private fun setOrganizer() {
        // Null and empty names both show as an empty string.
        view.matchDetailsOrganizerName.text =
            if ((activity as MatchDetailActivity).matchDetails!!.organizerName.isNullOrEmpty()) "" else (activity as MatchDetailActivity).matchDetails!!.organizerName

        // A locked phone wins over status 50 and over a present number. A null flag counts as
        // unlocked.
        if ((activity as MatchDetailActivity).matchDetails!!.organizerPhoneLocked != null && (activity as MatchDetailActivity).matchDetails!!.organizerPhoneLocked!!) {
            view.matchDetailsOrganizerPhone.setImageResource(R.drawable.ic_organizer_phone_blocked)
        } else {
            // Status 50: the organizer's phone is shown as inactive
            if ((activity as MatchDetailActivity).matchDetails!!.matchStatus != null && (activity as MatchDetailActivity).matchDetails!!.matchStatus!!.toInt() == 50) {
                view.matchDetailsOrganizerPhone.setImageResource(R.drawable.ic_organizer_phone_inactive)
            } else {
                if ((activity as MatchDetailActivity).matchDetails!!.phone.isNullOrEmpty()) {
                    view.matchDetailsOrganizerPhone.setImageResource(R.drawable.ic_organizer_phone_inactive)
                } else {
                    view.matchDetailsOrganizerPhone.setImageResource(R.drawable.ic_organizer_phone_available)
                    view.matchDetailsOrganizerPhone.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(p0: View?) {
                            // Context is null once the fragment is detached, so a late click does
                            // nothing.
                            if (context != null) {
                                val intent = Intent(Intent.ACTION_DIAL)
                                // The number is read again at click time, not when the listener is
                                // set. ACTION_DIAL only opens the dialer and places no call.
                                intent.data = Uri.parse("tel:${(activity as MatchDetailActivity).matchDetails!!.phone}")
                                // Without a dialer app, startActivity would throw
                                // ActivityNotFoundException.
                                if (intent.resolveActivity(context!!.packageManager) != null) {
                                    context!!.startActivity(intent)
                                }
                            }
                        }

                    })
                }
            }
        }

        if ((activity as MatchDetailActivity).matchDetails!!.topOrganizer != null && (activity as MatchDetailActivity).matchDetails!!.topOrganizer!!) {
            view.matchDetailsOrganizerLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_organizer_flag, 0)
            view.matchDetailsOrganizerImageBorder.setImageResource(R.drawable.organizer_border_line_filled_top)
        } else {
            // Both states are set explicitly so a rebind drops the top-organizer flag and border.
            view.matchDetailsOrganizerLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            view.matchDetailsOrganizerImageBorder.setImageResource(R.drawable.organizer_border_line_filled)
        }

        // Null reviews are shown as 0.
        view.matchDetailsOrganizerRating.text = if ((activity as MatchDetailActivity).matchDetails!!.organizerReviews != null) String.format(getString(R.string.infoOrganizerRating), (activity as MatchDetailActivity).matchDetails!!.organizerReviews) else String.format(getString(R.string.infoOrganizerRating), 0)

        // The picture hash is the cache signature, so a changed hash forces a fresh load instead
        // of a cached bitmap.
        if (!(activity as MatchDetailActivity).matchDetails!!.pictureHashOrganizer.isNullOrEmpty() && !(activity as MatchDetailActivity).matchDetails!!.organizerId.isNullOrEmpty()) {
            view.matchDetailsOrganizerInitials.visibility = View.GONE
            Glide.with(this)
                    .asBitmap()
                    .load(AppConstants.generateProfileURL(context, (activity as MatchDetailActivity).matchDetails!!.organizerId))
                    .apply(RequestOptions().signature(ObjectKey((activity as MatchDetailActivity).matchDetails!!.pictureHashOrganizer!!)))
                    .into(AppConstants.generateSimpleTarget(view.matchDetailsOrganizerImage, view.matchDetailsOrganizerInitials, (activity as MatchDetailActivity).matchDetails!!.organizerName))
        } else {
            view.matchDetailsOrganizerInitials.text = AppConstants.getNameInitials((activity as MatchDetailActivity).matchDetails!!.organizerName)
            view.matchDetailsOrganizerInitials.visibility = View.VISIBLE
            view.matchDetailsOrganizerImage.visibility = View.GONE
        }
    }

}
