/*
 * Shows a player's attribute values, season stats and all-time records for a profile passed in as
 * a Parcelable argument. It also draws an attribute diamond and broadcasts a bitmap snapshot of
 * it. onCreateView reads the profile, then onViewCreated fills the attribute fields, selects the
 * current year, starts the stats and records requests through ProfileService and wires the click
 * listeners. Requests run on the io scheduler, deliver results on the main thread and are held in
 * one CompositeDisposable that is cleared with the view and disposed with the fragment.
 * selectedDate links setupYear, the season selector and getStats.
 */
package com.norvovia.app.presentation.ui.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.extension.requireView
import com.norvovia.app.common.ui.widgets.DiamondDrawToProfile
import com.norvovia.app.common.utils.DateUtils
import com.norvovia.app.data.model.PlayerRecordsModel
import com.norvovia.app.data.model.PlayerStatsModel
import com.norvovia.app.data.model.Profile
import com.norvovia.app.data.model.StatsPost
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import com.norvovia.app.presentation.ui.activity.HowDoesItWorkActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_profile_stats.view.*
import org.jetbrains.anko.selector
import org.jetbrains.anko.startActivity
import java.net.UnknownHostException
import java.util.Calendar

class ProfileStatsFragment : Fragment() {

    /**
     * Built on first use; context!! means the fragment must be attached by then.
     */
    private val profileService by lazy {
        ProfileService.Factory.create(context!!)
    }
    /**
     * Null until onCreateView reads the arguments; getIDForRecords and getStats dereference it
     * with !!.
     */
    private var profile: Profile? = null
    private val disposables = CompositeDisposable()
    /**
     * Must be assigned before getStats reads it; setupYear does this first in onViewCreated. The
     * empty string stands for the "all" season choice.
     */
    private lateinit var selectedDate: String
    /**
     * Only an UnknownHostException shows a toast; any other error leaves the fields as they were.
     */
    private fun apiError(error: Throwable) {
        if (error is UnknownHostException) {
            val toast = Toast.makeText(activity, getString(R.string.offline), Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Nullable values are converted to text directly, so a missing attribute shows as "null". The
     * diamond is drawn only when all four attributes are present.
     */
    private fun fillFields() {
        val atk = profile?.attack
        val def = profile?.defense
        val skill = profile?.skill
        val str = profile?.strength
        requireView().attack.text = (atk).toString()
        requireView().defense.text = (def).toString()
        requireView().skill.text = (skill).toString()
        requireView().strength.text = (str).toString()
        requireView().overall.text = (profile?.level).toString()
        if (atk != null && def != null && skill != null && str != null) {
            initDiamond(atk, def, skill, str)
        }
    }

    /**
     * The records request sends an empty id for the user's own profile and the profile's id
     * otherwise.
     */
    private fun getIDForRecords(): String {
        return if (profile!!.isYourself) {
            ""
        } else {
            profile!!.id
        }
    }

    private fun getRecords() {
        // Placeholders stay visible until a successful response replaces them.
        requireView().recordGoals.text = "-- ${getString(R.string.recordsGoals)}"
        requireView().recordAssists.text = "-- ${getString(R.string.recordsAssists)}"
        requireView().recordSaves.text = "-- ${getString(R.string.recordsSaves)}"
        disposables.add(profileService.getPlayerRecords(DetailProfileActivity::class.java.name, getIDForRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    getRecordsSuccess(it)
                }, {
                    apiError(it)
                })
        )
    }

    private fun getRecordsSuccess(result: PlayerRecordsModel) {
        // error must be non-null here. On error the message is shown and the "--" placeholders
        // remain.
        if (result.error!!) {
            val toast = Toast.makeText(activity, result.message!!, Toast.LENGTH_SHORT)
            toast.show()
        } else {
            requireView().recordGoals.text = "${result.goals} ${getString(R.string.recordsGoals)}"
            requireView().recordAssists.text = "${result.assists} ${getString(R.string.recordsAssists)}"
            requireView().recordSaves.text = "${result.saves} ${getString(R.string.recordsSaves)}"
        }
    }

    private fun getStats() {
        // The request carries the selected season date and the profile id, with null as the third
        // StatsPost value.
        disposables.add(profileService.getPlayersStats(DetailProfileActivity::class.java.name, StatsPost(selectedDate, profile?.id!!, null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    getStatusSuccess(it)
                }, {
                    apiError(it)
                })
        )
    }

    private fun getStatusSuccess(result: PlayerStatsModel) {
        if (result.error!!) {
            val toast = Toast.makeText(activity, result.message!!, Toast.LENGTH_SHORT)
            toast.show()
        } else {
            requireView().matches.text = result.matches.toString()
            requireView().mvp.text = result.mvp.toString()
            requireView().goals.text = result.goals.toString()
            requireView().saves.text = result.saves.toString()
            requireView().assists.text = result.assists.toString()
            // The cards field is filled from noShows.
            requireView().cards.text = result.noShows.toString()
        }
    }

    /**
     * Draws the diamond at half the container's layout-param size, with each attribute converted
     * through dpToPx. For example, an attack of 60 is passed as dpToPx(60).
     */
    private fun initDiamond(atk: Int, def: Int, skl: Int, str: Int) {
        if (requireView().diamondPlayer != null) {
            // Clearing first keeps repeated calls from stacking several diamonds in the container.
            requireView().diamondPlayer.removeAllViews()
            val width = requireView().diamondPlayer.layoutParams.width / 2
            val height = requireView().diamondPlayer.layoutParams.height / 2
            requireView().diamondPlayer.addView(DiamondDrawToProfile(context,
                    width,
                    height,
                    AppConstants.dpToPx(100),
                    AppConstants.dpToPx(str),
                    AppConstants.dpToPx(atk),
                    AppConstants.dpToPx(skl),
                    AppConstants.dpToPx(def),
                    ContextCompat.getColor(context!!,
                            R.color.colorPrimaryOpacity30),
                    ContextCompat.getColor(context!!,
                            R.color.colorPrimaryNew)))
        }
        // Render the diamond into a bitmap and broadcast it to the profile screen
        requireView().diamondWithImage.isDrawingCacheEnabled = true
        // This runs from onViewCreated, before any layout pass. Measuring with UNSPECIFIED and
        // then calling layout gives the view real bounds, so buildDrawingCache has a size to
        // render.
        requireView().diamondWithImage.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        requireView().diamondWithImage.layout(0, 0,
                requireView().diamondWithImage.measuredWidth,
                requireView().diamondWithImage.measuredHeight)
        requireView().diamondWithImage.buildDrawingCache()
        val bitmap: Bitmap? = requireView().diamondWithImage.drawingCache
        // A receiver must register for this action and read the bitmap under this exact extra key.
        val localIntent = Intent("updateProfileDetails")
        localIntent.putExtra("com.norvovia.app.Utils.DIAMOND", bitmap)
        if(context!= null) {
            LocalBroadcastManager.getInstance(context!!).sendBroadcast(localIntent)
        }
    }

    private fun setupListeners() {
        requireView().season.setOnClickListener {
            // Each choice resets the stat fields to "--" and then requests stats for that season.
            val items = DateUtils.yearsBetweenWithAll(profile?.createDate, context!!)
            selector(getString(R.string.rankYear), items) { _, i ->
                requireView().season.text = items[i]
                requireView().matches.text = "--"
                requireView().mvp.text = "--"
                requireView().goals.text = "--"
                requireView().saves.text = "--"
                requireView().assists.text = "--"
                requireView().cards.text = "--"
                // Any item other than the "all" label must parse as an Int, or toInt throws.
                if (items[i] != getString(R.string.all)) {
                    val calendar = Calendar.getInstance()
                    // Calendar months are zero-based, so month 1 is February. The chosen season
                    // date is therefore February 1 of the picked year.
                    calendar.set(items[i].toInt(), 1, 1)
                    selectedDate = AppConstants.formatDate(calendar.time)
                } else {
                    selectedDate = ""
                }
                getStats()
            }
        }
        requireView().howDoesItWork.setOnClickListener {
            // The extra "comeFrom" is passed as 0 to the opened activity.
            activity?.let { it1 -> it1.startActivity<HowDoesItWorkActivity>("comeFrom" to 0) }
        }
    }

    private fun setupYear() {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR).toString()
        // Unlike the selector, the initial date is the current moment rather than a fixed day of
        // the year.
        selectedDate = AppConstants.formatDate(calendar.time)
        requireView().season.text = year
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_profile_stats, container, false)
        arguments?.apply {
            // Returns null if no profile was stored, which leaves profile null.
            profile = arguments?.getParcelable("profileDetails")
        }
        return v
    }

    override fun onDestroyView() {
        // Clearing cancels pending requests so their callbacks don't touch a destroyed view. The
        // container stays usable if the view is recreated.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // After dispose, the container disposes anything added to it immediately.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: setupYear must assign selectedDate before getStats builds its
        // request.
        fillFields()
        setupYear()
        getStats()
        getRecords()
        setupListeners()
    }

    companion object {
        /**
         * The profile is stored under "profileDetails", the same key onCreateView reads back.
         */
        fun newInstance(profile: Profile?) = ProfileStatsFragment().apply {
            arguments = Bundle().apply {
                putParcelable("profileDetails", profile)
            }
        }
    }
}
